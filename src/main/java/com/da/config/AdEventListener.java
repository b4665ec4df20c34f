/*
 * Callbacks an ad slot fires on fill, show, click and close.
 */
package com.da.config;

public interface AdEventListener {
    void onAdShow();

    void onAdClick();

    void onAdClosed();

    void onAdFilled();
}
