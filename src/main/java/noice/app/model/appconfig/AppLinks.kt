/*
 * Holds app link settings; premium_faq is a nullable string.
 */
package noice.app.model.appconfig

data class AppLinks(
  val premium_faq: String?
)
