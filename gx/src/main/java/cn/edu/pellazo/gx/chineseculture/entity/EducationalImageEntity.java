/*
 * Describes one documentary or film: remote strings for titles, images, introduction, language,
 * country and release date, plus episode count and per-episode duration. Only title and imgRes
 * have setters, so a category entry can be built with a local image resource and a title while
 * every other field keeps its default. The two image fields hold separate horizontal and vertical
 * pictures, and getters return them unchanged.
 */
package cn.edu.pellazo.gx.chineseculture.entity;

import java.io.Serializable;

/**
 * 教育影像（纪录片、电影）
 */
public class EducationalImageEntity implements Serializable {
    private String id;
    private String title;
    private String englishTitle;
    private String image;
    private String imageVertical;
    /**
     * 本地图片资源（分类入口使用）
     */
    private int imgRes;
    /**
     * Episode count; with movieTime per episode, two episodes of 45 minutes give 2 × 45 = 90
     * minutes in all.
     */
    private int movieEpisodes;
    /**
     * 时长（分钟），多集时为每集时长
     */
    private int movieTime;
    private String movieIntroduce;
    private String movieLanguage;
    private String productedCountry;
    /**
     * Kept as raw text; no date parsing or format check happens in this class.
     */
    private String releaseDate;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getEnglishTitle() {
        return englishTitle;
    }

    public String getImage() {
        return image;
    }

    public String getImageVertical() {
        return imageVertical;
    }

    public int getImgRes() {
        return imgRes;
    }

    public void setImgRes(int imgRes) {
        this.imgRes = imgRes;
    }

    public int getMovieEpisodes() {
        return movieEpisodes;
    }

    public int getMovieTime() {
        return movieTime;
    }

    public String getMovieIntroduce() {
        return movieIntroduce;
    }

    public String getMovieLanguage() {
        return movieLanguage;
    }

    public String getProductedCountry() {
        return productedCountry;
    }

    public String getReleaseDate() {
        return releaseDate;
    }
}
