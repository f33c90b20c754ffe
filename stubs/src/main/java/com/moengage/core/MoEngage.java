/*
 * Stand-in for MoEngage's SDK entry point (com.moengage:moe-android-sdk is not served). It keeps the
 * configuration the app builds and marks the SDK initialised; it sends nothing anywhere.
 */
package com.moengage.core;

import android.app.Application;

import com.moengage.core.config.FcmConfig;
import com.moengage.core.config.NotificationConfig;

/**
 * Builder collects the app id and optional notification and FCM configs (null unless set); build()
 * freezes them into an instance that initialiseDefaultInstance stores statically, replacing any
 * earlier one.
 */
public final class MoEngage {

    private static volatile MoEngage defaultInstance;

    private final Application application;
    private final String appId;
    private final NotificationConfig notificationConfig;
    private final FcmConfig fcmConfig;

    private MoEngage(Builder builder) {
        this.application = builder.application;
        this.appId = builder.appId;
        this.notificationConfig = builder.notificationConfig;
        this.fcmConfig = builder.fcmConfig;
    }

    public static void initialiseDefaultInstance(MoEngage moEngage) {
        defaultInstance = moEngage;
    }

    /** The instance given to initialiseDefaultInstance, or null before that. */
    public static MoEngage getDefaultInstance() {
        return defaultInstance;
    }

    public String getAppId() {
        return appId;
    }

    public static final class Builder {
        private final Application application;
        private final String appId;
        private NotificationConfig notificationConfig;
        private FcmConfig fcmConfig;

        public Builder(Application application, String appId) {
            this.application = application;
            this.appId = appId;
        }

        public Builder configureNotificationMetaData(NotificationConfig config) {
            this.notificationConfig = config;
            return this;
        }

        public Builder configureFcm(FcmConfig config) {
            this.fcmConfig = config;
            return this;
        }

        public MoEngage build() {
            return new MoEngage(this);
        }
    }
}
