/*
 * Builds a letter scrubber from two stacked children: a single-line strip of section letters, and
 * a CustomSeekBar laid over it at full size. setSections indexes the section names and gives the
 * bar one step per entry. A user drag, or a 1000 message from the bar, reaches scrollToSection,
 * which highlights the chosen letter, moves whichever target was attached last and shows the
 * letter in the indicator. Releasing the bar, or a 1001 message, fades the indicator out.
 * ScrubberAnimationState tells a finished fade from one interrupted by a new selection.
 */
package com.welrovan.select.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

/**
 * Letter scrubber under the app grid: the section letters (AutoExpandTextView) with an invisible
 * seek bar over them; dragging picks a section, shows its letter in the indicator view and moves
 * the paged view (or the list) to the section's first app.
 */
public class BaseRecyclerViewScrubber extends FrameLayout {
    private final AutoExpandTextView lettersView;
    private final CustomSeekBar seekBar;
    private TextView indicatorView;
    private PagedView pagedView;
    private int itemsPerPage = 1;
    private RecyclerView recyclerView;
    /**
     * Null until setSections runs; scrollToSection returns -1 while it is null.
     */
    private IndexEntry.IndexList<IndexEntry> indexEntries;
    private HashMap<String, Integer> firstPositions = new HashMap<>();
    /**
     * Shared between the fade's end listener and the selection code, which sets cancelled so an
     * interrupted fade leaves the indicator shown.
     */
    private final ScrubberAnimationState animationState = new ScrubberAnimationState();

    /** Messages of CustomSeekBar: 1000 scrolls to section arg1 - 1, 1001 hides the indicator. */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1000) {
                // arg1 is one-based: arg1 3 picks index 2, the third letter.
                scrollToSection(msg.arg1 - 1);
            } else if (msg.what == 1001) {
                hideIndicator();
            }
        }
    };

    public BaseRecyclerViewScrubber(Context context, AttributeSet attrs) {
        super(context, attrs);
        lettersView = new AutoExpandTextView(context, attrs);
        lettersView.setGravity(Gravity.CENTER);
        lettersView.setMaxLines(1);
        addView(lettersView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Added after the letters, so the bar is on top and receives the touches over the strip.
        seekBar = new CustomSeekBar(context, null);
        seekBar.setProgressHandler(handler);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only user drags scroll; progress changes from setMax or from code are ignored
                // here, so they cannot move the list.
                if (fromUser) {
                    scrollToSection(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                // A new drag marks any running fade as cancelled, so its end does not hide the
                // indicator.
                animationState.cancelled = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                hideIndicator();
            }
        });
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setIndicatorView(TextView indicator) {
        indicatorView = indicator;
    }

    public void attachPagedView(PagedView view, int itemsPerPage) {
        pagedView = view;
        // Attaching one target clears the other, so scrollToSection moves only the last one
        // attached.
        recyclerView = null;
        // Clamped to 1, so a zero or negative page size cannot make the page division in
        // scrollToSection divide by zero.
        this.itemsPerPage = Math.max(1, itemsPerPage);
    }

    public void attachRecyclerView(RecyclerView view) {
        recyclerView = view;
        pagedView = null;
    }

    /** Sections in list order and the first list position of each; letters that can't be indexed hide the strip. */
    public void setSections(String[] sections, HashMap<String, Integer> firstPositions) {
        this.firstPositions = firstPositions;
        indexEntries = IndexEntry.buildIndex(sections, false);
        lettersView.setHighlights(IndexEntry.extractTexts(indexEntries));
        // One step per entry: 5 entries give max 4, so progress 0 to 4 maps straight onto entry
        // indexes; with no entries the max is 0.
        seekBar.setMax(indexEntries == null ? 0 : Math.max(0, indexEntries.size() - 1));
        // A null or empty index hides the strip but keeps its layout space, since it uses
        // INVISIBLE rather than GONE.
        setVisibility(indexEntries == null || indexEntries.isEmpty() ? INVISIBLE : VISIBLE);
    }

    /** Moves to the section at this index of the letter strip; returns the list position or -1. */
    public int scrollToSection(int index) {
        // Calls that are out of range, or come before setSections, change nothing and return -1.
        if (indexEntries == null || index < 0 || index >= indexEntries.size()) {
            return -1;
        }
        IndexEntry entry = indexEntries.get(index);
        // The letter is looked up by its text in the caller's map; a letter with no position there
        // changes nothing and returns -1.
        Integer position = firstPositions.get(entry.getText());
        if (position == null) {
            return -1;
        }
        // Only the chosen entry is left expanded, and the strip is redrawn with the new
        // highlights.
        for (IndexEntry e : indexEntries) {
            e.setExpanded(e == entry);
        }
        lettersView.setHighlights(IndexEntry.extractTexts(indexEntries));
        // In paged mode, position 25 with 12 items per page snaps to page 2 by integer division. A
        // RecyclerView whose layout manager is not a LinearLayoutManager is left where it is.
        if (pagedView != null) {
            pagedView.snapToPage(position / itemsPerPage);
        } else if (recyclerView != null && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        }
        if (indicatorView != null) {
            // Cancelling the running fade and resetting alpha makes the indicator fully visible
            // again even mid-fade; cancelled tells the fade's end not to hide it.
            animationState.cancelled = true;
            indicatorView.animate().cancel();
            indicatorView.setAlpha(1f);
            indicatorView.setText(entry.getText());
            indicatorView.setVisibility(VISIBLE);
        }
        return position;
    }

    private void hideIndicator() {
        // With no indicator, or one already hidden, there is nothing to fade, so repeated stop
        // events start no second animation.
        if (indicatorView == null || indicatorView.getVisibility() != VISIBLE) {
            return;
        }
        // Clears cancelled for this new fade; a later selection sets it again if it arrives before
        // the fade ends.
        animationState.cancelled = false;
        animationState.animating = true;
        // A 300 ms fade to transparent; the listener gets the shared state to decide at the end
        // whether to hide the indicator.
        indicatorView.animate().alpha(0f).setDuration(300).setListener(new AnimationEndListener(animationState));
    }

    /** State of the indicator's fade-out; refresh runs when a fade ends uncancelled. */
    public final class ScrubberAnimationState {
        public boolean animating;
        public boolean cancelled;

        /**
         * Hides the indicator and restores alpha 1, so the next selection only has to make it
         * visible.
         */
        public void refresh() {
            if (indicatorView != null) {
                indicatorView.setVisibility(View.INVISIBLE);
                indicatorView.setAlpha(1f);
            }
        }
    }

    public interface ScrubberCallback {
    }
}
