package unnamed

import com.google.android.material.button.MaterialButton

/**
 * Applies a button's loading state: [bind] runs the given setup on the button at once (so it reads the
 * button's size as it is at bind time) and returns the loader that holds the button.
 */
class ButtonLoader private constructor(val button: MaterialButton) {
    companion object {
        fun bind(button: MaterialButton, apply: () -> Unit): ButtonLoader {
            apply()
            return ButtonLoader(button)
        }
    }
}
