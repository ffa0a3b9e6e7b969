package cn.edu.pellazo.lcell.chineseculture.network.api;

import cn.edu.pellazo.lcell.chineseculture.entity.Bulletin;
import cn.edu.pellazo.lcell.chineseculture.entity.BulletinPage;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * description: 公告相关接口
 */
public interface BulletinService {
    /**
     * 获取公告列表
     * page 页码
     * size 大小
     * q 搜索关键字
     * <p>
     * 全部： q = {"openAt:0:0"}
     * 即将开始： q = {"openAt:>:now"}
     * 即将结束：q = {"closeAt:>:now"}
     * 已结束：q = {"closeAt:>:<:now"}
     */
    @GET("bulletins")
    Call<BulletinPage> getBulletinList(@Query("page") int page,
                                       @Query("size") int size,
                                       @Query("q") String q);


    /**
     * 获取公告详情
     *
     * @param id 公告id
     */
    @GET("bulletins/{id}")
    Call<Bulletin> getBulletin(@Path("id") String id);
}
