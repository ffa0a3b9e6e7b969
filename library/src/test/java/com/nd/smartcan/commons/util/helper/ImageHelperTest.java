/*
 * Loads a 320×180 picture through ImageHelper's singleton from a URL that the local StubServer
 * answers. A second call for the same URL and scale must return the identical Bitmap object, and a
 * rounded-corner copy must keep the size. The server is started once for the class and stopped
 * once.
 */
package com.nd.smartcan.commons.util.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;

import cn.edu.pellazo.stubserver.StubServer;

import com.nd.android.smartcan.network.NetworkOptions;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * ImageHelper loads a picture from a URL once and then serves it from the bitmap cache.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageHelperTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty(NetworkOptions.SERVER_SETTING, server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(NetworkOptions.SERVER_SETTING);
        server.stop();
    }

    @Test
    public void aPictureFromAUrlIsDecodedAndCached() {
        String url = "http://img.example/api/images/cover.png";
        Bitmap bitmap = ImageHelper.getInstance().getBitmapFromUrl(url, ImageHelper.SCALE_NARROW);
        assertNotNull(bitmap);
        assertEquals(320, bitmap.getWidth());
        assertEquals(180, bitmap.getHeight());
        // assertSame rather than assertEquals: the second call must return the cached instance,
        // not a newly decoded copy.
        assertSame(bitmap, ImageHelper.getInstance().getBitmapFromUrl(url, ImageHelper.SCALE_NARROW));

        // A corner radius of 20 changes only the corners, so width and height stay 320 and 180.
        Bitmap round = ImageHelper.getRoundedCornerBitmap(bitmap, 20);
        assertEquals(320, round.getWidth());
        assertEquals(180, round.getHeight());
    }
}
