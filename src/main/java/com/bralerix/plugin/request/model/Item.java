package com.bralerix.plugin.request.model;

/**
 * A theme of the catalogue; key names the item's kind where it is not a plain theme.
 */
public class Item {
    public String pkgName;
    public String image;
    /**
     * Public fields filled by Gson; their names follow the JSON keys.
     */
    public String key;
}
