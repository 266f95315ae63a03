/*
 * Matches packages against a ranked known list. The list starts with a fixed set of
 * KeyboardPackages names, and setKeyboards can replace it with names from KeyboardInfo entries
 * ordered by descending priority. Reading the matches reorders them by each name's position in the
 * known list and drops names the list no longer holds, so getFirstPackage returns the
 * earliest-ranked match. getPriority gives matched names their KeyboardPackages table value and
 * all other names -1.
 */
package com.nordara.theme.core.detection;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;

import com.nordara.theme.core.KeyboardType;
import com.nordara.theme.core.config.KeyboardPackages;
import com.nordara.theme.core.config.model.KeyboardInfo;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class MainKeyboardSource extends KeyboardSource {

    /**
     * Position is rank: index 0 is the most preferred package.
     */
    private final List<String> knownPackages = new LinkedList<>();

    public MainKeyboardSource(Context context) {
        super(context);
        addDefaultPackages();
    }

    /**
     * A null or empty list leaves the current known list, including the defaults, unchanged. The
     * caller's list is sorted in place.
     */
    public void setKeyboards(List<KeyboardInfo> keyboards) {
        if (keyboards == null || keyboards.isEmpty())
            return;
        // Collections.sort is stable, so entries with equal priority keep their given order;
        // priorities 5, 9, 5 become 9 followed by both 5s in their original order.
        Collections.sort(keyboards, new Comparator<KeyboardInfo>() {
            @Override
            public int compare(KeyboardInfo first, KeyboardInfo second) {
                return compareByPriority(first, second);
            }

            public int compareByPriority(KeyboardInfo o1, KeyboardInfo o2) {
                if (o1.priority > o2.priority)
                    return -1;
                if (o1.priority < o2.priority)
                    return 1;
                return 0;
            }
        });
        // Clearing also removes the defaults, so a package missing from the new list stops
        // matching.
        knownPackages.clear();
        for (KeyboardInfo keyboard : keyboards) {
            // Null entries and blank names are skipped; a repeated name is added twice, and
            // indexOf then uses its first position.
            if (keyboard != null && !TextUtils.isEmpty(keyboard.appPkgName)) {
                knownPackages.add(keyboard.appPkgName);
                Log.e("main", knownPackages.size() + ":" + keyboard.appPkgName);
            }
        }
    }

    @Override
    public boolean matchesPackage(String pkgName, PackageInfo info) {
        return knownPackages.contains(pkgName);
    }

    @Override
    public String getFirstKnownPackage() {
        if (knownPackages == null || knownPackages.isEmpty()) {
            return null;
        }
        return knownPackages.get(0);
    }

    @Override
    public List<String> getMatchedPackages() {
        // Reorders under the matched list's lock, the same monitor clearMatches uses.
        synchronized (matchedPackages) {
            sortMatchedPackages();
            return matchedPackages;
        }
    }

    @Override
    public String getFirstPackage() {
        // Checked after sorting, which drops the matches a new keyboard list no longer knows.
        List<String> packages = getMatchedPackages();
        if (packages == null || packages.isEmpty()) {
            return null;
        }
        return packages.get(0);
    }

    @Override
    public KeyboardType getKeyboardKind() {
        return KeyboardType.MAIN_KEYBOARD;
    }

    @Override
    public int getPriority(String pkgName) {
        // -1 marks a package that was never matched, which keeps it apart from a matched package
        // whose table priority is 0.
        if (matchedPackages.contains(pkgName)) {
            return KeyboardPackages.getPriority(pkgName);
        } else {
            return -1;
        }
    }

    /**
     * This order decides getFirstPackage until setKeyboards is called: TERTIARY_PACKAGE outranks
     * PRIMARY_PACKAGE, which outranks SECONDARY_PACKAGE.
     */
    private void addDefaultPackages() {
        knownPackages.clear();
        knownPackages.add(KeyboardPackages.TERTIARY_PACKAGE);
        knownPackages.add(KeyboardPackages.PRIMARY_PACKAGE);
        knownPackages.add(KeyboardPackages.SECONDARY_PACKAGE);
        knownPackages.add(KeyboardPackages.LOW_PRIORITY_PACKAGE);
        knownPackages.add(KeyboardPackages.ZERO_PRIORITY_PACKAGE);
        knownPackages.add(KeyboardPackages.FIRST_TRAILING_PACKAGE);
        knownPackages.add(KeyboardPackages.SECOND_TRAILING_PACKAGE);
        knownPackages.add(KeyboardPackages.THIRD_TRAILING_PACKAGE);
        knownPackages.add(KeyboardPackages.FOURTH_TRAILING_PACKAGE);
        knownPackages.add(KeyboardPackages.FIFTH_TRAILING_PACKAGE);
        knownPackages.add(KeyboardPackages.SIXTH_TRAILING_PACKAGE);
        Log.e("main", knownPackages.size() + "");
    }

    // Orders the matched packages by their position in the known package list.
    private void sortMatchedPackages() {
        // A list with one entry is returned unchanged, even when the known list no longer holds
        // that entry.
        if (!knownPackages.isEmpty() && !matchedPackages.isEmpty() && matchedPackages.size() != 1) {
            synchronized (knownPackages) {
                int[] indexes = new int[matchedPackages.size()];
                for (int i = 0; i < matchedPackages.size(); i++) {
                    // indexOf returns -1 for unknown names; after sorting, those come first and
                    // are skipped. Example: known [T, P, S] and matched [S, X, T] give indexes [2,
                    // -1, 0], sorted to [-1, 0, 2], which rebuilds matched as [T, S].
                    indexes[i] = knownPackages.indexOf(matchedPackages.get(i));
                }
                Arrays.sort(indexes);
                matchedPackages.clear();
                for (int i = 0; i < indexes.length; i++) {
                    if (indexes[i] >= 0)
                        matchedPackages.add(knownPackages.get(indexes[i]));
                }
            }
        }
    }

}
