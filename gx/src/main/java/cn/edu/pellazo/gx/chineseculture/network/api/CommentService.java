/*
 * Retrofit endpoints for discussion posts under an object id: voting, paging, creating, attaching
 * an image and replying.
 */
package cn.edu.pellazo.gx.chineseculture.network.api;

import cn.edu.pellazo.gx.chineseculture.entity.Comment;
import cn.edu.pellazo.gx.chineseculture.entity.CommentPage;
import cn.edu.pellazo.gx.chineseculture.entity.DiscussionPost;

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
 * 课程评论
 */
public interface CommentService {
    /**
     * Both vote calls POST to the same votes path and differ only in query parameters: up plus a
     * numeric vote here, down in thumbDown.
     */
    @POST("object/{objectId}/discussion/posts/{id}/votes")
    Call<ResponseBody> thumbUp(@Path("objectId") String objectId, @Path("id") String id, @Query("up") String up, @Query("vote") int vote);

    @POST("object/{objectId}/discussion/posts/{id}/votes")
    Call<ResponseBody> thumbDown(@Path("objectId") String objectId, @Path("id") String id, @Query("down") String down);

    /**
     * The view query is filled from the text argument.
     */
    @GET("object/{objectId}/discussion/posts")
    Call<CommentPage> getComment(@Path("objectId") String objectId, @Query("view") String text, @Query("page") int page, @Query("size") int size);

    /**
     * Despite the name, this overload POSTs the DiscussionPost as a Gson JSON body and parses the
     * reply as a DiscussionPost.
     */
    @POST("object/{objectId}/discussion/posts")
    Call<DiscussionPost> getComment(@Path("objectId") String objectId, @Body DiscussionPost discussionPost);

    /**
     * Multipart upload; the caller builds the MultipartBody.Part with its own field name and media
     * type.
     */
    @Multipart
    @POST("object/{objectId}/discussion/posts/{id}/attachments")
    Call<ResponseBody> postCommentImg(@Path("objectId") String objectId, @Path("id") String id, @Part MultipartBody.Part file);

    @POST("object/{objectId}/discussion/posts/{id}/replies")
    Call<ResponseBody> postReply(@Path("objectId") String objectId, @Path("id") String id, @Body Comment.RepliesBean.ContentBean contentBean);

}
