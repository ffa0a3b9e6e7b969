/*
 * Declares the Retrofit endpoints for courses: list and banner queries, detail, outlines,
 * activities, notes, favourites, resource files, progress, book recommendations, the lunar
 * calendar, assignments and scheme scores. Paths are relative, so the base URL and headers come
 * from the client that builds the proxy, such as one from RetrofitClient. Methods returning Call
 * run through execute or enqueue. Methods returning an rx Observable rely on the RxJava call
 * adapter that RetrofitClient registers, and send no request until subscribed. Some resources are
 * exposed both ways, for example courses/types, courses/{id}/outlines and
 * guoxue/courses/{id}/progress.
 */
package cn.edu.pellazo.lcell.chineseculture.network.api;

import cn.edu.pellazo.lcell.chineseculture.entity.AssignmentActivity;
import cn.edu.pellazo.lcell.chineseculture.entity.Chapter;
import cn.edu.pellazo.lcell.chineseculture.entity.Course;
import cn.edu.pellazo.lcell.chineseculture.entity.CourseNote;
import cn.edu.pellazo.lcell.chineseculture.entity.CourseNotePage;
import cn.edu.pellazo.lcell.chineseculture.entity.CoursePage;
import cn.edu.pellazo.lcell.chineseculture.entity.CourseProgress;
import cn.edu.pellazo.lcell.chineseculture.entity.CourseRecommend;
import cn.edu.pellazo.lcell.chineseculture.entity.CourseTypes;
import cn.edu.pellazo.lcell.chineseculture.entity.KgActivityPage;
import cn.edu.pellazo.lcell.chineseculture.entity.Learning;
import cn.edu.pellazo.lcell.chineseculture.entity.LunarInfoEntity;
import cn.edu.pellazo.lcell.chineseculture.entity.MyScoreEntity;
import cn.edu.pellazo.lcell.chineseculture.entity.ResourceFilePage;

import fm.jiecao.jcvideoplayer_lib.network.WkEntity;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface CourseService {
    /**
     * 获取课程分页详情
     *
     * @param start   页码
     * @param size    每页课程数目
     * @param q       查询参数
     * @param sort    排序
     * @param type    课程类型
     */
    @GET("courses?asc=true")
    Call<CoursePage> getCourseList(@Query("page") int start, @Query("size") int size,
                                   @Query("q") String q, @Query("sort") String sort,
                                   @Query("type") String type);

    /**
     * 根据id获取课程详情
     */
    @GET("courses/{id}")
    Call<Course> getCourse(@Path("id") String Id);

    /**
     * 课程轮播图查询
     */
    @GET("courses?released=true&sort=released&asc=false&type=guoxue-jdttj")
    Call<CoursePage> getBannerCourses(@Query("page") int page, @Query("size") int size);

    /**
     * 课程活动
     */
    @GET("kg/{id}/activities")
    Call<KgActivityPage> getCourseActivity(@Path("id") String Id, @Query("page") int start, @Query("size") int size);

    /**
     * 课程活动
     */
    @GET("kg/{id}/activities")
    Call<KgActivityPage> getCourseActivity(@Path("id") String Id, @Query("outlineId") String outlineId, @Query("contentId") String contentId, @Query("page") int start, @Query("size") int size);

    /**
     * 获取课程讨论
     */
    @GET("courses/{id}/notes")
    Call<CourseNotePage> getCourseNotes(@Path("id") String Id, @Query("cid") String Cid, @Query("my") String my, @Query("page") int page, @Query("size") int size);


    /**
     * 获取课程类型
     */
    @GET("courses/types")
    Call<List<CourseTypes>> getMainCourseType();


    /**
     * 课程视屏
     */
    @GET("ko/wk/{wk_id}/video")
    Call<WkEntity> getWk(@Path("wk_id") String wk_id);


    /**
     * 添加课程讨论
     */
    @POST("courses/{id}/notes")
    Call<ResponseBody> postCourseNote(@Path("id") String Id, @Query("outline") String outline, @Query("object")
            String object, @Body CourseNote note);

    //获取资料文件
    @GET("kg/{courseId}/resources")
    Call<ResourceFilePage> getResourceFiles(@Path("courseId") String courseId);

    //下载资料文件
    @GET("kg/{courseId}/resources/{resourceId}/download")
    Call<ResponseBody> downloadResourceFiles(@Path("courseId") String courseId, @Path("resourceId") String resourceId,
                                             @Query("download") boolean download);

    //删除课程笔记
    @DELETE("courses/{id}/notes/{nid}")
    Call<ResponseBody> delNote(@Path("id") String id, @Path("nid") String nid);

    //笔记点赞
    @POST("courses/{id}/notes/{nid}/up")
    Call<ResponseBody> noteThumbUp(@Path("id") String id, @Path("nid") String nid);


    //课程收藏
    @POST("courses/{id}/favorite")
    Call<ResponseBody> postFavorite(@Path("id") String id);

    //课程取消收藏
    @DELETE("courses/{id}/favorite")
    Call<ResponseBody> delFavorite(@Path("id") String id);


    //获取课程类型信息
    @GET("courses/types")
    Observable<List<CourseTypes>> getCourseType();

    // 加入我的订阅（参与课程）
    @POST("courses/{id}/join")
    Observable<ResponseBody> join(@Path("id") String id);

    //上传课程学习进度
    @POST("courses/{id}/outlines/{outlineId}/items/{contentId}/learning")
    Observable<ResponseBody> uploadProgress(@Path("id") String id, @Path("outlineId") String outlineId, @Path("contentId") String contentId, @Body Learning learning);

    //获取课程进度
    @GET("guoxue/courses/{id}/progress")
    Observable<CourseProgress> getCourseProgress(@Path("id") String id);

    //获取课程内容
    @GET("courses/{id}/outlines")
    Observable<List<Chapter>> loadCourseChapter(@Path("id") String id);

    //获取课程内容
    @GET("courses/{id}/outlines")
    Call<List<Chapter>> getCourseChapter(@Path("id") String id);

    //首页图书推荐
    @GET("courses/courseRecommend")
    Call<CourseRecommend> getBookDetail(@Query("id") int id);

    //课程目录下方图书推荐
    @GET("courses/courseRecommends")
    Call<List<CourseRecommend>> getRecommendBooks(@Query("courseId") String courseId);

    //获取课程进度
    @GET("guoxue/courses/{id}/progress")
    Call<CourseProgress> getcourseProgress(@Path("id") String id);

    //黄历
    @GET("guoxue/lunar")
    Call<LunarInfoEntity> getLunarInfo();


    //fragment image->AssingmentActivity
    //object/{objectId}/la/assignment/710008445
    @GET("object/{objectId}/la/assignment/{id}")
    Call<AssignmentActivity> getWorkSubmit(@Path("objectId") String objectId, @Path("id") String id, @Query("page") int page, @Query("size") int size);

    //我的成绩（学期得分）
    @GET("scheme/{courseId}/schemedetail")
    Call<MyScoreEntity> getMyscore(@Path("courseId") String courseId);
}
