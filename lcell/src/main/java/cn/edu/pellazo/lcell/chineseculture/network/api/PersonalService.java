/*
 * Declares the Retrofit endpoints for the signed-in user's own data: profile, joined and favourite
 * courses, notes, downloadable resources, assignments, portrait upload, the app version check and
 * the guoxue counts. Retrofit builds the implementation at runtime and turns each annotated method
 * into an HTTP request whose path is relative to the base URL of the Retrofit instance that
 * creates it. Most methods return a Call, which sends nothing until execute or enqueue is called.
 * updateAPK returns an RxJava Observable instead, so that instance needs an RxJava call adapter.
 * Results typed as ResponseBody come back raw, and the other types are filled in by the configured
 * converter.
 */
package cn.edu.pellazo.lcell.chineseculture.network.api;

import cn.edu.pellazo.lcell.chineseculture.entity.CourseAssignmentItemPage;
import cn.edu.pellazo.lcell.chineseculture.entity.CourseNotePage;
import cn.edu.pellazo.lcell.chineseculture.entity.CoursePage;
import cn.edu.pellazo.lcell.chineseculture.entity.PersonCountEntity;
import cn.edu.pellazo.lcell.chineseculture.entity.Portrait;
import cn.edu.pellazo.lcell.chineseculture.entity.TeachInfo;
import cn.edu.pellazo.lcell.chineseculture.entity.User;
import cn.edu.pellazo.lcell.chineseculture.entity.Version;
import cn.edu.pellazo.lcell.chineseculture.entity.XuanKeCountInfo;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface PersonalService {

    /**
     * Unlike the paged list calls below, this takes no page or size and yields a single User
     * object.
     */
    @GET("me")
    Call<User> getUserInfo();

    //获取我的选课
    @GET("my/courses/joined")
    Call<CoursePage> getMyChoiceCourse(@Query("page") int page, @Query("size") int size,
                                              @Query("q") String q, @Query("sort") String sort, @Query("asc") boolean asc,
                                              @Query("finished") String finished);

    //删除已选课程
    @DELETE("courses/{courseId}/join")
    Call<ResponseBody> deleteChoiceCourse(@Path("courseId") String courseId);

    /**
     * 获取我的课程收藏
     * @param page
     * @param size
     * @return
     */
    @GET("my/courses/favorites")
    Call<CoursePage> getMyCourseFavorites(@Query("page") int page,
                                          @Query("size") int size);

    /**
     * 取消课程收藏
     * @param id 课程ID
     * @return
     */
    @DELETE("courses/{id}/favorite")
    Call<ResponseBody> cancelMyFavorite(@Path("id") String id);


    /**
     * 批量取消课程收藏
     * @param courseIds 课程ID列表
     * @return
     */
    @POST("my/courses/favorites/unfavorite")
    Call<ResponseBody> cancelMyFavoriteList(@Body List<String> courseIds);


    /**
     * 获取我的笔记
     * @param page
     * @param size
     * @return
     */
    @GET("my/courses/notes")
    Call<CourseNotePage> getMyCourseNotes(@Query("page") int page,
                                          @Query("size") int size);

    /**
     * 删除一条课程笔记
     * @param noteId
     * @return
     */
    @DELETE("courses/{courseId}/notes/{noteId}")
    Call<ResponseBody> deleteMyNote(@Path("courseId") String courseId,
                                            @Path("noteId") String noteId);

    /**
     * 获取我的课程资源下载
     * @param page
     * @param size
     * @return
     */
    @GET("my/courses/resources/downloads")
    Call<CoursePage> getDownloadResource(@Query("page") int page, @Query("size") int size);


    /**
     * 获取我的作业
     * @param page
     * @param size
     * @return
     */
    @GET("my/courses/assignments")
    Call<CourseAssignmentItemPage> getMyHomeworks(
                                         @Query("page") int page,
                                         @Query("size") int size);

    //删除 我作业列表的一个作业
    @DELETE("object/{courseId}/la/assignment/{laId}/assignments/{assignId}")
    Call<ResponseBody> deleteMyHomeWork(@Path("courseId") String courseId,
                                         @Path("laId") String laId,
                                         @Path("assignId") String assignId);

    /**
     * 获取作业文件信息
     * @param fileId
     * @return
     */
    @GET("resources/files/{resId}/meta")
    Call<ResponseBody> downloadHomeWork(@Path("resId") String fileId,
                                         @Query("download") boolean isNeedDonwnload);

    //下载作业
   @GET("object/{courseId}/la/assignment/{laId}/assignments/{assignId}")
    Call<ResponseBody> downloadMyHomeWork(@Path("courseId") String courseId,
                                         @Path("laId") String laId,
                                         @Path("assignId") String assignId,
                                         @Query("download") boolean isNeedDonwnload);

    /**
     * Sent as multipart/form-data. The first part is a prebuilt MultipartBody.Part that already
     * carries its own name and headers, so its annotation has no name. The RequestBody is sent
     * under the part name "datas", and the reply is converted into a Portrait.
     */
    @Multipart
    @POST("user/photo")
    Call<Portrait> postUserPortrait(@Part MultipartBody.Part part,
                                    @Part("datas") RequestBody requestBody);


    //updateAPK
      @GET("app/version")
      Observable<Version> updateAPK(@Query("id") String id, @Query("platform") String platform);


    /**
     * 获取国学基本信息
     * @return
     */
    @GET("guoxue/xuanke/data")
    Call<PersonCountEntity> getMyInfo();


    /**
     * Reads from the same my/courses prefix as the course lists but returns one TeachInfo rather
     * than a page.
     */
    @GET("my/courses/userSocialInfo")
    Call<TeachInfo> getProficialName();

    /**
     * 国学：获取审批进度
     * @return
     */
    @GET("guoxue/state/count")
    Call<XuanKeCountInfo> getXuanKeCount();

}
