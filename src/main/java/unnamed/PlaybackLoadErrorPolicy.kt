/*
 * Tells the player's loader how to retry failed loads. Offline errors post a sticky no-internet
 * event and retry after 3 s, errors judged unrecoverable stop retrying, and anything else retries
 * after 3 s, with a minimum of 200 retries.
 */
package unnamed

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ParserException
import com.google.android.exoplayer2.source.UnrecognizedInputFormatException
import com.google.android.exoplayer2.upstream.DataSourceException
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy
import com.google.android.exoplayer2.upstream.Loader
import java.io.FileNotFoundException
import java.net.UnknownHostException
import noice.app.BaseApplication
import noice.app.player.models.PlayerEvent

class PlaybackLoadErrorPolicy : DefaultLoadErrorHandlingPolicy() {
    override fun getRetryDelayMsFor(loadErrorInfo: LoadErrorHandlingPolicy.LoadErrorInfo): Long {
        // Checked first, so while offline even unrecoverable errors keep retrying.
        if (!NetworkUtils.instance.isConnected(BaseApplication.tag)) {
            PlayerEvent("PLAYER_ERROR_NO_INTERNET").postSticky()
            return 3000L
        }
        // Errors that a retry cannot fix stop the retries.
        if (isFatalError(loadErrorInfo)) {
            // C.TIME_UNSET tells the loader not to retry, making the error final.
            return C.TIME_UNSET
        }
        return 3000L
    }

    override fun getMinimumLoadableRetryCount(dataType: Int): Int {
        // Same count for every data type, whatever dataType is.
        return 200
    }

    private fun isFatalError(loadErrorInfo: LoadErrorHandlingPolicy.LoadErrorInfo): Boolean {
        val exception = loadErrorInfo.exception
        // A missing file counts whether it is thrown directly or wrapped as the cause.
        if (exception is FileNotFoundException || exception.cause is FileNotFoundException) {
            return true
        }
        if (exception is HttpDataSource.InvalidResponseCodeException && exception.responseCode == 404) {
            return true
        }
        // Only an UnknownHostException wrapped as the cause counts here, not one thrown directly.
        return if (exception.cause is UnknownHostException) {
            true
        } else exception is ParserException
                || exception is HttpDataSource.CleartextNotPermittedException
                || exception is Loader.UnexpectedLoaderException
                || exception is UnrecognizedInputFormatException
                || DataSourceException.isCausedByPositionOutOfRange(exception)
    }
}
