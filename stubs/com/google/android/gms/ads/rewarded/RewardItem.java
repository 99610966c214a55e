/*
 * Stand-in for the Google Mobile Ads SDK's RewardItem (play-services-ads-api does not resolve
 * here). The app only passes it on, so it has no members.
 */
package com.google.android.gms.ads.rewarded;

/**
 * The reward a rewarded ad grants.
 */
public interface RewardItem {
}
