package unnamed

import com.moengage.cards.core.model.Card

/**
 * The MoEngage cards last loaded into home segments, by card id, so a banner built from a card can
 * report its clicks against that card.
 */
object CardRegistry {
    private val cards = HashMap<String, Card>()

    fun getCards(): HashMap<String, Card> = cards
}
