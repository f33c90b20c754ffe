package unnamed

import noice.app.utils.pubnub.SafePubNubBase

/**
 * Base of the live repositories that talk to PubNub: the safe subscription helpers plus the PubNub log.
 */
abstract class PubNubRepositoryBase : SafePubNubBase() {
    val logger = PubNubLogger
}
