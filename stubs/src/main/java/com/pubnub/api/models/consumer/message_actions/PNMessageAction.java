/* Stand-in for the PubNub Java SDK (com.pubnub:pubnub-gson, not served here): only the members the app calls. Messages, presence and history live in memory within this process (no network). */
package com.pubnub.api.models.consumer.message_actions;

public class PNMessageAction {
    private String type, value, uuid;
    private Long messageTimetoken, actionTimetoken;
    public PNMessageAction(String type, String value, Long messageTimetoken, Long actionTimetoken, String uuid) {
        this.type = type; this.value = value; this.messageTimetoken = messageTimetoken; this.actionTimetoken = actionTimetoken; this.uuid = uuid;
    }
    public String getType() { return type; }
    public String getValue() { return value; }
    public Long getMessageTimetoken() { return messageTimetoken; }
    public Long getActionTimetoken() { return actionTimetoken; }
    public String getUuid() { return uuid; }
}
