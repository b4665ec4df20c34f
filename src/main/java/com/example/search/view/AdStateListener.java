/*
 * Reacts to the outcome of a Taboola news unit load by switching the bound layout between its
 * loaded and failed states. It holds the binding and the same LayoutParams object that
 * TaboolaNewsView.bindViews took from the container, so height changes made here apply to that
 * container. Only onAdReceiveFail and onAdReceiveSuccess change anything; the other overrides just
 * pass through to the base listener.
 */
package com.example.search.view;

import android.view.View;
import android.view.ViewGroup;

import com.taboola.android.listeners.TBLClassicListener;

import app.databinding2.TaboolaNewsBinding;

final class AdStateListener extends TBLClassicListener {

    final TaboolaNewsBinding binding;
    /**
     * Shared with the container. Changing its height has no effect until setLayoutParams is called
     * with it, which both handlers do.
     */
    final ViewGroup.LayoutParams layoutParams;

    AdStateListener(TaboolaNewsBinding binding, ViewGroup.LayoutParams layoutParams) {
        this.binding = binding;
        this.layoutParams = layoutParams;
    }

    @Override
    public void onResize(int height) {
        super.onResize(height);
    }

    @Override
    public void onTaboolaWidgetOnTop() {
        super.onTaboolaWidgetOnTop();
    }

    @Override
    public void onUpdateContentCompleted() {
        super.onUpdateContentCompleted();
    }

    @Override
    public void onAdReceiveFail(String reason) {
        super.onAdReceiveFail(reason);
        {
            // On failure the container shrinks to wrap content so that only the failure view takes
            // space. The unit is made INVISIBLE rather than GONE, so it keeps its slot in the
            // layout.
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            binding.taboolaNewsView.setLayoutParams(layoutParams);
            binding.progressBar.setVisibility(View.GONE);
            binding.taboolaScrollView.setVisibility(View.GONE);
            binding.loadingNewsFail.setVisibility(View.VISIBLE);
            binding.taboolaView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onAdReceiveSuccess() {
        super.onAdReceiveSuccess();

        binding.progressBar.setVisibility(View.GONE);
        binding.loadingNewsFail.setVisibility(View.GONE);
        binding.taboolaScrollView.setVisibility(View.VISIBLE);
        // Success restores the full height that bindViews first set, so the feed fills the
        // container again.
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        binding.taboolaNewsView.setLayoutParams(layoutParams);
        binding.taboolaView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onEvent(int requestId, String placement) {
        super.onEvent(requestId, placement);
    }

    @Override
    public boolean onItemClick(String itemId, String clickUrl, String organic, boolean isRec, String placement) {
        return super.onItemClick(itemId, clickUrl, organic, isRec, placement);
    }

}
