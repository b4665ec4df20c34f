package com.torrovex.launcher;

import java.util.ArrayList;

public class FolderInfo extends ItemInfo {
    public final ArrayList<ShortcutInfo> contents = new ArrayList<>();
    /** Shown as an expanded tile on the workspace. */
    public boolean expandFolder;
    /** 0: 3x3 tile, 1: 4x1 tile. */
    public int expandStyle;
}
