/*
 * Maps a genre to its name, or an empty string if null.
 */
package noice.app.modules.podcast.fragment

import noice.app.modules.onboarding.models.Genre

object GenreNameFunction : (Genre) -> CharSequence {
    override fun invoke(genre: Genre): CharSequence = genre.name ?: ""
}
