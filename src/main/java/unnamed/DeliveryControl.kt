package unnamed

/**
 * A class for rule delivery control.
 *
 * @property priority the priority of the rule.
 * @property frequencyCapping the frequency capping defined for the rule.
 */
data class DeliveryControl(
    val priority: Long, val frequencyCapping: FrequencyCapping
)
