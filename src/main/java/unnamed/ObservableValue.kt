package unnamed

import androidx.databinding.ObservableField

/**
 * An observable holder that data binding layouts watch (get()) and Kotlin code reads and writes as value.
 */
class ObservableValue<T>(initial: T? = null) : ObservableField<T>() {
    init {
        if (initial != null) set(initial)
    }

    var value: T?
        get() = get()
        set(newValue) = set(newValue)
}
