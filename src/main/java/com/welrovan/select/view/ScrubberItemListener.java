/*
 * Callback for a BaseRecyclerViewScrubber that pairs a scrubber with a fixed index, both set once
 * in the constructor.
 */
package com.welrovan.select.view;

final class ScrubberItemListener implements BaseRecyclerViewScrubber.ScrubberCallback {
    final BaseRecyclerViewScrubber scrubber;
    final int index;

    ScrubberItemListener(final BaseRecyclerViewScrubber scrubber, final int index) {
        this.scrubber = scrubber;
        this.index = index;
    }

}
