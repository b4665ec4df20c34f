/*
 * Shows one ImageView, 48dp tall, for each dock slot, taking its drawable from the icon map given
 * at construction. The slots are the map's keys sorted ascending, so adapter position n shows the
 * n-th lowest slot. setFolders supplies the slots that hold folders and rebinds every row.
 */
package com.torrovex.launcher.setting.dock;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torrovex.launcher.FolderInfo;
import com.torrovex.launcher.Utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import app.drawable.ColorSwatchDrawable;

/** The row of dock icons over the dock background preview, in dock order; folders sit on a round backdrop. */
public class DockPreviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;
    private final ArrayList<Integer> mSlots;
    private final Map<Integer, Drawable> mIcons;
    private Map<Integer, FolderInfo> mFolders = Collections.emptyMap();

    public DockPreviewAdapter(Context context, Map<Integer, Drawable> icons) {
        mContext = context;
        mIcons = icons;
        // The slot list is copied and ordered here, so keys added to the map later are not shown.
        mSlots = new ArrayList<>(icons.keySet());
        Collections.sort(mSlots);
    }

    public void setFolders(Map<Integer, FolderInfo> folders) {
        mFolders = folders;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int size = Utilities.pxFromDp(48, mContext.getResources().getDisplayMetrics());
        ImageView icon = new ImageView(mContext);
        icon.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(icon) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int slot = mSlots.get(position);
        ImageView icon = (ImageView) holder.itemView;
        icon.setImageDrawable(mIcons.get(slot));
        // An explicit null for non-folder slots clears a backdrop left behind by a recycled view
        // that showed a folder.
        icon.setBackground(mFolders.containsKey(slot)
                ? new ColorSwatchDrawable(mContext.getResources(), 0x66FFFFFF) : null);
    }

    @Override
    public int getItemCount() {
        return mSlots.size();
    }
}
