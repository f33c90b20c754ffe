/*
 * Stand-in for MoEngage's cards helper (com.moengage:cards-core is not served). Cards are kept in
 * memory for this process; nothing is synced from any server, so a category holds only what
 * [addCard] put there (nothing, unless a caller adds some).
 */
package com.moengage.cards.core

import android.content.Context
import com.moengage.cards.core.model.Card
import com.moengage.cards.core.model.CardData

object MoECardHelper {

    private val cards = LinkedHashMap<String, MutableList<Card>>()

    /** The cards held for [category], or null when there are none. */
    @Synchronized
    fun getCardsForCategory(context: Context, category: String): CardData? {
        val list = cards[category] ?: return null
        return CardData(category, ArrayList(list))
    }

    @Synchronized
    fun addCard(category: String, card: Card) {
        cards.getOrPut(category) { ArrayList() }.add(card)
    }

    private val shown = HashSet<String>()
    private val clicks = HashMap<String, MutableList<Int>>()

    /** Records that [card] was shown (kept in memory only). */
    @Synchronized
    fun cardShown(context: Context, card: Card) {
        shown.add(card.cardId)
    }

    /** Records a click on [card]'s widget [widgetId] (kept in memory only). */
    @Synchronized
    fun cardClicked(context: Context, card: Card, widgetId: Int) {
        clicks.getOrPut(card.cardId) { ArrayList() }.add(widgetId)
    }
}
