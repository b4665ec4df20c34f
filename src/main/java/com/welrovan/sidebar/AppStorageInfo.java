/*
 * Holds one app's storage figures and identity for display, plus a checked flag that only its
 * accessor pair reads and writes; toString renders the sizes in bytes and in MiB for logging.
 */
package com.welrovan.sidebar;

import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import java.util.Date;

public final class AppStorageInfo {

    private boolean checked;
    /**
     * Sizes start at -1, so an entry whose sizes were never filled can be told apart from one
     * measured at zero bytes.
     */
    public long cacheSize = -1;
    public long codeSize = -1;
    public long dataSize = -1;
    public Drawable icon;
    public Date lastUpdated;
    public String packageName;
    public ResolveInfo resolveInfo ;
    public String applicationName;
    public String label;
    public Date installDate;
    public long appBytes;
    public long dataBytes;
    public long cacheBytes;

    public AppStorageInfo() {
    }

    public final boolean isChecked() {
        return this.checked;
    }

    public final void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public final String toString() {
        // Each size is shown raw and divided by 1048576, so a cacheSize of 3145728 prints as
        // 3145728||3.0; the final "all" figure uses long division and truncates, so a 1.5 MiB
        // total prints as 1.
        return "mPackageName:" + this.packageName + "\n" +
                "mApplicationName:" + this.applicationName + "\n" +
                "mCacheSize:" + this.cacheSize + "||" + ((double) this.cacheSize * 1.0d / 1048576.0d) + "\n" +
                "mDataSize:" + this.dataSize + "||" + ((double) this.dataSize * 1.0d / 1048576.0d) + "\n" +
                "mCodeSize:" + this.codeSize + "||" + ((double) this.codeSize * 1.0d / 1048576.0d) + "\n" +
                "all:" + ((this.cacheSize + this.dataSize) + this.codeSize) / 1048576 ;
    }
}
