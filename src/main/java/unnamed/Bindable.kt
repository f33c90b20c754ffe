package unnamed

import androidx.databinding.BaseObservable
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property of an observable view state: setting it stores the value and notifies the binding field fieldId.
 */
fun <T> BaseObservable.bindable(fieldId: Int, initial: T): ReadWriteProperty<BaseObservable, T> =
    object : ReadWriteProperty<BaseObservable, T> {
        private var value: T = initial

        override fun getValue(thisRef: BaseObservable, property: KProperty<*>): T = value

        override fun setValue(thisRef: BaseObservable, property: KProperty<*>, value: T) {
            this.value = value
            thisRef.notifyPropertyChanged(fieldId)
        }
    }

/** The same delegate as [bindable], in class form: var x by UIDelegate(BR.x, initial). */
class UIDelegate<T>(private val fieldId: Int, initial: T) : ReadWriteProperty<BaseObservable, T> {
    private var value: T = initial

    override fun getValue(thisRef: BaseObservable, property: KProperty<*>): T = value

    override fun setValue(thisRef: BaseObservable, property: KProperty<*>, value: T) {
        this.value = value
        thisRef.notifyPropertyChanged(fieldId)
    }
}

object DelegateFactory {
    fun <T> bindable(fieldId: Int, initial: T): ReadWriteProperty<BaseObservable, T> = UIDelegate(fieldId, initial)
}
