/*
 * Stand-in for Cronet's engine type (org.chromium.net, cronet-api is not served). No engine is ever built here:
 * CronetUtil.buildCronetEngine answers null, so the app takes ExoPlayer's own HTTP source instead.
 */
package org.chromium.net;

public abstract class CronetEngine {
}
