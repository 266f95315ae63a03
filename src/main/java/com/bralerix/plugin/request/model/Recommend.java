package com.bralerix.plugin.request.model;

/**
 * A recommended app: its picture and package.
 */
public class Recommend {
    /**
     * Names follow the JSON keys that Gson fills; renaming breaks parsing.
     */
    private String img;
    private String pkg_name;

    public String getImg() {
        return img;
    }

    public String getPkg_name() {
        return pkg_name;
    }
}
