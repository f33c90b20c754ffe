/*
 * Holds one CustomExecutor, either passed in or built with the default thread factory; the
 * no-argument form uses pool size 5 and a 5-minute keep-alive.
 */
package unnamed

import java.util.concurrent.TimeUnit

class ExecutorHolder {

    constructor(
        poolSize: Int,
        keepAliveTime: Long,
        timeUnit: TimeUnit,
    ) : this(
        CustomExecutor(
            ThreadFactories.DEFAULT,
            poolSize,
            keepAliveTime,
            timeUnit
        )
    )

    constructor() : this(5, 5, TimeUnit.MINUTES)

    val executor: CustomExecutor

    constructor(delegate: CustomExecutor) {
        this.executor = delegate
    }

    fun shutdown() {
        executor.shutdown()
    }
}
