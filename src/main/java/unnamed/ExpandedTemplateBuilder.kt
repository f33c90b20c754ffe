/*
 * Picks and runs the builder for a notification's expanded layout by the string in
 * template.expandedTemplate.type, and returns whether that builder built a layout. The two timer
 * types also need the template to be a TimedTemplate and pass progressProperties along. Stylized
 * basic, carousel and banner types go to their own builders with context, template, metadata and
 * sdkInstance. A missing expanded template or an unknown type yields false.
 */
package unnamed

import android.content.Context

internal class ExpandedTemplateBuilder(
    val context: Context,
    val template: Template,
    val metaData: NotificationMetaData,
    val sdkInstance: SdkInstance,
    val progressProperties: ProgressProperties
) {
    /**
     * Prefix for this class's log lines.
     */
    private val TAG = "RichPush_5.0.1_ExpandedTemplateBuilder"

    fun buildNotification(): Boolean {
        // With no expanded template there is nothing to build, so no builder is created.
        if (template.expandedTemplate == null) {
            return false
        }
        // Types match exact strings only, so any other spelling or case falls to the else branch.
        return when (template.expandedTemplate.type) {
            "timer" -> {
                // create timer template
                if (template is TimedTemplate && TimerTemplateBuilder(
                        context,
                        template,
                        metaData,
                        sdkInstance,
                        progressProperties
                    ).buildTimerTemplate())
                    // The TimedTemplate check runs first, so a "timer" type on any other template
                    // returns false without creating a builder.
                    true else false
            }

            "timerWithProgressbar" -> {
                // create progress template
                if (template is TimedTemplate && TimerTemplateBuilder(
                        context, template,
                        metaData,
                        sdkInstance,
                        progressProperties
                    ).buildTimerWithProgressTemplate())
                    // Same check as "timer", but it calls buildTimerWithProgressTemplate instead
                    // of buildTimerTemplate.
                    true else false
            }

            "stylizedBasic" -> {
                // stylized basic template
                StylizedBasicTemplateBuilder(
                    context, template,
                    metaData,
                    sdkInstance
                ).buildExpandedStylizedBasic2()
            }

            "imageCarousel" -> {
                // create image carousel template
                CarouselTemplateBuilder(
                    context, template,
                    metaData, sdkInstance
                ).buildCarousel()

            }

            "imageBanner" -> {
                // create image banner template
                ImageBannerTemplateBuilder(
                    context, template,
                    metaData, sdkInstance
                ).buildImageBanner()

            }

            "imageBannerText" -> {
                // create image banner template with text
                ImageBannerTemplateBuilder(
                    context, template,
                    metaData, sdkInstance
                ).buildImageBannerText()
            }

            else -> {
                // template type is not supported
                sdkInstance.logger.log {
                    "$TAG build() : Given expanded state not supported. Mode: ${template.expandedTemplate.type}"
                }
                // The unsupported type is logged before false is returned.
                false
            }
        }
    }
}
