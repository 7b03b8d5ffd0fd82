/*
 * Stand-in for the live-push SDK behind ui.streamlive.LiveStreamingActivity, which can't be had:
 * pushing the camera and microphone to a streaming server needs the SDK, the device's camera and
 * that server. This plain stand-in takes the push address, accepts it when it is an rtmp://
 * address, and keeps the pushing state the screen shows; it captures and sends nothing.
 */
package standin.livepush;

public final class LivePusher {
    private String url;
    private boolean pushing;

    /** Starts pushing to url; false (and not pushing) when url is not an rtmp:// address. */
    public boolean start(String url) {
        pushing = url != null && url.startsWith("rtmp://");
        this.url = pushing ? url : null;
        return pushing;
    }

    public void stop() {
        pushing = false;
    }

    public boolean isPushing() {
        return pushing;
    }

    /** The address being pushed to, or null. */
    public String getUrl() {
        return url;
    }
}
