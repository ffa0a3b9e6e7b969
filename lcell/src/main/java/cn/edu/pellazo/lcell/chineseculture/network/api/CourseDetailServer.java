package cn.edu.pellazo.lcell.chineseculture.network.api;

import cn.edu.pellazo.lcell.chineseculture.entity.Chapter;
import cn.edu.pellazo.lcell.chineseculture.entity.Course;
import cn.edu.pellazo.lcell.chineseculture.entity.Learning;
import cn.edu.pellazo.lcell.chineseculture.entity.WKEntity;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 *     计划详情页retrofit接口
 */
public interface CourseDetailServer{

    /**
     * 加入课程计划
     * @param id 计划id
     * @return
     */
    @POST("courses/{id}/join")
    Observable<ResponseBody> join(@Path("id") String id);

    /***
     * 获取计划mooc视屏
     * @param id 计划id
     * @return
     */
    @GET("ko/wk/{wkId}")
    Observable<WKEntity> getWK(@Path("wkId") String id);

    /***
     * 获取计划mooc视屏
     * @param id 计划id
     * @param host 视屏host
     * @return
     */
    @GET("ko/wk/{wkId}")
    Observable<WKEntity> getWK(@Path("wkId") String id, @Query("host") String host);


    /**
     * 上传学习进度
     * @param id 课程id
     * @param outlineId 课程大纲id
     * @param contentId 课程内容id
     * @param learning 学习进度
     * @return
     */
    @POST("courses/{id}/outlines/{outlineId}/items/{contentId}/learning")
    Observable<Learning> uploadProgress(@Path("id") String id, @Path("outlineId") String outlineId, @Path("contentId") String contentId, @Body Learning learning);


    /***
     * 获取课程
     * @param id 计划id
     * @return
     */
    @GET("courses/{id}")
    Observable<Course> getCourse(@Path("id") String id);

    /**
     * 获取章节
     * @param id 计划id
     * @return
     */
    @GET("courses/{id}/outlines")
    Observable<List<Chapter>> getCourseChapter(@Path("id") String id);
}
