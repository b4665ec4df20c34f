package app.core;

import java.nio.charset.StandardCharsets;

/**
 * Turns the personal config service's answer into its JSON text. The service answers UTF-8 JSON
 * (the recommend list is a JSON array), so the bytes are read as UTF-8.
 */
public final class ConfigDecryptor {
    private ConfigDecryptor() {
    }

    public static String decode(byte[] data) {
        return new String(data, StandardCharsets.UTF_8).trim();
    }
}
