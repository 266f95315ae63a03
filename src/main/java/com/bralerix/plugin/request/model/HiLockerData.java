package com.bralerix.plugin.request.model;

import java.util.List;

/**
 * The locker images; each image_url is relative to base_url.
 */
public class HiLockerData<T> {
    /**
     * Names follow the JSON keys that Gson maps, so renaming them breaks parsing.
     */
    private String base_url;
    private List<T> images;

    public String getBase_url() {
        return base_url;
    }

    public List<T> getImages() {
        return images;
    }
}
