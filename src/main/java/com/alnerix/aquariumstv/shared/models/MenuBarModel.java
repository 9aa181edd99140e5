/*
 * Holds the menu bar's icon and its three text colours (normal, hover, selected), parsed from the
 * feed's menu_bar object.
 */
package com.alnerix.aquariumstv.shared.models;

public class MenuBarModel {
    private String menu_icon;
    private String menu_text_color;
    private String menu_text_color_hover;
    private String menu_text_color_selected;

    public String getMenu_icon() { return menu_icon; }
    public String getMenu_text_color() { return menu_text_color; }
    public String getMenu_text_color_hover() { return menu_text_color_hover; }
    public String getMenu_text_color_selected() { return menu_text_color_selected; }
}
