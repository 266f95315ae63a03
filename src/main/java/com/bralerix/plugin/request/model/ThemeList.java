package com.bralerix.plugin.request.model;

import java.util.List;

/**
 * One page of the theme catalogue.
 */
public class ThemeList {
    /**
     * Null when the page lacks the key; the store checks before use.
     */
    public List<Item> themeList;
}
