/* Stand-in for the PubNub Java SDK (com.pubnub:pubnub-gson, not served here): only the members the app calls. Messages, presence and history live in memory within this process (no network). */
package com.pubnub.api.enums;

public enum PNStatusCategory {
    PNUnknownCategory, PNAcknowledgmentCategory, PNAccessDeniedCategory, PNTimeoutCategory, PNNetworkIssuesCategory,
    PNConnectedCategory, PNReconnectedCategory, PNDisconnectedCategory, PNUnexpectedDisconnectCategory,
    PNCancelledCategory, PNBadRequestCategory, PNMalformedFilterExpressionCategory, PNMalformedResponseCategory,
    PNDecryptionErrorCategory, PNTLSConnectionFailedCategory, PNTLSUntrustedCertificateCategory,
    PNRequestMessageCountExceededCategory, PNReconnectionAttemptsExhausted
}
