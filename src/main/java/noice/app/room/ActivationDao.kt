/*
 * Declares adding, deleting and a nullable per-user lookup of EventActivation records.
 */
package noice.app.room

import noice.app.modules.onboarding.models.EventActivation

interface ActivationDao {

    fun addEvent(eventActivation: EventActivation)

    fun deleteEvent(eventActivation: EventActivation)

    fun getEvent(userId: String): EventActivation?

}
