/*
 * Maps ad callbacks from AdCallbackStub onto four listener objects. Shown and loaded events go to
 * impressionListener, reward and dismissal go to rewardListener, clicks go to clickListener, and
 * opening and show failures go to adListener. None of the methods read the ObjectWrapper argument,
 * so every ad is treated alike.
 */
package unnamed;

public final class AdListenerAdapter extends AdCallbackStub {
    public final AdStateListener adListener;
    public final AdClickListener clickListener;
    public final AdLifecycleListener impressionListener;
    public final RewardListener rewardListener;

    public AdListenerAdapter(RewardedAdSession rewardedItemListener, AdStateListener adListener, AdClickListener clickListener, AdLifecycleListener impressionListener, RewardListener rewardListener){
        this.adListener=adListener;
        this.clickListener=clickListener;
        this.impressionListener=impressionListener;
        this.rewardListener=rewardListener;
    }


    @Override
    public final void onAdShown(ObjectWrapper ad) {
        // The impression is reported when the ad is shown, not when it loads.
        this.impressionListener.onAdImpression();
    }

    @Override
    public final void onInitializationFailed(ObjectWrapper ad, int code) {

    }

    @Override
    public final void onRewardEarned(ObjectWrapper ad, RewardData reward) {
        this.rewardListener.onRewarded(reward);
    }

    @Override
    public final void onAdDismissed(ObjectWrapper ad) {
        this.rewardListener.onAdClosed();
    }

    @Override
    public final void onAdLoaded(ObjectWrapper ad) {
        this.impressionListener.onAdLoaded();
    }

    @Override
    public final void onAdClicked(ObjectWrapper ad) {
        this.clickListener.onAdClicked();
    }

    @Override
    public final void onAdFailedToShow(ObjectWrapper ad) {
        // A show failure reaches adListener as the fixed code 4, whatever ad it came from.
        this.adListener.onAdFailed(4);
    }

    @Override
    public final void onAdFailedToLoad(ObjectWrapper ad, int code) {
    }

    @Override
    public final void onVideoStarted(ObjectWrapper ad) {
    }

    @Override
    public final void onAdOpened(ObjectWrapper ad) {
        this.adListener.onAdOpened();
    }

    @Override
    public final void onVideoCompleted(ObjectWrapper ad) {
    }

}
