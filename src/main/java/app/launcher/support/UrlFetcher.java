/*
 * Builds a GET URL from a base URL and the string values in a Bundle, fetches it with caching
 * turned off and returns the response body as one string. Parameter values are percent-encoded in
 * RFC 3986 style by rewriting URLEncoder output, while keys are appended exactly as given. The
 * list helpers are separate null-or-empty checks.
 */
package app.launcher.support;

import android.os.Bundle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;

public final class UrlFetcher {
    /**
     * The loop appends one key=value pair per pass; once the iterator is exhausted, it performs
     * the request and returns, which is the only exit.
     */
    public static String fetchWithParams(String url, Bundle params) throws IOException {
        StringBuilder urlBuilder = new StringBuilder(url);
        Iterator<String> it = params.keySet().iterator();
        // The '?' is added only when there is at least one parameter, so an empty Bundle fetches
        // the base URL unchanged.
        if (it.hasNext()) {
            urlBuilder.append("?");
        }

        while (true) {
            if (!it.hasNext()) {
                HttpURLConnection connection = (HttpURLConnection) new URL(urlBuilder.toString()).openConnection();
                // Both timeouts are 30 seconds; a timeout or an error status comes out as an
                // IOException from connect or getInputStream.
                connection.setConnectTimeout(30000);
                connection.setReadTimeout(30000);
                connection.addRequestProperty("Cache-Control", "no-cache,max-age=0");
                connection.addRequestProperty("Pragma", "no-cache");
                connection.setRequestMethod("GET");
                connection.connect();
                InputStream input = connection.getInputStream();

                String page;
                if (input == null) {
                    return "";
                } else {
                    try (BufferedReader out = new BufferedReader(new InputStreamReader(input, "UTF-8"))) {
                        StringBuilder sb = new StringBuilder();

                        String line;
                        // readLine drops line terminators, so the body's lines are joined with
                        // nothing between them.
                        while ((line = out.readLine()) != null) {
                            sb.append(line);
                        }

                        page = sb.toString();
                    }
                }

                input.close();
                return page;
            }

            String key = it.next();
            urlBuilder.append(key).append("=");
            // A key whose value is null or not a String still emits "key=" with an empty value.
            String value = params.getString(key);
            if (value != null) {
                String encoded = null;

                try {
                    encoded = URLEncoder.encode(value, "UTF-8");
                } catch (UnsupportedEncodingException ignored) {
                }

                // Turn form encoding into RFC 3986 style: '*' and spaces encoded, '~' literal
                StringBuilder sb = new StringBuilder();
                if (encoded != null) {
                    int i = 0;

                    while (true) {
                        if (i >= encoded.length()) {
                            encoded = sb.toString();
                            break;
                        }

                        char c = encoded.charAt(i);
                        // Example: for the value "a b*~", URLEncoder gives "a+b*%7E", which this
                        // loop turns into "a%20b%2A~".
                        if (c == '*') {
                            sb.append("%2A");
                        } else if (c == '+') {
                            sb.append("%20");
                        } else if (c == '%' && i + 1 < encoded.length() && encoded.charAt(i + 1) == '7'
                                && encoded.charAt(i + 2) == 'E') {
                            sb.append('~');
                            // Skips the two hex digits of %7E after emitting the tilde.
                            i += 2;
                        } else {
                            sb.append(c);
                        }

                        ++i;
                    }
                }

                urlBuilder.append(encoded != null ? encoded : "");
            }

            // Separators go only between pairs, so the URL never ends with '&'.
            if (it.hasNext()) {
                urlBuilder.append("&");
            }
        }
    }

    public static boolean isNullOrEmpty(List list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNotEmpty(List list) {
        return !isNullOrEmpty(list);
    }
}
