package cn.edu.pellazo.lcell.chineseculture.network.api;

import cn.edu.pellazo.lcell.chineseculture.entity.Comment;
import cn.edu.pellazo.lcell.chineseculture.entity.CommentPage;
import cn.edu.pellazo.lcell.chineseculture.entity.DiscussionPost;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * description: 评论相关接口
 */
public interface CommentService {
    /**
     * 获取评论列表
     * size 条目
     * view 过滤参数 normal featured all
     * page 页码，默认0
     */
    @GET("object/{objectId}/discussion/posts")
    Call<CommentPage> getComment(@Path("objectId") String objectId, @Query("view") String view, @Query("page") int page, @Query("size") int size);

    /**
     * 在指定id下添加评论
     */
    @POST("object/{objectId}/discussion/posts")
    Call<DiscussionPost> getComment(@Path("objectId") String objectId, @Body DiscussionPost discussionPost);

    /**
     * 发表评论图片
     */

    @Multipart
    @POST("object/{objectId}/discussion/posts/{id}/attachments")
    Call<ResponseBody> postCommentImg(@Path("objectId") String objectId, @Path("id") String id, @Part MultipartBody.Part images);

    /**
     * 评论点赞
     *
     * @param objectId 课程或资源id
     * @param id       评论id
     * @param vote     0 代表点赞 1代表点踩
     */
    @POST("object/{objectId}/discussion/posts/{id}/votes")
    Call<ResponseBody> thumbUp(@Path("objectId") String objectId, @Path("id") String id, @Query("up") String up, @Query("vote") int vote);

    /**
     * 评论点踩
     *
     * @param objectId 课程或资源id
     * @param id       评论id
     */
    @POST("object/{objectId}/discussion/posts/{id}/votes")
    Call<ResponseBody> thumbDown(@Path("objectId") String objectId, @Path("id") String id, @Query("down") String down);

    /**
     * 回复某条评论
     *
     * @param id          计划下评论id
     * @param bodyContent 评论内容
     *                    错误记录：contentEntity此处的属性应规范定义
     */
    @POST("object/{objectId}/discussion/posts/{id}/replies")
    Call<ResponseBody> postReply(@Path("objectId") String objectId, @Path("id") String id, @Body Comment.RepliesBean.ContentBean bodyContent);

}
