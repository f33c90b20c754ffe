package unnamed

import android.content.Context
import com.moengage.core.analytics.MoEAnalyticsHelper

/** Hands the screen tags on to the in-app messaging of the analytics SDK as its in-app context. */
class TagsUpdater(private val appContext: Context) : TagRepository.TagsListener {
    override fun onTagsChanged(context: Context, tags: Set<String>) {
        MoEAnalyticsHelper.setInAppContext(appContext, tags)
    }
}
