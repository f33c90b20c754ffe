/*
 * Forwards card display, removal and category lookup to one shared CardStore, passing along
 * AppState's current instance. When there is no current instance, show and remove do nothing and
 * findCategory returns null.
 */
package unnamed

import android.content.Context

object CardDispatcher {

    private val delegate = CardStore()

    fun showCard(context: Context, card: CachedItem, index: Int) {
        val current = AppState.instance.currentInstance()?: return
        delegate.showCard(context, current, card, index)
    }

    fun removeCard(context: Context, card: CachedItem) {
        val current = AppState.instance.currentInstance()?: return
        delegate.removeCard(context, current, card)
    }

    fun findCategory(context: Context, category: String): Category? {
        val current = AppState.instance.currentInstance()?: return null
        return delegate.findCategory(context, current, category)
    }
}
