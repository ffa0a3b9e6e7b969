/*
 * Declares the Retrofit endpoints for micro-lessons. Two RxJava Observables read the same
 * ko/wk/{id} path, one converted into WKEntity and one left as a raw ResponseBody. A Call posts a
 * CourseLearning body as viewing progress for one item of a course outline.
 */
package cn.edu.pellazo.lcell.chineseculture.network.api;

import cn.edu.pellazo.lcell.chineseculture.entity.CourseLearning;
import cn.edu.pellazo.lcell.chineseculture.entity.WKEntity;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public interface WeiKeService {

    /**
     * 获取微课数据
     */
    @GET("ko/wk/{wkId}")
    Observable<WKEntity> getWK(@Path("wkId") String wkId);

    /**
     * 获取微课内容
     */
    @GET("ko/wk/{id}")
    Observable<ResponseBody> getWk2(@Path("id") String wkId);

    //上传观看进度
    @POST("courses/{id}/outlines/{outlineId}/items/{contentId}/learning")
    Call<ResponseBody> postVideoProgress(@Path("id") String courseId,
                                         @Path("outlineId") String outlineId,
                                         @Path("contentId") String contentId, @Body CourseLearning courseLearning);
}
