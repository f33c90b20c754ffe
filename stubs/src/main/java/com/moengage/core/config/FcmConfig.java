/*
 * Stand-in for MoEngage's FCM configuration (the MoEngage SDK is not served): whether the SDK
 * registers for push tokens itself.
 */
package com.moengage.core.config;

public final class FcmConfig {
    public final boolean isRegistrationEnabled;

    public FcmConfig(boolean isRegistrationEnabled) {
        this.isRegistrationEnabled = isRegistrationEnabled;
    }
}
