package com.torrovex.launcher.model;

/** The package whose widgets a widget list groups under one heading. */
public class PackageItemInfo {
    public final String packageName;

    public PackageItemInfo(String packageName) {
        this.packageName = packageName;
    }
}
