/*
 * Helpers over Ga vectors and Oq0 specs. negate flips the sign of each component through
 * negateVector, and the other two wrap specs in BK or M82.
 */
@file:JvmName("VectorOpsKt")

package unnamed

fun Ga.negate(): Ga {
    return negateVector(this)
}

fun createVectorizedSpec(specs: List<Oq0>): Oq0 {
    return BK(specs)
}

/**
 * Handles Ca, Da, Ea and Fa, with one to four components; any other Ga throws. For example, Da(2,
 * -3) gives Da(-2, 3).
 */
fun negateVector(vector: Ga): Ga {
    val negated: Ga
    if (vector is Ca) {
        negated = Ca(vector.f() * -1)
    } else if (vector is Da) {
        negated = Da(vector.f() * -1, vector.g() * -1)
    } else if (vector is Ea) {
        negated = Ea(vector.f() * -1, vector.g() * -1, vector.h() * -1)
    } else {
        if (vector !is Fa) {
            throw RuntimeException("Unknown AnimationVector: $vector")
        }
        negated = Fa(vector.f() * -1, vector.g() * -1, vector.h() * -1, vector.i() * -1)
    }
    return negated
}

fun Oq0.repeat(iterations: Int): Oq0 {
    return M82(this, iterations)
}
