package fm.jiecao.jcvideoplayer_lib.network.api;

import fm.jiecao.jcvideoplayer_lib.network.WkEntity;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * 创建 WKService（针对微课的请求接口文件）。
 *
 */

public interface WkService {
    /**
     * 获取微课视频详情
     * @param wk_id
     * @return
     */
    @GET("ko/wk/{wk_id}/video")
    Call<WkEntity> getWk(@Path("wk_id") String wk_id);
}
