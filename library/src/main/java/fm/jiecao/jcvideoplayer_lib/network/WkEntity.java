/*
 * Read-only holder for three playback URLs. GxVideoPlayer reads them in the order low, medium,
 * high and skips the null ones.
 */
package fm.jiecao.jcvideoplayer_lib.network;

/**
 * 描述：微课视频详情（ko/wk/{wk_id}/video），三种清晰度的播放地址，没有的为 null
 */

public class WkEntity {
    private String low;
    private String medium;
    private String high;

    public String getLow() {
        return low;
    }

    public String getMedium() {
        return medium;
    }

    public String getHigh() {
        return high;
    }

    @Override
    public String toString() {
        return "WkEntity{low='" + low + "', medium='" + medium + "', high='" + high + "'}";
    }
}
