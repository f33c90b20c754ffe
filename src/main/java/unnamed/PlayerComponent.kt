package unnamed

/**
 * A part the player screen can hold on to. BasePlayerActivity keeps a slot for one
 * (playerComponent) and calls nothing on it.
 */
interface PlayerComponent
