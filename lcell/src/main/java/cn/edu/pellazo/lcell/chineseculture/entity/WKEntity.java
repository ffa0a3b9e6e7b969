/*
 * Holds one micro-lecture as the server describes it; with no setters or constructor, its fields
 * are only written from outside the class, such as by the Gson converter that ServiceGenerator
 * installs.
 */
package cn.edu.pellazo.lcell.chineseculture.entity;

/**
 * @describe 微课（GET ko/wk/{wkId}）：wkType 为 "audio" 或 "video"，resourceUrl 为相对于
 * Config.BASE_VIDEO_PATH 的资源地址，video 为各清晰度的播放地址
 */
public class WKEntity {

    private String wkType;
    private String title;
    private String resourceUrl;
    private WKVideo video;

    public String getWkType() {
        return wkType;
    }

    public String getTitle() {
        return title;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public WKVideo getVideo() {
        return video;
    }

    @Override
    public String toString() {
        // Omits video, so a logged entity shows no per-clarity URLs.
        return "WKEntity{" +
                "wkType='" + wkType + '\'' +
                ", title='" + title + '\'' +
                ", resourceUrl='" + resourceUrl + '\'' +
                '}';
    }
}
