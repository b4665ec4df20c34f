package com.welrovan.theme.store;

/** Names shared by the store's screens. */
public final class Constant {
    /** The icon configuration inside an unzipped theme's folder (read by IconThemeLoader). */
    public static final String NEW_THEME_CONFIG_FILENAME = "icon_pack_cfg.xml";

    private Constant() {
    }
}
