/*
 * Stand-in for Google Mobile Ads (play-services-ads is not served), part of the same stand-in as
 * MobileAds: no ad is ever requested or served; loads end in a "no fill" failure.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdImpression() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
