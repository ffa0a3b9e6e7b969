/*
 * Retrofit endpoints for a paged, type-filtered list of voice entries and for a single entry by
 * id.
 */
package cn.edu.pellazo.gx.chineseculture.network.api;

import cn.edu.pellazo.gx.chineseculture.entity.TeacherVoiceEntity;
import cn.edu.pellazo.gx.chineseculture.network.BaseResult;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface TeacherVoiceService {
    String TYPE_JS = "js";
    String TYPE_XW = "xw";
    String TYPE_CZ = "cz";
    String TYPE_YL = "yl";

    /**
     * The list body arrives wrapped in BaseResult.
     */
    @GET("good/voices")
    Call<BaseResult<TeacherVoiceEntity>> getTeacherVoiceList(@Query("type") String type, @Query("page") int page, @Query("size") int size);

    /**
     * The id fills the path, and the body is a single TeacherVoiceEntity that is not wrapped in
     * BaseResult.
     */
    @GET("good/voices/info/{id}")
    Call<TeacherVoiceEntity> getTeacherVoiceInfo(@Path("id") String id);
}
