/*
 * Serializable data holder for four values of independent types, printed as (a, b, c, d).
 */
package noice.app.utils

import java.io.Serializable

data class Quadruple<A, B, C, D>(

        val first: A,

        val second: B,

        val third: C,

        val fourth: D) : Serializable {

    override fun toString(): String = "($first, $second, $third, $fourth)"
}
