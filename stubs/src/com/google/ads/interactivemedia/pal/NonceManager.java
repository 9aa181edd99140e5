/*
 * Stand-in for play-services-pal (NonceManager), which the registry does not serve. Written from
 * the app's calls only: it holds a nonce made by NonceLoader and counts the playback start and
 * end signals it is sent; nothing is sent anywhere.
 */
package com.google.ads.interactivemedia.pal;

public final class NonceManager {

    private final String nonce;
    private final NonceRequest request;
    private int playbackStartCount;
    private int playbackEndCount;

    NonceManager(String nonce, NonceRequest request) {
        this.nonce = nonce;
        this.request = request;
    }

    public String getNonce() {
        return nonce;
    }

    /** The request this nonce was made for. */
    public NonceRequest getRequest() {
        return request;
    }

    public void sendPlaybackStart() {
        playbackStartCount++;
    }

    public void sendPlaybackEnd() {
        playbackEndCount++;
    }

    public int getPlaybackStartCount() {
        return playbackStartCount;
    }

    public int getPlaybackEndCount() {
        return playbackEndCount;
    }
}
