/*
 * Stand-in for ExoPlayer's IMA extension loader (com.google.android.exoplayer:extension-ima 2.19.1 is not served; ad
 * services are not rebuilt). It has only the members the app calls: the Builder and its setters, setPlayer and release.
 * It behaves as "no ad": it keeps what it is given but never requests or loads an ad, so its listeners and callback
 * are never called and content plays without ad breaks.
 */
package com.google.android.exoplayer2.ext.ima;

import android.content.Context;

import androidx.annotation.Nullable;

import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.CompanionAdSlot;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ads.AdPlaybackState;
import com.google.android.exoplayer2.source.ads.AdsLoader;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.ui.AdViewProvider;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class ImaAdsLoader implements AdsLoader {

    /** Builds an {@link ImaAdsLoader}; the settings are kept but no ad is ever requested with them. */
    public static final class Builder {

        private final Context context;
        @Nullable private AdErrorEvent.AdErrorListener adErrorListener;
        @Nullable private AdEvent.AdEventListener adEventListener;
        @Nullable private ImaSdkSettings imaSdkSettings;
        @Nullable private VideoAdPlayer.VideoAdPlayerCallback videoAdPlayerCallback;
        @Nullable private List<String> adMediaMimeTypes;
        @Nullable private Collection<CompanionAdSlot> companionAdSlots;
        private long adPreloadTimeoutMs = 10_000L;
        private int vastLoadTimeoutMs = -1;
        private int mediaLoadTimeoutMs = -1;
        private boolean focusSkipButtonWhenAvailable = true;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder setAdErrorListener(AdErrorEvent.AdErrorListener adErrorListener) {
            this.adErrorListener = adErrorListener;
            return this;
        }

        public Builder setAdEventListener(AdEvent.AdEventListener adEventListener) {
            this.adEventListener = adEventListener;
            return this;
        }

        public Builder setImaSdkSettings(ImaSdkSettings imaSdkSettings) {
            this.imaSdkSettings = imaSdkSettings;
            return this;
        }

        public Builder setVideoAdPlayerCallback(VideoAdPlayer.VideoAdPlayerCallback videoAdPlayerCallback) {
            this.videoAdPlayerCallback = videoAdPlayerCallback;
            return this;
        }

        public Builder setAdMediaMimeTypes(List<String> adMediaMimeTypes) {
            this.adMediaMimeTypes = adMediaMimeTypes;
            return this;
        }

        public Builder setCompanionAdSlots(Collection<CompanionAdSlot> companionAdSlots) {
            this.companionAdSlots = companionAdSlots;
            return this;
        }

        public Builder setAdPreloadTimeoutMs(long adPreloadTimeoutMs) {
            this.adPreloadTimeoutMs = adPreloadTimeoutMs;
            return this;
        }

        public Builder setVastLoadTimeoutMs(int vastLoadTimeoutMs) {
            this.vastLoadTimeoutMs = vastLoadTimeoutMs;
            return this;
        }

        public Builder setMediaLoadTimeoutMs(int mediaLoadTimeoutMs) {
            this.mediaLoadTimeoutMs = mediaLoadTimeoutMs;
            return this;
        }

        public Builder setFocusSkipButtonWhenAvailable(boolean focusSkipButtonWhenAvailable) {
            this.focusSkipButtonWhenAvailable = focusSkipButtonWhenAvailable;
            return this;
        }

        public ImaAdsLoader build() {
            return new ImaAdsLoader(context, adEventListener);
        }
    }

    private final Context context;
    @Nullable private final AdEvent.AdEventListener adEventListener;
    @Nullable private Player player;
    private boolean released;

    private ImaAdsLoader(Context context, @Nullable AdEvent.AdEventListener adEventListener) {
        this.context = context;
        this.adEventListener = adEventListener;
    }

    /** Sets the player that would play the ads; with no ads loaded nothing is ever played on it. */
    @Override
    public void setPlayer(@Nullable Player player) {
        this.player = player;
    }

    /** Releases the loader: it lets go of the player. */
    @Override
    public void release() {
        player = null;
        released = true;
    }

    @Override
    public void setSupportedContentTypes(int... contentTypes) {
    }

    /** The ad tag's break schedule holds no ad here: all ads are done at once and the content plays. */
    @Override
    public void start(AdsMediaSource adsMediaSource, DataSpec adTagDataSpec, Object adsId,
            AdViewProvider adViewProvider, EventListener eventListener) {
        if (adEventListener != null) {
            adEventListener.onAdEvent(new AdEvent() {
                @Override public AdEventType getType() { return AdEventType.ALL_ADS_COMPLETED; }
                @Override @Nullable public Ad getAd() { return null; }
                @Override public Map<String, String> getAdData() { return Collections.emptyMap(); }
            });
        }
        eventListener.onAdPlaybackState(new AdPlaybackState(adsId));
    }

    @Override
    public void stop(AdsMediaSource adsMediaSource, EventListener eventListener) {
    }

    @Override
    public void handlePrepareComplete(AdsMediaSource adsMediaSource, int adGroupIndex, int adIndexInAdGroup) {
    }

    @Override
    public void handlePrepareError(AdsMediaSource adsMediaSource, int adGroupIndex, int adIndexInAdGroup,
            IOException exception) {
    }
}
