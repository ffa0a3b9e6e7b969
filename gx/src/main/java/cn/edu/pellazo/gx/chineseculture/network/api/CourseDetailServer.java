/*
 * Retrofit endpoints returning RxJava 1 Observables for course details, outlines, learning
 * progress, wk resources and joining a course; RxJavaCallAdapterFactory in RetrofitClient makes
 * these return types valid.
 */
package cn.edu.pellazo.gx.chineseculture.network.api;

import cn.edu.pellazo.gx.chineseculture.entity.Chapter;
import cn.edu.pellazo.gx.chineseculture.entity.Course;
import cn.edu.pellazo.gx.chineseculture.entity.Learning;
import cn.edu.pellazo.gx.chineseculture.entity.WKEntity;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface CourseDetailServer {
    /**
     * Each subscription sends the request again; without a scheduler it runs on the subscribing
     * thread.
     */
    @GET("courses/{id}")
    Observable<Course> getCourse(@Path("id") String id);

    @GET("courses/{id}/outlines")
    Observable<List<Chapter>> getCourseChapter(@Path("id") String id);

    /**
     * Posts a Learning body as JSON to the outline item path and parses the response as Learning.
     */
    @POST("courses/{id}/outlines/{outlineId}/items/{contentId}/learning")
    Observable<Learning> uploadProgress(@Path("id") String courseId,
                                     @Path("outlineId") String outlineId,
                                     @Path("contentId") String contentId,
                                     @Body Learning learning);

    @GET("ko/wk/{wkId}")
    Observable<WKEntity> getWK(@Path("wkId") String wkId);

    /**
     * Same path as the one-argument getWK, adding a host query parameter.
     */
    @GET("ko/wk/{wkId}")
    Observable<WKEntity> getWK(@Path("wkId") String wkId, @Query("host") String host);

    /**
     * 用户课程注册 /api/courses/{id}/join
     * param {courseId}
     *
     * @param courseId
     * @return
     */
    @POST("courses/{id}/join")
    Observable<ResponseBody> join(@Path("id") String courseId);

}
