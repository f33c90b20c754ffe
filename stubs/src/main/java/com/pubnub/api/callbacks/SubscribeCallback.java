/* Stand-in for the PubNub Java SDK (com.pubnub:pubnub-gson, not served here): only the members the app calls. Messages, presence and history live in memory within this process (no network). */
package com.pubnub.api.callbacks;

import com.pubnub.api.PubNub;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.objects_api.channel.PNChannelMetadataResult;
import com.pubnub.api.models.consumer.objects_api.membership.PNMembershipResult;
import com.pubnub.api.models.consumer.objects_api.uuid.PNUUIDMetadataResult;
import com.pubnub.api.models.consumer.pubsub.PNMessageResult;
import com.pubnub.api.models.consumer.pubsub.PNPresenceEventResult;
import com.pubnub.api.models.consumer.pubsub.PNSignalResult;
import com.pubnub.api.models.consumer.pubsub.files.PNFileEventResult;
import com.pubnub.api.models.consumer.pubsub.message_actions.PNMessageActionResult;

/**
 * Subclasses must implement status, message and presence; the other six event hooks have empty
 * bodies, so events of those kinds are ignored unless a subclass overrides them.
 */
public abstract class SubscribeCallback {
    public abstract void status(PubNub pubnub, PNStatus pnStatus);
    public abstract void message(PubNub pubnub, PNMessageResult pnMessageResult);
    public abstract void presence(PubNub pubnub, PNPresenceEventResult pnPresenceEventResult);
    public void signal(PubNub pubnub, PNSignalResult pnSignalResult) {}
    public void uuid(PubNub pubnub, PNUUIDMetadataResult pnUUIDMetadataResult) {}
    public void channel(PubNub pubnub, PNChannelMetadataResult pnChannelMetadataResult) {}
    public void membership(PubNub pubnub, PNMembershipResult pnMembershipResult) {}
    public void messageAction(PubNub pubnub, PNMessageActionResult pnMessageActionResult) {}
    public void file(PubNub pubnub, PNFileEventResult pnFileEventResult) {}
}
