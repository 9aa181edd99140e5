package com.alnerix.aquariumstv.shared.models;

import java.util.Map;

/**
 * The channel's manifest: its splash screen, its content feed (one per store country where the
 * manifest lists them) and its beacon URLs.
 */
public class ManifestModel {
    private String splash_screen;
    private String content_feed_url;
    private Map<String, String> country_content_feeds;
    private BeaconModel beacons;

    public String getSplash_screen() { return splash_screen; }
    public String getContent_feed_url() { return content_feed_url; }
    public Map<String, String> getCountry_content_feeds() { return country_content_feeds; }
    public BeaconModel getBeacons() { return beacons; }
}
