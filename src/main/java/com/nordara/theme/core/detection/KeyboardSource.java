/*
 * Abstract source of keyboard packages. addIfMatches asks the subclass's matchesPackage whether a
 * name belongs and records each matching name once in a shared list, which subclasses read back,
 * reorder and rank. Subclasses supply the match test, the keyboard kind, the first-package lookups
 * and the priority.
 */
package com.nordara.theme.core.detection;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.nordara.theme.core.KeyboardType;

import java.util.LinkedList;
import java.util.List;

public abstract class KeyboardSource {
    protected Context context;

    protected final List<String> matchedPackages = new LinkedList<>();

    public KeyboardSource(Context context) {
        this.context = context;
    }

    public abstract boolean matchesPackage(String pkgName, PackageInfo info);

    public abstract KeyboardType getKeyboardKind();

    public abstract String getFirstPackage();

    public abstract String getFirstKnownPackage();

    /**
     * Returns the match result even when the name was already recorded; a null or empty name
     * returns false without calling matchesPackage.
     */
    public boolean addIfMatches(String pkgName, PackageInfo info) {
        boolean add = false;
        if (!TextUtils.isEmpty(pkgName)) {
            add = matchesPackage(pkgName, info);
            if (add) {
                if (!matchedPackages.contains(pkgName))
                    matchedPackages.add(pkgName);
            }
        }
        return add;
    }

    /**
     * Returns the live list rather than a copy, so callers see later additions and clears.
     */
    public List<String> getMatchedPackages() {
        return matchedPackages;
    }

    public void clearMatches() {
        // Locks on the list itself, the same monitor MainKeyboardSource holds while it reorders
        // matches.
        synchronized (matchedPackages) {
            matchedPackages.clear();
        }
    }

    public abstract int getPriority(String pkgName);
}
