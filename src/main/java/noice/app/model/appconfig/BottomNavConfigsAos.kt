/*
 * Wraps one nullable BottomNavConfigs value in an immutable data class.
 */
package noice.app.model.appconfig

data class BottomNavConfigsAos(val bottomNavConfigs: BottomNavConfigs?)
