package noice.app.modules.live.stream

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import androidx.databinding.ObservableLong

/**
 * The live stream's view state holds data-binding observables; the manager and its handlers read and write them
 * as value.
 */
var ObservableBoolean.value: Boolean
    get() = get()
    set(newValue) = set(newValue)

var ObservableInt.value: Int
    get() = get()
    set(newValue) = set(newValue)

var ObservableLong.value: Long
    get() = get()
    set(newValue) = set(newValue)

var <T> ObservableField<T>.value: T?
    get() = get()
    set(newValue) = set(newValue)
