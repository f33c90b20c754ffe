/*
 * Maps a Genre to its name, or an empty string when null.
 */
package noice.app.exoplayer

import noice.app.modules.onboarding.models.Genre

class GenreNameFunction : (Genre) -> CharSequence {
    override fun invoke(genre: Genre): CharSequence {
        return genre.name ?: ""
    }

}
