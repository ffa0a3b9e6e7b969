/*
 * Retrofit endpoints for courses: details, outlines, progress, joining, resource files and
 * downloads, activities, types and lists, recommendations, lunar info, notes, favourites and
 * scores. Methods return a Call, to execute or enqueue, or an RxJava Observable; several paths are
 * declared in both forms. Every path is relative to the base URL of the RetrofitClient factory
 * that creates the service.
 */
package cn.edu.pellazo.gx.chineseculture.network.api;

import cn.edu.pellazo.gx.chineseculture.entity.AssignmentActivity;
import cn.edu.pellazo.gx.chineseculture.entity.Chapter;
import cn.edu.pellazo.gx.chineseculture.entity.Course;
import cn.edu.pellazo.gx.chineseculture.entity.CourseNote;
import cn.edu.pellazo.gx.chineseculture.entity.CourseNotePage;
import cn.edu.pellazo.gx.chineseculture.entity.CoursePage;
import cn.edu.pellazo.gx.chineseculture.entity.CourseProgress;
import cn.edu.pellazo.gx.chineseculture.entity.CourseRecommend;
import cn.edu.pellazo.gx.chineseculture.entity.CourseTypes;
import cn.edu.pellazo.gx.chineseculture.entity.KgActivityPage;
import cn.edu.pellazo.gx.chineseculture.entity.Learning;
import cn.edu.pellazo.gx.chineseculture.entity.LunarInfoEntity;
import cn.edu.pellazo.gx.chineseculture.entity.MyScoreEntity;
import cn.edu.pellazo.gx.chineseculture.entity.ResourceFilePage;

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
     * 课程信息 /api/courses/{id}
     *
     * @param id
     * @return
     */
    @GET("courses/{id}")
    Call<Course> getCourse(@Path("id") String id);

    /**
     * 课程大纲 /api/courses/{id}/outlines
     * param {courseId}
     *
     * @param id
     * @return
     */
    @GET("courses/{id}/outlines")
    Call<List<Chapter>> getCourseChapter(@Path("id") String id);

    /**
     * Same request as getCourseChapter but as an Observable, for Rx chains; each subscription
     * repeats the request.
     */
    @GET("courses/{id}/outlines")
    Observable<List<Chapter>> loadCourseChapter(@Path("id") String id);

    /**
     * Shares its path with getcourseProgress further down, which returns a Call instead.
     */
    @GET("guoxue/courses/{id}/progress")
    Observable<CourseProgress> getCourseProgress(@Path("id") String courseId);

    /**
     * 用户课程注册 /api/courses/{id}/join
     * param {courseId}
     *
     * @param courseId
     * @return
     */
    @POST("courses/{id}/join")
    Observable<ResponseBody> join(@Path("id") String courseId);

    /**
     * Returns the resource list for a course as one ResourceFilePage; no paging parameters are
     * sent.
     */
    @GET("kg/{courseId}/resources")
    Call<ResourceFilePage> getResourceFiles(@Path("courseId") String courseId);

    /**
     * 下载文件 /api/kg/{courseId}/resources/{resourceid}/download?download={download}
     */
    @GET("kg/{courseId}/resources/{resourceId}/download")
    Call<ResponseBody> downloadResourceFiles(@Path("courseId") String courseId, @Path("resourceId") String resourceId, @Query("download") boolean download);


    /**
     * Overload without outline filtering; the other getCourseActivity adds outlineId and contentId
     * queries on the same path, with the same page and size.
     */
    @GET("kg/{id}/activities")
    Call<KgActivityPage> getCourseActivity(@Path("id") String id, @Query("page") int page, @Query("size") int size);

    /**
     * 根据不同的课程大纲和activity，获取相应的动态
     * @param id
     * @param outlineId
     * @param contentId
     * @param page
     * @param size
     * @return
     */
    @GET("kg/{id}/activities")
    Call<KgActivityPage> getCourseActivity(@Path("id") String id, @Query("outlineId") String outlineId, @Query("contentId") String contentId, @Query("page") int page, @Query("size") int size);

    /**
     * 课程学习进度 /api/courses/{id}/outlines/{outlineId}/items/{contentId}/learning
     * param
     * outlineId={}
     * contentId={}
     * time={}
     * lfi={}
     *
     * @param courseId
     * @param outlineId
     * @param contentId
     * @param learning
     */
    @POST("courses/{id}/outlines/{outlineId}/items/{contentId}/learning")
    Observable<ResponseBody> uploadProgress(@Path("id") String courseId,
                                     @Path("outlineId") String outlineId,
                                     @Path("contentId") String contentId,
                                     @Body Learning learning);

    /**
     * Same endpoint as getCourseType, as a Call rather than an Observable.
     */
    @GET("courses/types")
    Call<List<CourseTypes>> getMainCourseType();

    /**
     * Retrofit appends page, size, q, sort and type after the fixed asc=true in the path, and
     * leaves out a null q, sort or type; for example page 0 and size 10 with all three null give
     * courses?asc=true&page=0&size=10.
     */
    @GET("courses?asc=true")
    Call<CoursePage> getCourseList(@Query("page") int page, @Query("size") int size, @Query("q") String q, @Query("sort") String sort, @Query("type") String type);

    /**
     * Observable form of getMainCourseType.
     */
    @GET("courses/types")
    Observable<List<CourseTypes>> getCourseType();


    /**
     * Every filter is fixed in the path: released courses of type guoxue-jdttj, sorted by released
     * in descending order; only page and size vary.
     */
    @GET("courses?released=true&sort=released&asc=false&type=guoxue-jdttj")
    Call<CoursePage> getBannerCourses(@Query("page") int page, @Query("size") int size);

    /**
     * 推荐课程
     *
     * @return
     */
    @GET("courses/home/ttj")
    Call<List<Course>> getCourseTTJ();

    /**
     * 获取wk资料
     *
     * @param wk_id 资料id
     * @return
     */
    @GET("ko/wk/{wk_id}/video")
    Call<WkEntity> getWk(@Path("wk_id") String wk_id);

    /**
     * 提交课程任务
     *
     * @param courseId
     * @param id       大纲
     * @return
     */
    @GET("object/{objectId}/la/assignment/{id}")
    Call<AssignmentActivity> getWorkSubmit(@Path("objectId") String courseId, @Path("id") String id, @Query("page") int page, @Query("size") int size);

    /**
     * Takes a numeric id as a query parameter, unlike the path-string ids elsewhere; the result is
     * one CourseRecommend.
     */
    @GET("courses/courseRecommend")
    Call<CourseRecommend> getBookDetail(@Query("id") int id);

    /**
     * List of CourseRecommend for a course id sent as the courseId query.
     */
    @GET("courses/courseRecommends")
    Call<List<CourseRecommend>> getRecommendBooks(@Query("courseId") String courseId);

    /**
     * No parameters are sent; the response maps to LunarInfoEntity.
     */
    @GET("guoxue/lunar")
    Call<LunarInfoEntity> getLunarInfo();

    /**
     * 课程笔记 /api/courses/{id}/notes?cid={cid}&my={my}&page={page}&size={size}
     *
     * @param id
     * @param cid:   courseId
     * @param my
     * @param page
     * @param size
     * @return
     */
    @GET("courses/{id}/notes")
    Call<CourseNotePage> getCourseNotes(@Path("id") String id, @Query("cid") String cid,
                                        @Query("my") String my, @Query("page") int page, @Query("size") int size);

    /**
     * 笔记点赞
     * @param courseId
     * @param noteId
     * @return
     */
    @POST("courses/{id}/notes/{nid}/up")
    Call<ResponseBody> noteThumbUp(@Path("id") String courseId, @Path("nid") String noteId);
    /**
     * 创建笔记 /api/courses/{id}/notes
     * post
     *
     * @param courseId
     * @param outlineId
     * @param labelId
     * @param note
     * @return
     */
    @POST("courses/{id}/notes")
    Call<ResponseBody> postCourseNote(@Path("id") String courseId,
                                      @Query("outline") String outlineId,
                                      @Query("object") String labelId,
                                      @Body CourseNote note);

    /**
     * 删除笔记 delete /api/courses/{id}/notes/{nid}
     * delete param
     *
     * @param courseId
     * @param noteKey
     * @return
     */
    @DELETE("courses/{id}/notes/{nid}")
    Call<ResponseBody> delNote(@Path("id") String courseId,
                               @Path("nid") String noteKey);

    /**
     * A favourite is added with POST and removed with DELETE on the same courses/{id}/favorite
     * path.
     */
    @POST("courses/{id}/favorite")
    Call<ResponseBody> postFavorite(@Path("id") String courseId);

    @DELETE("courses/{id}/favorite")
    Call<ResponseBody> delFavorite(@Path("id") String courseId);

    /**
     * 获取课程进度
     *
     * @param courseId
     * @return
     */
    @GET("guoxue/courses/{id}/progress")
    Call<CourseProgress> getcourseProgress(@Path("id") String courseId);


    /**
     * Reads a MyScoreEntity for a course from the scheme path rather than the courses path.
     */
    @GET("scheme/{courseId}/schemedetail")
    Call<MyScoreEntity> getMyscore(@Path("courseId") String courseId);
}
