/*
 * Retrofit endpoints for a paged, searchable bulletin list and one bulletin by id.
 */
package cn.edu.pellazo.gx.chineseculture.network.api;

import cn.edu.pellazo.gx.chineseculture.entity.Bulletin;
import cn.edu.pellazo.gx.chineseculture.entity.BulletinPage;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface BulletinService {
    /**
     * page, size and q become URL query parameters; a null q is left out.
     */
    @GET("bulletins")
    Call<BulletinPage> getBulletinList(@Query("page") int page, @Query("size") int size, @Query("q") String q);

    @GET("bulletins/{id}")
    Call<Bulletin> getBulletin(@Path("id") String id);

}
