package com.dordenix.arc.common;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP calls; run them off the main thread.
 */
public class HttpUtil {
    private static final String TAG = "HttpUtil";
    private static final String BOUNDARY = "----ArcThumbnailBoundary";

    /**
     * The body of a GET, or null when the request fails.
     */
    public static String get(String url) {
        try {
            URL target = new URL(url);
            if (target.getPath().isEmpty()) {
                // An empty path is "/" (ServerUrls.gameIdsUrl has none); a proxy needs it spelt out.
                target = new URL(target.getProtocol(), target.getHost(), target.getPort(),
                        "/" + (target.getQuery() == null ? "" : "?" + target.getQuery()));
            }
            HttpURLConnection connection = (HttpURLConnection) target.openConnection();
            return readBody(connection);
        } catch (IOException e) {
            Log.w(TAG, "get " + url + ": " + e);
            return null;
        }
    }

    /**
     * Posts the bitmap as the JPEG part "thumbnail" of a multipart form and returns the reply
     * body, or null when the request fails.
     */
    public String uploadImage(String url, Bitmap bitmap) {
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, image);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            OutputStream out = connection.getOutputStream();
            out.write(("--" + BOUNDARY + "\r\n"
                    + "Content-Disposition: form-data; name=\"thumbnail\"; filename=\"thumbnail.jpg\"\r\n"
                    + "Content-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
            image.writeTo(out);
            out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
            out.close();
            return readBody(connection);
        } catch (IOException e) {
            Log.w(TAG, "upload " + url + ": " + e);
            return null;
        }
    }

    private static String readBody(HttpURLConnection connection) throws IOException {
        try {
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                body.write(buffer, 0, count);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
