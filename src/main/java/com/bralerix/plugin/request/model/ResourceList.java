package com.bralerix.plugin.request.model;

import java.util.List;

/**
 * The theme apks this app already knows, from the asset theme_default_apk.json.
 */
public class ResourceList {
    /**
     * Null when the asset has none, which ThemeRepository checks before use.
     */
    public List<Item> resource_list;
}
