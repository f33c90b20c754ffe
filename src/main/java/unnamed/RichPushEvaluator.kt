/*
 * Decides whether a rich push campaign can be rendered, based on the collapsed and expanded
 * template types stored as JSON in the payload bundle. canShowRichPush reads both types through
 * the two private readers. It then requires at least one recognized type and applies the timer
 * rule, which depends on the device API level. The remaining public checks work on data that has
 * already been parsed: text, timer types and image widgets.
 */
package unnamed

import android.os.Build
import android.os.Bundle
import org.json.JSONObject

internal class RichPushEvaluator(
    private val logger: Logger2,
) {
    private val tag = "RichPush_5.0.1_Evaluator"

    private fun getCollapsedType(templateJson: Bundle): String? {
        try {
            // The moeFeatures string is parsed as JSON and must contain a richPush object;
            // malformed JSON or a missing richPush throws, which the catch below turns into a null
            // type.
            val richPushJson = templateJson.getString("moeFeatures")?.let { JSONObject(it).getJSONObject("richPush") }
            return if (richPushJson?.has("collapsed") == true)
                richPushJson.getJSONObject("collapsed").getString("type")
            else
                null
        } catch (t: Throwable) {
            logger.log(1, t) { "$tag getCollapsedType() : " }
            return null
        }
    }

    private fun getExpandedType(templateJson: Bundle): String? {
        try {
            val richPushJson = templateJson.getString("moeFeatures")?.let { JSONObject(it).getJSONObject("richPush") }
            return if (richPushJson?.has("expanded") == true)
                richPushJson.getJSONObject("expanded").getString("type")
            else
                null
        } catch (t: Throwable) {
            logger.log(1, t) { "$tag getExpandedType() : " }
            return null
        }
    }

    /**
     * Both the title and the message must contain non-whitespace text; one blank field is enough
     * to fail.
     */
    fun hasNonBlankText(defaultText: DefaultText): Boolean =
        !defaultText.title.isBlank() && !defaultText.message.isBlank()

    fun canShowRichPush(payload: CampaignPayload): Boolean =
        isSupportedCombination(getCollapsedType(payload.bundle), getExpandedType(payload.bundle), Build.VERSION.SDK_INT)

    /**
     * At least one type must be non-blank, at least one must appear in its supported list, and the
     * timer rule must pass. For example, a blank collapsed type with a null expanded type fails
     * the first clause, whatever the lists contain.
     */
    private fun isSupportedCombination(
        collapsedType: String?,
        expandedType: String?,
        apiLevel: Int,
    ): Boolean =
        (
            ((collapsedType != null && !collapsedType.isBlank()) || (expandedType != null && !expandedType.isBlank())) &&
                (
                    ((expandedType == null || expandedType.isBlank()) && supportedCollapsedTemplates.contains(collapsedType)) ||
                        ((collapsedType == null || collapsedType.isBlank()) && supportedExpandedTemplates.contains(expandedType)) ||
                        supportedCollapsedTemplates.contains(collapsedType) ||
                        supportedExpandedTemplates.contains(expandedType)
                ) && isSupportedByTimerRule(collapsedType, expandedType, apiLevel)
        )

    /**
     * Timer templates on either side need API level N or higher. For example, collapsed "timer" on
     * API 23 gives false, while the same type on API 24 passes.
     */
    private fun isSupportedByTimerRule(
        collapsedType: String?,
        expandedType: String?,
        apiLevel: Int,
    ): Boolean =
        (collapsedType != "timer" &&
            expandedType != "timer" &&
            collapsedType != "timerWithProgressbar" &&
            expandedType != "timerWithProgressbar" ||
            apiLevel >= Build.VERSION_CODES.N)

    /**
     * Returns false whenever either type is null, even if the other one is a timer type.
     */
    fun hasTimerType(collapsedType: String?, expandedType: String?): Boolean =
        collapsedType?.let {
            expandedType?.let {
                collapsedType == "timer" ||
                    expandedType == "timer" ||
                    collapsedType == "timerWithProgressbar" ||
                    expandedType == "timerWithProgressbar"
            } ?: false
        } ?: false

    /**
     * Same null rule as hasTimerType: both types must be non-null before either is compared.
     */
    fun hasTimerWithProgressbar(collapsedType: String?, expandedType: String?): Boolean =
        collapsedType?.let {
            expandedType?.let {
                collapsedType == "timerWithProgressbar" ||
                    expandedType == "timerWithProgressbar"
            } ?: false
        } ?: false

    /**
     * Only a widget with id 0 and type "image" counts; image widgets with any other id are
     * ignored.
     */
    fun hasImageElement(card: Card): Boolean {
        card.widgets.forEach {
            if (it.id == 0 && "image" == it.type) {
                return true
            }
        }
        return false
    }
}
