/*
 * Collects player options in one shared PlayerSettings object and turns it into a
 * MediaPlayerEngine. Each setter and build() first checks that settings.built is false, so the
 * builder works only once: after build() sets the flag, any later setter or build() call fails
 * that state check.
 */
package unnamed;

import android.content.Context;

public final class AdBuilder {

    public final PlayerSettings player;

    public AdBuilder(Context context, RendererProvider renderersFactory) {
        this.player = new PlayerSettings(context, renderersFactory);
    }

    public final AdBuilder setTrackSelector(TrackChooser trackSelector) {
        PlayerSettings settings = this.player;
        StateChecks.checkState(!settings.built);
        // getClass() throws a NullPointerException on a null argument before the fixed supplier is
        // stored, so a null chooser never reaches the settings.
        trackSelector.getClass();
        settings.trackSelectorSupplier = new FixedTrackChooserSupplier(trackSelector);
        return this;
    }

    public final AdBuilder setLoadControl(LoadController loadControl) {
        PlayerSettings settings = this.player;
        StateChecks.checkState(!settings.built);
        loadControl.getClass();
        settings.loadControlSupplier = new FixedLoadControlSupplier(loadControl);
        return this;
    }

    public final MediaPlayerEngine build() {
        PlayerSettings settings = this.player;
        StateChecks.checkState(!settings.built);
        settings.built = true;
        return new MediaPlayerEngine(settings);
    }
}
