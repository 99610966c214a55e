/*
 * Three callbacks, implemented by callers, through which an ad display reports its outcome.
 */
package com.prisario.adv.listener;

/**
 * Told how a shown ad (or gift screen standing in for one) went: shown, not shown, closed.
 */
public interface AdCallback {

    void onAdShown();

    /** False when nothing could be shown. */
    void onAdResult(boolean shown);

    void onAdClosed();
}
