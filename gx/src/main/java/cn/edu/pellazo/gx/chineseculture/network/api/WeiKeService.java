/*
 * Retrofit endpoints that fetch an entry by id under ko/wk and post playback progress for one
 * course content item.
 */
package cn.edu.pellazo.gx.chineseculture.network.api;

import cn.edu.pellazo.gx.chineseculture.entity.CourseLearning;
import cn.edu.pellazo.gx.chineseculture.entity.WKEntity;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public interface WeiKeService {
    /**
     * Uses the same path as getWk2, but the body is converted to WKEntity.
     */
    @GET("ko/wk/{wkId}")
    Observable<WKEntity> getWK(@Path("wkId") String wkId);


    /**
     * Returns the raw body for callers that parse it themselves.
     */
    @GET("ko/wk/{id}")
    Observable<ResponseBody> getWk2(@Path("id") String id);

    /**
     * 课程播放进度及状态提交
     */
    @POST("courses/{id}/outlines/{outlineId}/items/{contentId}/learning")
    Call<ResponseBody> postVideoProgress(@Path("id") String courseId,
                                         @Path("outlineId") String outlineId,
                                         @Path("contentId") String wkId,
                                         @Body CourseLearning courseLearning);
}
