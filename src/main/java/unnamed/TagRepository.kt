package unnamed

import android.content.Context

/**
 * The tags of the screen in front (AnalyticsEvents.setTags), under which in-app messages are shown. Screens attach
 * and refresh it when they come to the front; the listener (TagsUpdater) hands the current tags on.
 */
class TagRepository private constructor() {

    fun interface TagsListener {
        fun onTagsChanged(context: Context, tags: Set<String>)
    }

    class Tags {
        private val tags = LinkedHashSet<String>()

        fun clear() = tags.clear()

        fun addTags(newTags: Collection<String>) {
            tags.addAll(newTags)
        }

        fun toSet(): Set<String> = tags.toSet()
    }

    private var listener: TagsListener? = null

    fun setTagsListener(listener: TagsListener) {
        this.listener = listener
    }

    fun refresh(context: Context) {
        listener?.onTagsChanged(context, tags.toSet())
    }

    fun attach(context: Context) = refresh(context)

    fun prepare(context: Context) = refresh(context)

    fun resume(context: Context) = refresh(context)

    fun fetchTags(context: Context) = refresh(context)

    fun syncTags(context: Context) = refresh(context)

    fun sync(context: Context) = refresh(context)

    companion object {
        private val tags = Tags()

        @JvmStatic
        @get:JvmName("lazyInstance")
        val instance: TagRepository by lazy { TagRepository() }

        @JvmStatic
        fun getInstance(): TagRepository = instance

        fun getTags(): Tags = tags
    }
}
