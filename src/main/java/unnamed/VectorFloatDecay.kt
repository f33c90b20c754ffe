/*
 * Applies the wrapped float decay to each vector component to give values, velocities, targets and
 * durations. Values, velocities and targets are written into three lazily created vectors, each
 * built with newVector from the first initialValue seen. The same instance is returned on every
 * later call, so a result the caller keeps is overwritten by the next call of that method.
 * getDurationNanos shares the velocity vector only to know how many components to visit.
 */
package unnamed

/**
 * A converter class that turns a float based [DecaySpec] into a [VectorDecaySpec] of
 * [AnimationVector1D] type.
 *
 * @param floatDecaySpec the float based [DecaySpec] to convert to vector type.
 */
class VectorFloatDecay(private val floatDecaySpec: DecaySpec) :
    VectorDecaySpec<AnimationVector1D> {

    private lateinit var valueVector: AnimationVector1D
    private lateinit var velocityVector: AnimationVector1D
    private lateinit var targetVector: AnimationVector1D

    /**
     * Read once at construction, not on each access.
     */
    override val velocityThreshold: Float = floatDecaySpec.velocityThreshold

    override fun velocityFromNanos(
        playTimeNanos: Long,
        initialValue: AnimationVector1D,
        initialVelocity: AnimationVector1D
    ): AnimationVector1D {
        // Created on the first call only; later calls reuse and overwrite it.
        if (!::velocityVector.isInitialized) {
            velocityVector = initialValue.newVector()
        }

        // Component i is computed from the initial value and velocity at the same index.
        for (i in 0 until velocityVector.size) {
            velocityVector[i] = floatDecaySpec.velocityAt(
                playTimeNanos, initialValue.get(i), initialVelocity.get(i)
            )
        }

        return velocityVector
    }

    override fun valueFromNanos(
        playTimeNanos: Long,
        initialValue: AnimationVector1D,
        initialVelocity: AnimationVector1D
    ): AnimationVector1D {
        if (!::valueVector.isInitialized) {
            valueVector = initialValue.newVector()
        }

        for (i in 0 until valueVector.size) {
            valueVector[i] = floatDecaySpec.valueAt(
                playTimeNanos, initialValue.get(i), initialVelocity.get(i)
            )
        }

        return valueVector
    }

    override fun getTarget(
        initialValue: AnimationVector1D,
        initialVelocity: AnimationVector1D
    ): AnimationVector1D {
        if (!::targetVector.isInitialized) {
            targetVector = initialValue.newVector()
        }

        for (i in 0 until targetVector.size) {
            targetVector[i] = floatDecaySpec.targetOf(initialValue.get(i), initialVelocity.get(i))
        }

        return targetVector
    }

    override fun getDurationNanos(
        initialValue: AnimationVector1D,
        initialVelocity: AnimationVector1D
    ): Long {
        if (!::velocityVector.isInitialized) {
            velocityVector = initialValue.newVector()
        }

        var result = 0L
        // The total duration is the longest per-component duration, e.g. 300 and 500 gives 500;
        // with no components it stays 0.
        for (i in 0 until velocityVector.size) {
            val duration = floatDecaySpec.durationOf(
                initialValue.get(i), initialVelocity.get(i)
            )
            result = maxOf(result, duration)
        }

        return result
    }
}
