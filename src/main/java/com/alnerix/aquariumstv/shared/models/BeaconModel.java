/*
 * Holds the two beacon URLs that the manifest's beacons object carries.
 */
package com.alnerix.aquariumstv.shared.models;

public class BeaconModel {
    private String url;
    private String url_session;

    public String getUrl() { return url; }
    public String getUrl_session() { return url_session; }
}
