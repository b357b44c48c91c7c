/*
 * Network helpers: a connectivity check, and a blocking HTTP GET that returns the whole body as
 * UTF-8 text. getJSONString does its I/O on the calling thread, so callers run it in a background
 * task, as FragmentCategory does.
 */
package com.pridelor.wallpapers.json;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class JsonUtils {
    public JsonUtils(Context context) {
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null network info, which counts as offline; the test host sets
        // exactly that to go offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Gets the body of the URL, or null when the request fails.
     */
    public static String getJSONString(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // HttpURLConnection's getInputStream throws an IOException for HTTP error statuses
            // such as 404, so those end in the catch and return null.
            try (InputStream input = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int read;
                while ((read = input.read(buffer)) != -1) {
                    body.write(buffer, 0, read);
                }
                // The bytes are gathered first and decoded once at the end, so a multi-byte
                // character split across two 8192-byte reads still decodes intact.
                return body.toString("UTF-8");
            } finally {
                // Runs whether reading succeeds or throws, releasing the connection before any
                // return.
                connection.disconnect();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
