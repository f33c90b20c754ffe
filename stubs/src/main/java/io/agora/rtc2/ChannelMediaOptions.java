/* Stand-in for Agora's ChannelMediaOptions (io.agora.rtc:full-sdk needs Android native libraries that can't load
 * here): the subscription options the app sets after joining. */
package io.agora.rtc2;

public class ChannelMediaOptions {
    public Boolean autoSubscribeAudio;
    public Boolean autoSubscribeVideo;
}
