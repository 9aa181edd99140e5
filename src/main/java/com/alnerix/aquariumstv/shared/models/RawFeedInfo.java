package com.alnerix.aquariumstv.shared.models;

/**
 * The logic server's answer: where the manifest is.
 */
public class RawFeedInfo {
    private String finalClickUrl;

    public String getfinalClickUrl() { return finalClickUrl; }
}
