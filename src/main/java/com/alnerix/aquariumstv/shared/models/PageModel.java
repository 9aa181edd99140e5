/*
 * Gson fills one page from each entry of the feed's pages list, with the about page's contacts.
 * organizeData then maps each page to its container playlist, and getPage and getHomePageId search
 * these pages by title, client class, type id or id.
 */
package com.alnerix.aquariumstv.shared.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.List;

/**
 * One page of the feed's menu. It travels as the "pageModel" extra in its JSON form.
 */
public class PageModel implements Parcelable {
    /**
     * page_id links the page to its container playlist, while page_type_id is what getHomePageId
     * returns and what the PAGE_ID beacon macro sends.
     */
    private int page_id;
    private int page_type_id;
    /**
     * Compared with equalsIgnoreCase by getPage, and the value "home" marks the home page.
     */
    private String page_client_class;
    private String menu_title;
    private String page_menu_icon;
    private String title;
    private String description;
    private String background;
    private String footer_text;
    private List<Contact> contacts;

    public int getPage_id() { return page_id; }
    public int getPage_type_id() { return page_type_id; }
    public String getPage_client_class() { return page_client_class; }
    public String getMenu_title() { return menu_title; }
    public String getPage_menu_icon() { return page_menu_icon; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public String getBackground() { return background; }
    public String getFooter_text() { return footer_text; }
    public List<Contact> getContacts() { return contacts; }

    /**
     * A contact of the about page: a name, its logo and the link it opens.
     */
    public static class Contact {
        private String name;
        private String logo;
        private String url;

        public String getName() { return name; }
        public String getLogo() { return logo; }
        public String getUrl() { return url; }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole page, contacts included, is written as one JSON string, so the reader has no
        // field order to match.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<PageModel> CREATOR = new Creator<PageModel>() {
        @Override
        public PageModel createFromParcel(Parcel in) {
            // Gson rebuilds every field, including the contacts list, from the single string
            // written above.
            return new Gson().fromJson(in.readString(), PageModel.class);
        }

        @Override
        public PageModel[] newArray(int size) {
            return new PageModel[size];
        }
    };
}
