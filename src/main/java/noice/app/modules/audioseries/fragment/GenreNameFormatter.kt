/*
 * Turns a Genre into display text, using its name or an empty string when the name is null.
 */
package noice.app.modules.audioseries.fragment

import noice.app.modules.onboarding.models.Genre

object GenreNameFormatter : (Genre) -> CharSequence {
    override fun invoke(genre: Genre): CharSequence {
        return toDisplayName(genre)
    }

    fun toDisplayName(genre: Genre): CharSequence {
        return genre.name ?: ""
    }
}
