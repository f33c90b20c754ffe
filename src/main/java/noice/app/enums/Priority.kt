package noice.app.enums

/**
 * Where an item sits in the play queue: the one playing, the ones the user added by hand, and the
 * ones queued automatically. type is the value stored in ExoNotificationData.priority/startType
 * (0 is kept free: a parcelled startType of 0 reads back as null).
 */
enum class Priority(val type: Int) {
    PLAYING(1),
    MANUAL(2),
    AUTOMATIC(3)
}
