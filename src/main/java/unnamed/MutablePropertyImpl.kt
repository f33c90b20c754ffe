/*
 * A mutable property whose writes go through a lazily built Setter. set forwards to the setter's
 * call, and the Setter's invoke forwards back to the property's set.
 */
package unnamed

public class MutablePropertyImpl : unnamed.h11, unnamed.MutablePropertyBase {
    public constructor(container: unnamed.K01, name: kotlin.String, signature: kotlin.String, receiver: kotlin.Any?) : super(container, name, signature, receiver) { }
    public constructor(container: unnamed.K01, descriptor: unnamed.MQ1) : super(container, descriptor) { }

    // The setter is created on first use
    private val setterLazy = unnamed.LazyProperties.lazy { Setter(this) }

    public override val setter: MutablePropertyImpl.Setter
        get() = setterLazy.invoke()


    public fun set(receiver: kotlin.Any?, value: kotlin.Any?): kotlin.Unit {
        this.setter.call(receiver, value)
    }

    public class Setter : unnamed.l11.d, unnamed.MutablePropertyBase.Setter {
        public constructor(property: unnamed.MutablePropertyImpl) : super() {
            this.property = property
        }

        /**
         * Bound once in the constructor; getProperty returns it, so invoke always targets the
         * owning property.
         */
        private val property: unnamed.MutablePropertyImpl

        public override fun getProperty(): unnamed.MutablePropertyImpl {
            return property
        }

        /**
         * Passes the receiver and value through unchanged.
         */
        public override fun invoke(receiver: kotlin.Any?, value: kotlin.Any?): kotlin.Unit {
            return getProperty().set(receiver, value)
        }
    }
}
