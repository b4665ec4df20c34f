package util;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** The URL (form) encoding of the feedback protocol, in UTF-8. */
public final class UrlEncoder {
    private UrlEncoder() { }

    public static String encode(String text) throws Exception {
        return URLEncoder.encode(text, "UTF-8");
    }

    public static String decode(byte[] bytes) throws Exception {
        return URLDecoder.decode(new String(bytes, StandardCharsets.UTF_8), "UTF-8");
    }
}
