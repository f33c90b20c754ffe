package noice.app.modules.radio.model

import noice.app.modules.podcast.model.Channel
import noice.app.modules.podcast.model.Content

class Radio(val content: Content) : Channel() {

    /**
     * Two radios are equal when their ids match. Content is never compared.
     */
    override fun equals(other: Any?): Boolean {

        if (this === other) {
            return true
        }
        if (other == null || javaClass != other.javaClass) {
            return false
        }
        val radio = other as Radio?
        if (id != radio!!.id) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        // make sure that 2 objects created from the same
        // radio station have the same hash code
        return id?.hashCode() ?: 0
    }
}
