package com.torrovex.launcher.setting.dock;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/** The dock's icons in slot order, one cell each, over the dock background preview. */
public class DockPreviewAdapter extends RecyclerView.Adapter<DockPreviewAdapter.Holder> {
    private final Context mContext;
    private final ArrayList<Drawable> mIcons;
    private final Set<Integer> mFolders = new HashSet<>();

    public DockPreviewAdapter(Context context, Map<Integer, Drawable> icons) {
        mContext = context;
        mIcons = new ArrayList<>(new TreeMap<>(icons).values());
    }

    /** The slots that hold folders; those get a light round plate behind the icon. */
    public void setFolders(Collection<Integer> folders) {
        mFolders.clear();
        mFolders.addAll(folders);
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        int size = (int) (56 * mContext.getResources().getDisplayMetrics().density);
        FrameLayout cell = new FrameLayout(mContext);
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size + size / 2));
        ImageView icon = new ImageView(mContext);
        cell.addView(icon, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        return new Holder(cell, icon);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.icon.setImageDrawable(mIcons.get(position));
        holder.icon.setBackgroundResource(mFolders.contains(position) ? android.R.drawable.dialog_holo_light_frame : 0);
    }

    @Override
    public int getItemCount() {
        return mIcons.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;

        Holder(FrameLayout cell, ImageView icon) {
            super(cell);
            this.icon = icon;
        }
    }
}
