/* Stand-in for Agora's VideoCanvas (io.agora.rtc:full-sdk needs Android native libraries that can't load here): the
 * view a user's video is drawn in, with its render mode and uid. Nothing is drawn here. */
package io.agora.rtc2.video;

import android.view.View;

public class VideoCanvas {
    public View view;
    public int uid;
    public int renderMode;

    public VideoCanvas(View view, int renderMode, int uid) {
        this.view = view;
        this.renderMode = renderMode;
        this.uid = uid;
    }
}
