/*
 * Holds one non-null Boolean flag for showing the creator studio button.
 */
package noice.app.model.appconfig

data class CommonConfig(val show_creator_studio_button: Boolean)
