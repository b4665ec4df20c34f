package com.taboola.android.tblnative;

/** Stand-in for the news SDK's native item listener: a type only, the project sets none. */
public interface TBLNativeListener {
}
