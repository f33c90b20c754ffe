/*
 * Builds a Template from another one plus timer properties, which toString appends.
 */
package unnamed

class TimedTemplate(template: Template, val timerProperties: TimerProperties) : Template(template) {
    override fun toString(): String {
        return "Template(template=" + super.toString() + "timerProperties=" + timerProperties + ")"
    }
}
