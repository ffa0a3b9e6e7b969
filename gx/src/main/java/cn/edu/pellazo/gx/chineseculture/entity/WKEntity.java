/*
 * Holds one parsed micro-lesson: its title, an audio or video type, a single resource URL and a
 * WKVideo with per-quality play URLs. Fields have no setters and are only read here, and toString
 * prints all four for logging.
 */
package cn.edu.pellazo.gx.chineseculture.entity;

/**
 * 微课
 */
public class WKEntity {
    private String title;
    /**
     * audio 或 video
     */
    private String wkType;
    private String resourceUrl;
    private WKVideo video;

    public String getTitle() {
        return title;
    }

    public String getWkType() {
        return wkType;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public WKVideo getVideo() {
        return video;
    }

    @Override
    public String toString() {
        return "WKEntity{" +
                "title='" + title + '\'' +
                ", wkType='" + wkType + '\'' +
                ", resourceUrl='" + resourceUrl + '\'' +
                ", video=" + video +
                '}';
    }
}
