/*
 * Retrofit endpoints for a paged list of education movies by type and for one movie's info by id.
 */
package cn.edu.pellazo.gx.chineseculture.network.api;

import cn.edu.pellazo.gx.chineseculture.entity.EducationalImageEntity;
import cn.edu.pellazo.gx.chineseculture.network.BaseResult;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface EducationalService {
    /**
     * A value the caller passes as the type query of getEducationalImageList.
     */
    String EDUCATIONAL_TYPE_MOVIE_JLP = "movie-jlp";

    String EDUCATIONAL_TYPE_MOVIE_JDJYDY = "movie-jdjydy";

    /**
     * The page comes back wrapped in BaseResult with EducationalImageEntity items.
     */
    @GET("edu/movie")
    Call<BaseResult<EducationalImageEntity>> getEducationalImageList(@Query("type") String type,
                                                                     @Query("page") int page,
                                                                     @Query("size") int size);

    /**
     * 获取教育资源信息
     *
     * @param id
     * @return
     */
    @GET("edu/movie/info/{id}")
    Call<EducationalImageEntity> getEducationalImageInfo(@Path("id") String id);
}
