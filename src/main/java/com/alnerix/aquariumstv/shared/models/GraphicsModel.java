/*
 * Holds the feed's graphics settings, parsed by Gson from the feed's graphics object. A feed
 * without that object leaves a default instance, with null strings and false flags.
 */
package com.alnerix.aquariumstv.shared.models;

public class GraphicsModel {
    private String homeScreen;
    private String appLogo;
    private boolean rtl;
    private boolean show_carousels;
    private boolean my_list_enabled;
    private String watermark_image;
    private String watermark_player_permanent;
    private String play_pause_btn_color;

    public String getHomeScreen() { return homeScreen; }
    public String getAppLogo() { return appLogo; }
    public boolean isRtl() { return rtl; }
    public boolean isShow_carousels() { return show_carousels; }
    public boolean isMy_list_enabled() { return my_list_enabled; }
    public String getWatermark_image() { return watermark_image; }
    public String getWatermark_player_permanent() { return watermark_player_permanent; }
    /**
     * Used only when it has a value, and it must be a string Color.parseColor accepts, such as
     * "#RRGGBB".
     */
    public String getPlay_pause_btn_color() { return play_pause_btn_color; }
}
