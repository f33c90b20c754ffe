/* Stand-in for Agora's ClientRoleOptions (io.agora.rtc:full-sdk needs Android native libraries that can't load here):
 * the options that come with a role change; the app only receives them. */
package io.agora.rtc2;

public class ClientRoleOptions {
}
