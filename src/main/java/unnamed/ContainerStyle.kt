/*
 * Holds one background color string and shows it in readable toString output.
 */
package unnamed

class ContainerStyle(val backgroundColor: String) {
    override fun toString(): String = "ContainerStyle(backgroundColor='$backgroundColor')"
}
