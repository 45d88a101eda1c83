package com.telvelia.phonebase.library;

import android.support.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Plain blocking HTTP calls for background work (see PerformAsync): the whole reply body comes
 * back as bytes. Never call these on the main thread.
 */
public class HttpRequest {
    private static final int TIMEOUT = 60 * 1000;

    /**
     * What a call gave: the body and its content type, or the error. e is set when the request
     * could not be made or the server answered with an HTTP error (4xx/5xx); data and contentType
     * are then null.
     */
    public static class Result {
        public byte[] data;
        public Exception e;
        public String contentType;
    }

    /**
     * GETs url (redirects followed).
     */
    public static Result get(String url) {
        Result result = new Result();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("GET");
            readReply(connection, result);
        } catch (Exception e) {
            result.e = e;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }

    /**
     * POSTs a multipart/form-data body to url with the file under the form field name. A null
     * file sends the body with no file part (the other values travel in the URL).
     *
     * @param mimeType type of the file part; null guesses it from the file name
     */
    public static Result upload(String url, String field, @Nullable File file, @Nullable String mimeType) {
        Result result = new Result();
        String boundary = "----PhonebaseBoundary" + System.currentTimeMillis();
        String lineEnd = "\r\n";
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            if (file != null) {
                String type = mimeType;
                if (type == null) {
                    type = URLConnection.guessContentTypeFromName(file.getName());
                }
                if (type == null) {
                    type = "application/octet-stream";
                }
                out.writeBytes("--" + boundary + lineEnd);
                out.writeBytes("Content-Disposition: form-data; name=\"" + field + "\"; filename=\""
                        + file.getName() + "\"" + lineEnd);
                out.writeBytes("Content-Type: " + type + lineEnd + lineEnd);
                InputStream in = new FileInputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                } finally {
                    in.close();
                }
                out.writeBytes(lineEnd);
            }
            out.writeBytes("--" + boundary + "--" + lineEnd);
            out.flush();
            out.close();

            readReply(connection, result);
        } catch (Exception e) {
            result.e = e;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }

    private static void readReply(HttpURLConnection connection, Result result) throws IOException {
        int code = connection.getResponseCode();
        if (code >= 400) {
            throw new IOException("HTTP " + code + " " + connection.getResponseMessage());
        }
        InputStream in = connection.getInputStream();
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                body.write(buffer, 0, read);
            }
            result.data = body.toByteArray();
        } finally {
            in.close();
        }
        result.contentType = connection.getContentType();
    }
}
