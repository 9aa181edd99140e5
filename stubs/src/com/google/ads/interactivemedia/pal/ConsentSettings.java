/*
 * Stand-in for play-services-pal (ConsentSettings), which the registry does not serve. Written
 * from the app's calls only: it holds whether the user allows storage, read by NonceLoader.
 */
package com.google.ads.interactivemedia.pal;

public final class ConsentSettings {

    private final boolean allowStorage;

    private ConsentSettings(boolean allowStorage) {
        this.allowStorage = allowStorage;
    }

    public static Builder builder() {
        return new Builder();
    }

    public boolean allowStorage() {
        return allowStorage;
    }

    public static final class Builder {
        private boolean allowStorage;

        private Builder() {
        }

        public Builder allowStorage(boolean allowStorage) {
            this.allowStorage = allowStorage;
            return this;
        }

        public ConsentSettings build() {
            return new ConsentSettings(allowStorage);
        }
    }
}
