/* Stand-in for MoEngage's AppStatus (the MoEngage SDK is not served): install or update. */
package com.moengage.core.model;

public enum AppStatus {
    INSTALL,
    UPDATE
}
