/*
 * Returns the JVM's http.agent system property, or an empty string if it is unset.
 */
package unnamed

fun getUserAgent(): String {
    return System.getProperty("http.agent") ?: ""
}
