/*
 * Lists a micro-lesson's play URLs by quality. Each InfoBean pairs a quality name (vtype) with its
 * URL (vurl), in the order the list holds them.
 */
package cn.edu.pellazo.gx.chineseculture.entity;

import java.util.List;

/**
 * 微课的各清晰度播放地址
 */
public class WKVideo {
    private List<InfoBean> info;

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {
        /**
         * 清晰度名称，如 原画质、高清、标清、流畅
         */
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
