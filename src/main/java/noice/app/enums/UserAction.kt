package noice.app.enums

/**
 * The user actions sent to and read from the community service (`v1/user-action`); [action] is
 * the value in MediaAction.action and in an entity's meta.userActions.
 */
enum class UserAction(val action: String) {
    FOLLOW("follow"),
    LIKE("like"),
    DISLIKE("dislike"),
    REVIEW("review")
}
