/*
 * Stand-in for ExoPlayer's Cronet extension helper (extension-cronet is not served). With no Cronet provider
 * available buildCronetEngine answers null, as the real one does on a device without Cronet, and callers fall
 * back to DefaultHttpDataSource.
 */
package com.google.android.exoplayer2.ext.cronet;

import android.content.Context;

import androidx.annotation.Nullable;

import org.chromium.net.CronetEngine;

public final class CronetUtil {

    private CronetUtil() {}

    @Nullable
    public static CronetEngine buildCronetEngine(
            Context context, @Nullable String userAgent, boolean preferGooglePlayServices) {
        return null;
    }
}
