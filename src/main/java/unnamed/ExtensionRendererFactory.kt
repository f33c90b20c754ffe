/*
 * Builds the audio renderer list for an ExoPlayer renderers factory. It first adds a MediaCodec
 * audio renderer. Unless the extension mode is 0, it then loads the Opus, FLAC and FFmpeg
 * extension renderers by reflection, in that order. An extension class that is not on the
 * classpath is skipped without error. Any other failure while building one is wrapped in a
 * RuntimeException. The extensions are inserted at a moving index, so they sit after the
 * MediaCodec renderer, or just before it in mode 2.
 */
package unnamed

import android.content.Context
import android.os.Handler
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.Renderer
import com.google.android.exoplayer2.audio.AudioProcessor
import com.google.android.exoplayer2.audio.AudioRendererEventListener
import com.google.android.exoplayer2.audio.AudioSink
import com.google.android.exoplayer2.audio.MediaCodecAudioRenderer
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector
import java.lang.reflect.Constructor

class ExtensionRendererFactory(context: Context) : DefaultRenderersFactory(context) {
    override fun buildAudioRenderers(
        context: Context,
        extensionRendererMode: Int,
        mediaCodecSelector: MediaCodecSelector,

        enableDecoderFallback: Boolean,
        audioSink: AudioSink,
        eventHandler: Handler,
        eventListener: AudioRendererEventListener,
        out: ArrayList<Renderer>
    ) {
        out.add(MediaCodecAudioRenderer(context,
            MediaCodecSelector.DEFAULT,
            eventHandler, eventListener, audioSink
        ))
            if (extensionRendererMode == 0) {
                return
            }
            // Example: with an empty list, size is 1 after the MediaCodec renderer is added. Mode
            // 1 then starts inserting at index 1, and mode 2 starts at index 0, ahead of it.
            var extensionRendererIndex = out.size
            if (extensionRendererMode == 2) {
                extensionRendererIndex--
            }
            // A ClassNotFoundException only means the extension is not bundled, so it is
            // swallowed. Any other reflection or constructor error stops building the renderers.
            try {
                var clazz = Class.forName("com.google.android.exoplayer2.ext.opus.LibopusAudioRenderer")
                val constructor: Constructor<*> = clazz.getConstructor(
                    Handler::class.java,
                    AudioRendererEventListener::class.java,
                    Array<AudioProcessor>::class.java
                )
                val renderer = constructor.newInstance(
                    eventHandler,
                    eventListener, audioSink
                )
                // The post-increment places the next extension right after this one, which keeps
                // the order Opus, FLAC, FFmpeg.
                out.add(extensionRendererIndex++, renderer as Renderer)
            } catch (e: ClassNotFoundException) {
            } catch (e: Exception) {
                throw java.lang.RuntimeException("Error instantiating Opus extension", e)
            }
            try {
                val clazz = Class.forName("com.google.android.exoplayer2.ext.flac.LibflacAudioRenderer")
                val constructor: Constructor<*> = clazz.getConstructor(
                    Handler::class.java,
                    AudioRendererEventListener::class.java,
                    Array<AudioProcessor>::class.java
                )
                val renderer = constructor.newInstance(
                    eventHandler,
                    eventListener, audioSink
                )
                out.add(extensionRendererIndex++, renderer as Renderer)
            } catch (e: ClassNotFoundException) {
            } catch (e: Exception) {
                throw java.lang.RuntimeException("Error instantiating FLAC extension", e)
            }
            try {
                val clazz = Class.forName("com.google.android.exoplayer2.ext.ffmpeg.FfmpegAudioRenderer")
                val constructor: Constructor<*> = clazz.getConstructor(
                    Handler::class.java,
                    AudioRendererEventListener::class.java,
                    Array<AudioProcessor>::class.java
                )
                val renderer = constructor.newInstance(
                    eventHandler,
                    eventListener, audioSink
                )
                // No increment is needed because FFmpeg is the last extension tried.
                out.add(extensionRendererIndex, renderer as Renderer)
            } catch (e: ClassNotFoundException) {
            } catch (e: Exception) {
                throw java.lang.RuntimeException("Error instantiating FFmpeg extension", e)
            }
        }

}
