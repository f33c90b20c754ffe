/*
 * Calls onCallback whatever Boolean or null arrives; a null callback does nothing.
 */
package noice.app.exoplayer

import unnamed.Callback

class BooleanCallbackLambda(val callback: Callback?) : Function1<Boolean?, Unit> {
    override fun invoke(p1: Boolean?): Unit = Unit.apply { callback?.onCallback() }
}
