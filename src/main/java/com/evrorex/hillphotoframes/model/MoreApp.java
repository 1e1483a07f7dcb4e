/*
 * Holds a promoted app's title, icon URL and link, set once in the constructor. The getters return
 * them exactly as given, and callers trim the URL and link themselves.
 */
package com.evrorex.hillphotoframes.model;

/**
 * A promoted app, as listed in assets/more_apps.json.
 */
public class MoreApp {
    private final String title;
    private final String iconUrl;
    private final String link;

    public MoreApp(String title, String iconUrl, String link) {
        this.title = title;
        this.iconUrl = iconUrl;
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getLink() {
        return link;
    }
}
