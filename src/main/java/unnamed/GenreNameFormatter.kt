/*
 * Maps a Genre to its name, giving an empty string when the name is null.
 */
package unnamed

import kotlin.jvm.internal.Lambda
import noice.app.modules.onboarding.models.Genre

object GenreNameFormatter : Lambda<CharSequence>(1), Function1<Genre, CharSequence> {
    override fun invoke(genre: Genre): CharSequence = genre.name.orEmpty()
}
