/*
 * Declares Retrofit HTTP endpoints for the current user's account: profile photo and info, joined,
 * favorite and downloaded courses, notes, assignments and their files, app version, and two
 * queries under the guoxue path. Each method maps one relative path, which is resolved against the
 * base URL of the Retrofit instance that creates the interface. @Path values fill the braces in
 * the path, and @Query values become URL parameters; Retrofit leaves out any query whose String
 * argument is null. Most methods return a Call that the caller must execute or enqueue. updateAPK
 * returns an RxJava Observable instead, which needs an RxJava call adapter on that Retrofit
 * instance.
 */
package cn.edu.pellazo.gx.chineseculture.network.api;

import cn.edu.pellazo.gx.chineseculture.entity.CourseAssignmentItemPage;
import cn.edu.pellazo.gx.chineseculture.entity.CourseNotePage;
import cn.edu.pellazo.gx.chineseculture.entity.CoursePage;
import cn.edu.pellazo.gx.chineseculture.entity.PersonCountEntity;
import cn.edu.pellazo.gx.chineseculture.entity.Portrait;
import cn.edu.pellazo.gx.chineseculture.entity.TeachInfo;
import cn.edu.pellazo.gx.chineseculture.entity.User;
import cn.edu.pellazo.gx.chineseculture.entity.Version;
import cn.edu.pellazo.gx.chineseculture.entity.XuanKeCountInfo;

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

/**
 * The paged list endpoints take page and size as query parameters and convert the body into a page
 * entity. Endpoints typed ResponseBody hand back the raw response, which the caller must read and
 * close. The multipart photo upload sends the file part together with a part named datas.
 */
public interface PersonalService {
    /**
     * 修改头像
     */
    @Multipart
    @POST("user/photo")
    Call<Portrait> postUserPortrait(
            @Part MultipartBody.Part file,
            @Part("datas") RequestBody part
    );

    /**
     * Sends a plain GET to me with no parameters, and the converter on the Retrofit instance turns
     * the response body into a User.
     */
    @GET("me")
    Call<User> getUserInfo();

    /**
     * 获取我的已选课程
     */
    @GET("my/courses/joined")
    Call<CoursePage>
    getMyChoiceCourse(
            @Query("page") int page,
            @Query("size") int size,
            @Query("q") String q,
            @Query("sort") String sort,
            @Query("asc") boolean asc,
            @Query("finished") String finished
    );

    /**
     * 获取我的收藏
     *
     * @param page 页码
     * @param size 大小
     */
    @GET("my/courses/favorites")
    Call<CoursePage> getMyCourseFavorites(
            @Query("page") int page, @Query("size") int size);

    /**
     * Uses the same page and size pair as the favorites call and returns the same CoursePage type.
     */
    @GET("my/courses/resources/downloads")
    Call<CoursePage> getDownloadResource(@Query("page") int page, @Query("size") int size);

    /**
     * 取消收藏
     */
    @DELETE("courses/{id}/favorite")
    Call<ResponseBody> cancelMyFavorite(@Path("id") String courseId);

    /**
     * 批量取消收藏课程
     */
    @POST("my/courses/favorites/unfavorite")
    Call<ResponseBody> cancelMyFavoriteList(@Body List<String> list);

    /**
     * 我的笔记 笔记简单信息
     *
     * @param page 页码
     */
    @GET("my/courses/notes")
    Call<CourseNotePage>
    getMyCourseNotes(@Query("page") int page, @Query("size") int size);

    /**
     * 取消选课
     *
     * @param courseId id
     */
    @DELETE("courses/{courseId}/join")
    Call<ResponseBody> deleteChoiceCourse(@Path("courseId") String courseId);

    /**
     * 删除笔记
     */
    @DELETE("courses/{courseId}/notes/{noteId}")
    Call<ResponseBody> deleteMyNote(@Path("courseId") String courseId, @Path("noteId") String noteId);

    /**
     * 我的 作业
     */
    @GET("my/courses/assignments")
    Call<CourseAssignmentItemPage> getMyHomeworks(
            @Query("page") int page,
            @Query("size") int size
    );

    /**
     * 获取作业资源文件信息
     */
    @GET("resources/files/{resId}/meta")
    Call<ResponseBody> downloadHomeWork(@Path("resId") String resId, @Query("download") boolean download);

    /**
     * 获取我的作业
     */
    @GET("object/{courseId}/la/assignment/{laId}/assignments/{assignId}")
    Call<ResponseBody> downloadMyHomeWork(
            @Path("courseId") String courseId,
            @Path("laId") String laId,
            @Path("assignId") String assignmentId,
            @Query("download") boolean download
    );

    /*
     * 删除我的作业
     */
    @DELETE("object/{courseId}/la/assignment/{laId}/assignments/{assignId}")
    Call<ResponseBody> deleteMyHomeWork(@Path("courseId") String courseId,
                                        @Path("laId") String laId,
                                        @Path("assignId") String assignmentId
    );

    /*
     * 获取职业信息
     */
    @GET("my/courses/userSocialInfo")
    Call<TeachInfo> getProficialName();

    /*
     * app 版本
     */
    @GET("app/version")
    Observable<Version> updateAPK(@Query("id") String id, @Query("platform") String platform);


    /*
     *问卷选课
     * */
    @GET("guoxue/xuanke/data")
    Call<PersonCountEntity> getMyInfo();

    /**
     * Takes no arguments, so every call requests the same fixed path; the body is converted to
     * XuanKeCountInfo.
     */
    @GET("guoxue/state/count")
    Call<XuanKeCountInfo> getXuanKeCount();
}
