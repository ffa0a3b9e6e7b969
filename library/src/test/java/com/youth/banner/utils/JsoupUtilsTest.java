/*
 * Checks that LecturerSummaryGetHeadImgUrl skips an img without src, returns the first src it
 * finds rather than a later one, and gives an empty string when the HTML has no image.
 */
package com.youth.banner.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The lecturer's photo is the first img with a src in the summary HTML.
 */
public class JsoupUtilsTest {

    @Test
    public void firstImageSourceOrEmpty() {
        assertEquals("http://img.example/a.png", JsoupUtils.LecturerSummaryGetHeadImgUrl(
                "<p>主讲</p><img alt='x'><img src='http://img.example/a.png'><img src='b.png'>"));
        assertEquals("", JsoupUtils.LecturerSummaryGetHeadImgUrl("<p>没有照片</p>"));
    }
}
