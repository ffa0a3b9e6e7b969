/*
 * Fetches data over HTTP with retry loops. getResponse sends GET requests through HttpUtils until
 * one returns 200. downloadBytes calls fetchBytes, which opens an HttpURLConnection, reads the
 * body of a 200 response and checks it against the declared length. Log tags and header values
 * come from STRINGS, which the static initializer fills at class load before any method runs.
 * Failures are logged and retried after a sleep rather than thrown, so callers get null or a
 * non-200 response instead of an exception.
 */
package cn.jpush.android.http;

import android.os.Build;

import cn.jiguang.net.HttpRequest;
import cn.jiguang.net.HttpResponse;
import cn.jiguang.net.HttpUtils;
import cn.jpush.android.d.f;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.SSLPeerUnverifiedException;

public final class HttpFetcher {
    /**
     * Each slot holds the decoded form of the same slot in the initializer's array, so the
     * methods' indices depend on that array's order and length.
     */
    private static final String[] STRINGS;

    static {
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", ""
        };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            decoded[index] = decode(encoded[index]);
        }
        STRINGS = decoded;
    }

    // Reverses the XOR encoding of the string table.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int position = 0; position < chars.length; position++) {
            int key;
            // The key depends only on position modulo 5, so it repeats every five characters;
            // positions 0, 5 and 10 share one key.
            switch (position % 5) {
                case 0:
                    key = 18;
                    break;
                case 1:
                    key = 27;
                    break;
                case 2:
                    key = 106;
                    break;
                case 3:
                    key = 76;
                    break;
                default:
                    key = 72;
                    break;
            }
            chars[position] = (char) (key ^ chars[position]);
        }
        // Interning returns the pooled instance, so equal table entries share one String object.
        return new String(chars).intern();
    }

    public static HttpResponse getResponse(String url, int retryCount, long interval) {
        f.c(STRINGS[2], new StringBuilder(STRINGS[18]).append(url).toString());
        // Intervals outside 200 ms to 60 s fall back to 2 s; for example 100 becomes 2000.
        if (interval < 200L || interval > 60000L) {
            interval = 2000L;
        }
        // Declared outside the loop so the last response obtained survives a later attempt that
        // throws; it stays null if every attempt threw.
        HttpResponse response = null;
        int attempt = 0;
        while (true) {
            try {
                HttpRequest httpRequest = new HttpRequest(url);
                httpRequest.setRequestProperty(STRINGS[9], STRINGS[11]);
                httpRequest.setRequestProperty(STRINGS[7], STRINGS[15]);
                // Build.VERSION.SDK holds the API level as a string, so it is parsed before the
                // comparison.
                if (Integer.parseInt(Build.VERSION.SDK) < 8) {
                    System.setProperty(STRINGS[6], STRINGS[3]);
                }
                response = HttpUtils.httpGet(null, httpRequest);
                int responseCode = response.getResponseCode();
                f.a(STRINGS[2], new StringBuilder(STRINGS[8]).append(responseCode).toString());
                if (responseCode == 200) {
                    return response;
                }
            }
            catch (Exception ex) {
                f.a(STRINGS[2], STRINGS[14], ex);
            }
            catch (AssertionError assertionError) {
                f.i(STRINGS[2], new StringBuilder(STRINGS[19]).append(assertionError.toString()).toString());
            }
            // Attempts run with attempt 0 through 5, so at most six requests are made with five
            // sleeps between them; at 2000 ms that is 10 s of waiting before the last response,
            // which may be non-200 or null, is returned.
            if (attempt >= 5) {
                return response;
            }
            attempt++;
            try {
                Thread.sleep(interval);
            }
            catch (InterruptedException ex) {
            }
        }
    }

    public static byte[] downloadBytes(final String s, final int n, final long n2, final int n3) {
        byte[] array = null;
        // Each fetchBytes call makes up to six connections with linear backoff, so four rounds
        // allow up to 24 connections; the first non-null result ends the loop.
        for (int i = 0; i < 4; ++i) {
            array = fetchBytes(s, 5, 5000L);
            if (array != null) {
                break;
            }
        }
        return array;
    }

    private static byte[] fetchBytes(final String s, int retryCount, long interval) {
        // A retry count outside 1 to 10 becomes 1, which still allows two tries (attempt 0 and 1).
        if (retryCount <= 0 || retryCount > 10) {
            retryCount = 1;
        }
        if (interval < 200L || interval > 60000L) {
            interval = 2000L;
        }
        f.c(STRINGS[2], new StringBuilder(STRINGS[4]).append(s).toString());
        int attempt = 0;
        InputStream inputStream = null;
        HttpURLConnection httpURLConnection = null;
        int responseCode = 0;
        int contentLength = 0;
        byte[] array = null;
        while (true) {
            try {
                httpURLConnection = (HttpURLConnection) new URL(s).openConnection();
                httpURLConnection.setRequestProperty(STRINGS[7], STRINGS[15]);
                httpURLConnection.addRequestProperty(STRINGS[9], STRINGS[11]);
                if (Integer.parseInt(Build.VERSION.SDK) < 8) {
                    System.setProperty(STRINGS[6], STRINGS[3]);
                }
                responseCode = httpURLConnection.getResponseCode();
                f.a(STRINGS[2], new StringBuilder(STRINGS[8]).append(responseCode).toString());
                // On 200 the declared length and body are captured and break leaves the loop; the
                // finally block still runs, closing the stream only after the body was read.
                if (responseCode == 200) {
                    contentLength = httpURLConnection.getContentLength();
                    inputStream = httpURLConnection.getInputStream();
                    if (inputStream != null) {
                        array = HttpUtils.readInputStream(inputStream);
                    } else {
                        array = null;
                    }
                    break;
                }
            }
            catch (SSLPeerUnverifiedException ex) {
                // This catch must come before the general Exception catch because the SSL
                // exception is a subclass of Exception.
                f.j(STRINGS[2], STRINGS[16]);
            }
            catch (Exception ex) {
                f.a(STRINGS[2], STRINGS[14], ex);
            }
            finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    }
                    catch (IOException ex) {
                    }
                }
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }
            if (attempt >= retryCount) {
                return null;
            }
            attempt++;
            // With retryCount 5 and interval 5000 the sleeps are 5, 10, 15, 20 and 25 s, 75 s
            // across six attempts.
            long delay = attempt * interval;
            try {
                Thread.sleep(delay);
            }
            catch (InterruptedException ex) {
            }
        }
        // Only a 200 response leaves the retry loop, so the other branches below are not reached.
        if (200 == responseCode) {
            try {
                // A length of 0 rejects the body, and a body shorter than the declared length
                // counts as truncated; an unknown length of -1 passes both tests. If the stream
                // was null, reading array.length throws and the catch also yields null.
                if (contentLength == 0) {
                    f.c(STRINGS[2], STRINGS[12]);
                    array = null;
                } else if (array.length < contentLength) {
                    f.c(STRINGS[2], STRINGS[1]);
                    array = null;
                }
            }
            catch (Exception ex) {
                f.a(STRINGS[2], STRINGS[5], ex);
                array = null;
            }
        } else if (400 == responseCode) {
            f.c(STRINGS[2], new StringBuilder(STRINGS[17]).append(s).toString());
            array = null;
        } else if (404 == responseCode) {
            f.c(STRINGS[2], new StringBuilder(STRINGS[13]).append(s).toString());
            array = null;
        } else {
            f.c(STRINGS[2], new StringBuilder(STRINGS[10]).append(responseCode).append(STRINGS[0]).append(s).toString());
            array = null;
        }
        return array;
    }
}
