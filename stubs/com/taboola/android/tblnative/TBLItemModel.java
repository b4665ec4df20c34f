package com.taboola.android.tblnative;

/** Stand-in for the news SDK's native item model: only its type is used, as the key of the JSON mapper's listener. */
public class TBLItemModel {
}
