package com.taboola.lightnetwork.protocols.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the news SDK's small HTTP client: a blocking GET or POST over HttpURLConnection whose
 * result (status, body) or error goes to a NetworkResponse on the calling thread.
 */
public class HttpManager {

    /** Receives the answer of one request. */
    public interface NetworkResponse {
        void onResponse(HttpResponse response);

        void onError(HttpError error);
    }

    public void get(String url, NetworkResponse response) {
        send("GET", url, null, response);
    }

    public void post(String url, String body, NetworkResponse response) {
        send("POST", url, body, response);
    }

    private static void send(String method, String url, String body, NetworkResponse response) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod(method);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                response.onError(new HttpError(code, "HTTP " + code + " for " + url));
                return;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
            }
            response.onResponse(new HttpResponse(code, bytes.toByteArray()));
        } catch (Exception e) {
            response.onError(new HttpError(-1, String.valueOf(e.getMessage())));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
