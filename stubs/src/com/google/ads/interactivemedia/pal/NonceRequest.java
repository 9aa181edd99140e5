/*
 * Stand-in for play-services-pal (NonceRequest), which the registry does not serve. Written from
 * the app's calls only: the player and session facts a nonce is made for, with getters.
 */
package com.google.ads.interactivemedia.pal;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class NonceRequest {

    private final String omidVersion;
    private final String omidPartnerVersion;
    private final String omidPartnerName;
    private final String playerType;
    private final String playerVersion;
    private final String ppid;
    private final String sessionId;
    private final Set<Integer> supportedApiFrameworks;
    private final boolean willAdAutoPlay;
    private final boolean willAdPlayMuted;

    private NonceRequest(Builder builder) {
        omidVersion = builder.omidVersion;
        omidPartnerVersion = builder.omidPartnerVersion;
        omidPartnerName = builder.omidPartnerName;
        playerType = builder.playerType;
        playerVersion = builder.playerVersion;
        ppid = builder.ppid;
        sessionId = builder.sessionId;
        supportedApiFrameworks =
                Collections.unmodifiableSet(new LinkedHashSet<>(builder.supportedApiFrameworks));
        willAdAutoPlay = builder.willAdAutoPlay;
        willAdPlayMuted = builder.willAdPlayMuted;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getOmidVersion() {
        return omidVersion;
    }

    public String getOmidPartnerVersion() {
        return omidPartnerVersion;
    }

    public String getOmidPartnerName() {
        return omidPartnerName;
    }

    public String getPlayerType() {
        return playerType;
    }

    public String getPlayerVersion() {
        return playerVersion;
    }

    public String getPpid() {
        return ppid;
    }

    public String getSessionId() {
        return sessionId;
    }

    public Set<Integer> getSupportedApiFrameworks() {
        return supportedApiFrameworks;
    }

    public boolean getWillAdAutoPlay() {
        return willAdAutoPlay;
    }

    public boolean getWillAdPlayMuted() {
        return willAdPlayMuted;
    }

    public static final class Builder {
        private String omidVersion = "";
        private String omidPartnerVersion = "";
        private String omidPartnerName = "";
        private String playerType = "";
        private String playerVersion = "";
        private String ppid = "";
        private String sessionId = "";
        private Set<Integer> supportedApiFrameworks = Collections.emptySet();
        private boolean willAdAutoPlay;
        private boolean willAdPlayMuted;

        private Builder() {
        }

        public Builder omidVersion(String omidVersion) {
            this.omidVersion = orEmpty(omidVersion);
            return this;
        }

        public Builder omidPartnerVersion(String omidPartnerVersion) {
            this.omidPartnerVersion = orEmpty(omidPartnerVersion);
            return this;
        }

        public Builder omidPartnerName(String omidPartnerName) {
            this.omidPartnerName = orEmpty(omidPartnerName);
            return this;
        }

        public Builder playerType(String playerType) {
            this.playerType = orEmpty(playerType);
            return this;
        }

        public Builder playerVersion(String playerVersion) {
            this.playerVersion = orEmpty(playerVersion);
            return this;
        }

        public Builder ppid(String ppid) {
            this.ppid = orEmpty(ppid);
            return this;
        }

        public Builder sessionId(String sessionId) {
            this.sessionId = orEmpty(sessionId);
            return this;
        }

        public Builder supportedApiFrameworks(Set<Integer> supportedApiFrameworks) {
            this.supportedApiFrameworks = supportedApiFrameworks == null
                    ? Collections.emptySet() : supportedApiFrameworks;
            return this;
        }

        public Builder willAdAutoPlay(boolean willAdAutoPlay) {
            this.willAdAutoPlay = willAdAutoPlay;
            return this;
        }

        public Builder willAdPlayMuted(boolean willAdPlayMuted) {
            this.willAdPlayMuted = willAdPlayMuted;
            return this;
        }

        public NonceRequest build() {
            return new NonceRequest(this);
        }

        private static String orEmpty(String value) {
            return value == null ? "" : value;
        }
    }
}
