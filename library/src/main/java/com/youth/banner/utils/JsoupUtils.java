/*
 * Parses an HTML string with Jsoup and returns the src of the first img element that has a src
 * attribute, or an empty string when there is none.
 */
package com.youth.banner.utils;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * 描述：简单的数据解析
 */

public class JsoupUtils {
    public static String LecturerSummaryGetHeadImgUrl(String str) {
        Document document = Jsoup.parse(str);
        String img="";
        Elements srcs = document.select("img[src]");
        if (srcs.isEmpty()) return "";
        img = srcs.first().attr("src");
        return img;
    }
}
