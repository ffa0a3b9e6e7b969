package cn.edu.pellazo.lcell.chineseculture.jobs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import cn.edu.pellazo.lcell.chineseculture.TestServer;
import cn.edu.pellazo.lcell.chineseculture.account.AccessTokenEntity;
import cn.edu.pellazo.lcell.chineseculture.account.UserPrefs;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Steps the personal jobs share: tap a view as the user does, and read back what the stand-in server
 * holds for the logged-in user.
 */
final class MeSteps {

    private MeSteps() {
    }

    /** Taps a view, then lets the main looper run (ButterKnife drops a tap that comes before it has). */
    static void click(View view) {
        assertTrue("tapped " + view, view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** GET api/path on the stand-in server with the logged-in user's token. */
    static JsonElement serverGet(String path) {
        return serverCall("GET", path, null);
    }

    /** A call to api/path on the stand-in server with the logged-in user's token (JSON body or none). */
    static JsonElement serverCall(String method, String path, String json) {
        AccessTokenEntity token = UserPrefs.getInstance().getAccessToken();
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(TestServer.get().baseUrl() + "/api/" + path).openConnection();
            http.setRequestMethod(method);
            http.setRequestProperty("Authorization", "Bearer " + token.getAccessToken());
            if (json != null) {
                http.setDoOutput(true);
                http.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = http.getOutputStream()) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = http.getInputStream()) {
                String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                return text.isEmpty() ? null : JsonParser.parseString(text);
            }
        } catch (IOException e) {
            throw new AssertionError(method + " " + path, e);
        }
    }
}
