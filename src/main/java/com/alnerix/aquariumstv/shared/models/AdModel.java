package com.alnerix.aquariumstv.shared.models;

/**
 * The feed's ad settings: the VAST tag (with macros), the ad SDK type ("default" needs no PAL
 * nonce) and the seconds between mid-roll breaks (0 for none).
 */
public class AdModel {
    private String vastURL;
    private String sdk_type;
    private int ad_break_interval;

    public String getVastURL() { return vastURL; }
    public String getSdk_type() { return sdk_type; }
    public int getAd_break_interval() { return ad_break_interval; }
}
