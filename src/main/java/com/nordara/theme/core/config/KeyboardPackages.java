/*
 * Holds a set of keyboard package names, most decoded from Base64 when the class loads, and five
 * static tables that map those names to integer priorities. getPriority checks KeyboardConfig
 * flags in a fixed order: main (then special or default), group A, group C, group B. The first
 * flag that is set picks one table, and the method returns that table's value for the name. It
 * returns 0 when the name is missing from that table or no flag is set. The tables are public,
 * mutable LinkedHashMaps, so they keep insertion order and any caller can change them.
 */
package com.nordara.theme.core.config;

import android.util.Base64;

import java.util.LinkedHashMap;

public class KeyboardPackages {

    /**
     * Static fields initialise in textual order, and each call to decodeBase64 runs during class
     * initialisation, so a bad string here fails loading the whole class.
     */
    public static final String PRIMARY_PACKAGE = decodeBase64("Y29tLnFpc2llbW9qaS5pbnB1dG1ldGhvZA==");
    public static final String TERTIARY_PACKAGE = decodeBase64("Y29tLmVtb2ppLmNvb2xrZXlib2FyZA==");
    public static final String SECONDARY_PACKAGE = decodeBase64("Y29tLmVtb2ppLmlrZXlib2FyZA==");
    /**
     * UNLISTED_PACKAGE is in none of the tables below, so getPriority returns 0 for it under every
     * flag.
     */
    public static final String UNLISTED_PACKAGE = decodeBase64("Y29tLmtpa2F0ZWNoLmtleWJvYXJkLmVtb2ppLmluZGlhbg==");
    public static final String LOW_PRIORITY_PACKAGE = decodeBase64("Y29tLmlrZXlib2FyZC50aGVtZS5wZXRhbA==");
    public static final String ZERO_PRIORITY_PACKAGE = decodeBase64("ZW1vamkua2V5Ym9hcmQudGVjbGFkby5GQi5pbnN0YS53aGF0cy5zbmFw");
    public static final String FIRST_EXTRA_PACKAGE = decodeBase64("Y29tLmVtb2ppLmtleWJvYXJkLnRoZW1lLmZiLnNuYXAud2hhdHMuYW5pbW9qaS5ob3Q=");
    public static final String SECOND_EXTRA_PACKAGE = decodeBase64("bWVycnkuY2hyaXN0bWFzLmtleWJvYXJkLmVtb2ppLmhhcHB5");
    public static final String THIRD_EXTRA_PACKAGE = decodeBase64("Y29tLmVtb2ppLmtleWJvYXJkLnBob3RvLmN1c3RvbS50aGVtZS5tZXNzZW5nZXI=");
    public static final String FOURTH_EXTRA_PACKAGE = decodeBase64("Y29tLnNhZmUua2V5Ym9hcmQuZW1vamkua2V5Ym9hcmQudGhlbWUubWVzc2VuZ2Vy");

    public static final String FIRST_TRAILING_PACKAGE = decodeBase64("a2lrYS5lbW9qaS5rZXlib2FyZC50ZWNsYWRvcy5jbGF2aWVy");
    public static final String SECOND_TRAILING_PACKAGE = decodeBase64("a2lrYS5lbW9qaS5rZXlib2FyZC50ZWNsYWRvLmNsYXZpZXIudHlwZQ==");
    public static final String THIRD_TRAILING_PACKAGE = decodeBase64("a2lrYS5lbW9qaS5rZXlib2FyZC50ZWNsYWRvLmNsYXZpZXIuaW5wdXQ=");
    public static final String FOURTH_TRAILING_PACKAGE = decodeBase64("a2lrYS5lbW9qaS5rZXlib2FyZC5jbGF2aWVyLmlucHV0");

    public static final String FIFTH_TRAILING_PACKAGE = decodeBase64("a2lrYS5lbW9qaS5rZXlib2FyZC50ZWNsYWRvLnR5cGU=");
    public static final String SIXTH_TRAILING_PACKAGE = decodeBase64("a2lrYS5lbW9qaS5rZXlib2FyZC50ZWNsYWRvLmlucHV0");

    // The keyboard AppLauncher promotes by name.
    public static final String COOL_KEYBOARD_PACKAGE = "com.emoji.coolkeyboard";

    /**
     * Read only when the main flag is set without the special flag; for example, PRIMARY_PACKAGE
     * gets 129, SECONDARY_PACKAGE 34 and TERTIARY_PACKAGE 10.
     */
    public static LinkedHashMap<String, Integer> defaultPriorities = new LinkedHashMap<>();
    static {
        defaultPriorities.put(PRIMARY_PACKAGE, 129);
        defaultPriorities.put(TERTIARY_PACKAGE, 10);
        defaultPriorities.put(SECONDARY_PACKAGE, 34);
        defaultPriorities.put(LOW_PRIORITY_PACKAGE, 1);
        // An explicit 0 gives the same result from getPriority as leaving the name out, since
        // missing names also fall through to 0.
        defaultPriorities.put(ZERO_PRIORITY_PACKAGE, 0);
        defaultPriorities.put(FIRST_EXTRA_PACKAGE, 0);
        defaultPriorities.put(SECOND_EXTRA_PACKAGE, 0);
        defaultPriorities.put(THIRD_EXTRA_PACKAGE, 0);
        defaultPriorities.put(FOURTH_EXTRA_PACKAGE, 0);

        defaultPriorities.put(FIRST_TRAILING_PACKAGE, 0);
        defaultPriorities.put(SECOND_TRAILING_PACKAGE, 0);
        defaultPriorities.put(THIRD_TRAILING_PACKAGE, 0);
        defaultPriorities.put(FOURTH_TRAILING_PACKAGE, 0);
        defaultPriorities.put(FIFTH_TRAILING_PACKAGE, 0);
        defaultPriorities.put(SIXTH_TRAILING_PACKAGE, 0);
    }

    /**
     * LOW_PRIORITY_PACKAGE and ZERO_PRIORITY_PACKAGE are absent here, so under this table
     * LOW_PRIORITY_PACKAGE drops from 1 to 0.
     */
    public static LinkedHashMap<String, Integer> specialPriorities = new LinkedHashMap<>();
    static {
        specialPriorities.put(SECONDARY_PACKAGE, 132701);
        specialPriorities.put(PRIMARY_PACKAGE, 212401);
        specialPriorities.put(TERTIARY_PACKAGE, 30801);
        specialPriorities.put(FIRST_EXTRA_PACKAGE, 0);
        specialPriorities.put(SECOND_EXTRA_PACKAGE, 0);
        specialPriorities.put(THIRD_EXTRA_PACKAGE, 0);
        specialPriorities.put(FOURTH_EXTRA_PACKAGE, 0);

        specialPriorities.put(FIRST_TRAILING_PACKAGE, 0);
        specialPriorities.put(SECOND_TRAILING_PACKAGE, 0);
        specialPriorities.put(THIRD_TRAILING_PACKAGE, 0);
        specialPriorities.put(FOURTH_TRAILING_PACKAGE, 0);
        specialPriorities.put(FIFTH_TRAILING_PACKAGE, 0);
        specialPriorities.put(SIXTH_TRAILING_PACKAGE, 0);
    }

    /**
     * Each group table lists only the three main packages plus ZERO_PRIORITY_PACKAGE, so every
     * other name gets 0 while that group is active.
     */
    public static LinkedHashMap<String, Integer> priorityGroupA = new LinkedHashMap<>();
    static {
        priorityGroupA.put(PRIMARY_PACKAGE, 1267);
        priorityGroupA.put(TERTIARY_PACKAGE, 108);
        priorityGroupA.put(SECONDARY_PACKAGE, 200);
        priorityGroupA.put(ZERO_PRIORITY_PACKAGE, 0);
    }

    public static LinkedHashMap<String, Integer> altPriorities = new LinkedHashMap<>();
    static {
        altPriorities.put(PRIMARY_PACKAGE, 1392);
        altPriorities.put(TERTIARY_PACKAGE, 170);
        altPriorities.put(SECONDARY_PACKAGE, 212);
        altPriorities.put(ZERO_PRIORITY_PACKAGE, 0);
    }

    public static LinkedHashMap<String, Integer> priorityGroupC = new LinkedHashMap<>();
    static {
        priorityGroupC.put(PRIMARY_PACKAGE, 221);
        priorityGroupC.put(TERTIARY_PACKAGE, 81);
        priorityGroupC.put(SECONDARY_PACKAGE, 131);
        priorityGroupC.put(ZERO_PRIORITY_PACKAGE, 0);
    }

    public static LinkedHashMap<String, Integer> priorityGroupB = new LinkedHashMap<>();
    static {
        priorityGroupB.put(PRIMARY_PACKAGE, 162);
        priorityGroupB.put(TERTIARY_PACKAGE, 23);
        priorityGroupB.put(SECONDARY_PACKAGE, 51);
        priorityGroupB.put(ZERO_PRIORITY_PACKAGE, 0);
    }

    /**
     * Base64.decode throws IllegalArgumentException on malformed input, and the resulting bytes
     * become a String in the platform default charset.
     */
    private static String decodeBase64(String base64) {
        return new String(Base64.decode(base64, Base64.DEFAULT));
    }

    // Picks the priority table according to the active configuration flags.
    public static int getPriority(String pkgName) {
        int priority = 0;
        // Only the first true flag counts: if both the group A and group C flags are set, only
        // priorityGroupA is read.
        if (KeyboardConfig.usesMainPriorities()) {
            if (KeyboardConfig.usesSpecialPriorities()) {
                // The containsKey guard keeps get from returning null, which would throw
                // NullPointerException when unboxed into int. For example, SECONDARY_PACKAGE gives
                // 132701 here, 34 from the default table and 51 from group B.
                if (specialPriorities.containsKey(pkgName)) {
                    priority = specialPriorities.get(pkgName);
                }
            } else {
                if (defaultPriorities.containsKey(pkgName)) {
                    priority = defaultPriorities.get(pkgName);
                }
            }
        } else if (KeyboardConfig.usesGroupAPriorities()) {
            if (priorityGroupA.containsKey(pkgName)) {
                priority = priorityGroupA.get(pkgName);
            }
        } else if (KeyboardConfig.usesGroupCPriorities()) {
            if (priorityGroupC.containsKey(pkgName)) {
                priority = priorityGroupC.get(pkgName);
            }
        } else if (KeyboardConfig.usesGroupBPriorities()) {
            if (priorityGroupB.containsKey(pkgName)) {
                priority = priorityGroupB.get(pkgName);
            }
        }
        return priority;
    }
}
