/*
 * Stand-in for play-services-pal (NonceRequest), which the registry does not serve. Written from
 * the app's calls only: the player and session facts a nonce is made for; the stand-in's nonce
 * uses the player, the session and the ppid.
 */
package com.google.ads.interactivemedia.pal;

import java.util.Set;

public final class NonceRequest {

    final String playerType;
    final String playerVersion;
    final String ppid;
    final String sessionId;

    private NonceRequest(Builder builder) {
        playerType = builder.playerType;
        playerVersion = builder.playerVersion;
        ppid = builder.ppid;
        sessionId = builder.sessionId;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private String playerType = "";
        private String playerVersion = "";
        private String ppid = "";
        private String sessionId = "";

        /**
         * This setter, supportedApiFrameworks, willAdAutoPlay and willAdPlayMuted all drop their
         * argument in this stub, whereas PAL's builder keeps each value in the request.
         */
        public Builder omidVersion(String omidVersion) {
            return this;
        }

        public Builder omidPartnerVersion(String omidPartnerVersion) {
            return this;
        }

        public Builder omidPartnerName(String omidPartnerName) {
            return this;
        }

        public Builder playerType(String playerType) {
            this.playerType = playerType;
            return this;
        }

        public Builder playerVersion(String playerVersion) {
            this.playerVersion = playerVersion;
            return this;
        }

        public Builder ppid(String ppid) {
            this.ppid = ppid;
            return this;
        }

        public Builder sessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public Builder supportedApiFrameworks(Set<Integer> supportedApiFrameworks) {
            return this;
        }

        public Builder willAdAutoPlay(boolean willAdAutoPlay) {
            return this;
        }

        public Builder willAdPlayMuted(boolean willAdPlayMuted) {
            return this;
        }

        public NonceRequest build() {
            return new NonceRequest(this);
        }
    }
}
