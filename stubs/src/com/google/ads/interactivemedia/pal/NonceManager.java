/*
 * Stand-in for play-services-pal (NonceManager), which the registry does not serve. Written from
 * the app's calls only: it holds a nonce made by NonceLoader; the playback signals go nowhere.
 */
package com.google.ads.interactivemedia.pal;

public final class NonceManager {

    private final String nonce;

    NonceManager(String nonce) {
        this.nonce = nonce;
    }

    public String getNonce() {
        return nonce;
    }

    public void sendPlaybackStart() {
    }

    public void sendPlaybackEnd() {
    }
}
