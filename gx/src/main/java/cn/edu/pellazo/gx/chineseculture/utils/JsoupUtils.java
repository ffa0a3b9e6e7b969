/*
 * Parses an HTML string with Jsoup and returns the data() of the first anchor that has an href.
 */
package cn.edu.pellazo.gx.chineseculture.utils;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * HTML内容解析
 */
public class JsoupUtils {

    public static String parseObject(String content) {
        // 取第一个带href的链接中的数据
        Document Jdoc = Jsoup.parse(content);
        Elements select = Jdoc.select("a[href]");
        Element path = select.first();
        // With no such anchor the result is an empty string rather than null.
        if (path == null) {
            return "";
        }
        return path.data();
    }
}
