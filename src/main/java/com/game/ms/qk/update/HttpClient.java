/*
 * Fetches a URL's body as a UTF-8 string on a background thread and hands it to a callback.
 * asyncGet starts a fresh thread that calls get. get opens the connection, reads the whole body
 * into memory and disconnects in finally. A non-200 status and any exception both become an empty
 * string, so the listener cannot tell a failure from an empty body.
 */
package com.game.ms.qk.update;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpClient {
    public interface HttpListener {
        void onCompleted(String content);
    }

    /**
     * GETs the url on a new thread; the listener gets the body, or "" on any failure.
     */
    public static void asyncGet(final String url, final HttpListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // onCompleted runs on the new thread, not the caller's, so a listener that touches
                // views has to post back to the main thread itself.
                listener.onCompleted(get(url));
            }
        }).start();
    }

    private static String get(String downloadUrl) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(downloadUrl).openConnection();
            // Only 200 counts as success. A 404, or a 204 with no body, returns "" before any body
            // is read.
            if (connection.getResponseCode() != 200) {
                return "";
            }
            InputStream is = connection.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int readLen;
            while ((readLen = is.read(buffer)) != -1) {
                bos.write(buffer, 0, readLen);
            }
            is.close();
            // The collected bytes are decoded as UTF-8 in one go, so a multi-byte character split
            // across two 4096-byte reads still decodes correctly.
            return bos.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
