/*
 * Holds the per-clarity play entries of a micro-lecture, each InfoBean pairing a clarity label
 * with its URL.
 */
package cn.edu.pellazo.lcell.chineseculture.entity;

import java.util.List;

/**
 * @describe 微课的视频地址，每种清晰度（vtype："流畅"、"标清"、"高清"、"原画质"）一条
 */
public class WKVideo {

    /**
     * Stays null unless it is filled, so check for null before iterating.
     */
    private List<InfoBean> info;

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {
        private String vtype;
        private String vurl;

        public String getVtype() {
            return vtype;
        }

        public String getVurl() {
            return vurl;
        }
    }
}
