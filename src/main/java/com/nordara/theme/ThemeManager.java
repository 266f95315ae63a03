/*
 * Decides which keyboard package the app is matched to, and in what state, by asking three
 * KeyboardSource providers in fixed order: main, pre-install, then theme. init must run first,
 * since it loads InstalledPackages, builds the providers and registers PackageReceiver.
 * computeState tries the default input method, then the input method list, then all installed
 * packages, refilling each provider's matches before asking which one reports a package. The
 * resulting StateHolder code is 4 or 2 for a matched default keyboard, 3 for a matched non-default
 * one, 1 for a candidate only, and 0 for none.
 */
package com.nordara.theme;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodInfo;

import com.nordara.theme.core.KeyboardType;
import com.nordara.theme.core.config.model.KeyboardInfo;
import com.nordara.theme.core.detection.KeyboardSource;
import com.nordara.theme.core.detection.MainKeyboardSource;
import com.nordara.theme.core.detection.PreInstallKeyboardSource;
import com.nordara.theme.core.detection.ThemeKeyboardSource;
import com.nordara.theme.receiver.PackageReceiver;
import com.nordara.theme.util.PackageUtils;

import java.util.LinkedList;
import java.util.List;

public class ThemeManager {
    /**
     * Order matters, because every lookup returns the first provider that answers. init clears the
     * list first, so calling it again does not add duplicates.
     */
    List<KeyboardSource> providers = new LinkedList<>();

    private boolean dirty = true;

    // prevent from instantiation
    private ThemeManager() {
    }

    private static class SingletonHolder {
        static ThemeManager INSTANCE = new ThemeManager();
    }

    public static ThemeManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void init(Context context) {
        InstalledPackages.getInstance().init(context);

        providers.clear();
        providers.add(new MainKeyboardSource(context));
        providers.add(new PreInstallKeyboardSource(context));
        providers.add(new ThemeKeyboardSource(context));

        PackageReceiver.register(context);
    }

    private StateHolder currentState;

    /**
     * Recomputes the state and caches the result in currentState.
     */
    public StateHolder refreshState(Context context) {
        currentState = computeState(context);
        return currentState;
    }

    public void markDirty() {
        this.dirty = true;
    }


    /**
     * Hands the new list to every MainKeyboardSource and sends an in-process broadcast; it does
     * not recompute the state.
     */
    public void onKeyboardsChanged(Context context, List<KeyboardInfo> keyboards) {
        for (KeyboardSource provider : providers) {
            if (provider instanceof MainKeyboardSource) {
                ((MainKeyboardSource) provider).setKeyboards(keyboards);
            }
        }
        Intent intent = new Intent("com.bralerix.action.KEYBOARD_MATCH_CHANGED");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Synchronized because it clears and refills the providers' match lists, which overlapping
     * calls would mix.
     */
    public synchronized StateHolder computeState(Context context) {
        // case a: default keyboard detected
        String pkg = PackageUtils.getDefaultInputMethodPackage(context);
        KeyboardSource provider = findProvider(pkg);
        // A default input method that no provider claims counts as no default, so the search below
        // runs.
        if (provider == null) {
            pkg = "";
        }

        StateHolder state;
        if (TextUtils.isEmpty(pkg) || provider == null) {

            // case b: not default keyboard
            if (TextUtils.isEmpty(pkg)) {
                // detect all active keyboards
                resetProviders();
                // First pass: offers each listed input method package to every provider, with no
                // PackageInfo.
                List<InputMethodInfo> methodInfos = PackageUtils.getInputMethodList(context);
                if (methodInfos != null && !methodInfos.isEmpty()) {
                    for (InputMethodInfo methodInfo : methodInfos) {
                        notifyPackageAdded(methodInfo.getPackageName(), null);
                    }
                }
            }

            Pair<KeyboardSource, String> result = findNamedProvider();
            if (result != null) {
                provider = result.first;
                pkg = result.second;
            }
            if (!TextUtils.isEmpty(pkg) && provider != null) {
                state = new StateHolder(3, pkg, provider.getKeyboardKind());
            } else {
                // Second pass, reached only when the first found nothing: matches against all
                // installed packages after clearing the first pass's results.
                List<PackageInfo> packages = InstalledPackages.getInstance().getPackages();
                if (packages != null && !packages.isEmpty()) {
                    resetProviders();
                    for (PackageInfo info : packages) {
                        notifyPackageAdded(info.packageName, info);
                    }

                    result = findNamedProvider();
                    if (result != null) {
                        provider = result.first;
                        pkg = result.second;
                    }
                }
                // Gives state 3 if the installed-package pass found a named match. Otherwise an
                // empty provider list yields state 0, and a non-empty one falls back to
                // candidates.
                if (!TextUtils.isEmpty(pkg) && provider != null) {
                    state = new StateHolder(3, pkg, provider.getKeyboardKind());
                } else if (providers == null || providers.isEmpty()) {
                    // case d: no candidate keyboards found
                    state = new StateHolder(0, "", KeyboardType.MAIN_KEYBOARD);
                } else {
                    // case c: another candidate keyboard found
                    Pair<KeyboardSource, String> candidate = findCandidateProvider();
                    // Candidates come from getFirstKnownPackage, tried in provider order, when no
                    // provider reported a package through getFirstPackage.
                    if (candidate != null) {
                        provider = candidate.first;
                        pkg = candidate.second;
                        state = new StateHolder(1, pkg, provider.getKeyboardKind());
                    } else {
                        // if cannot find any candidates, treat it as no keyboard
                        state = new StateHolder(0, "", KeyboardType.MAIN_KEYBOARD);
                    }
                }
            }
        } else {
            // detect version
            int apkVersion = PackageUtils.getVersionCode(context, pkg);
            // Compares the installed version code with the provider's getPriority value for that
            // package. With a value of 120, version 110 gives state 2, and 120 or higher gives
            // state 4.
            if (apkVersion < provider.getPriority(pkg)) {
                state = new StateHolder(2, pkg, provider.getKeyboardKind());
            } else {
                state = new StateHolder(4, pkg, provider.getKeyboardKind());
            }
        }
        return state;
    }

    /**
     * Returns the first non-null provider whose matchesPackage accepts the package, or null.
     */
    public KeyboardSource findProvider(String pkg) {
        for (KeyboardSource provider : providers) {
            if (provider != null && provider.matchesPackage(pkg, null)) {
                return provider;
            }
        }
        return null;
    }

    /**
     * Every provider is offered the package, so one package can match several providers.
     */
    private void notifyPackageAdded(String pkg, PackageInfo info) {
        for (KeyboardSource provider : providers) {
            if (provider != null) {
                provider.addIfMatches(pkg, info);
            }
        }
    }

    private void resetProviders() {
        for (KeyboardSource provider : providers) {
            if (provider != null) {
                provider.clearMatches();
            }
        }
    }

    /**
     * Returns the first provider in list order whose getFirstPackage is non-empty, paired with
     * that package, or null if none.
     */
    private Pair<KeyboardSource, String> findNamedProvider() {
        for (KeyboardSource provider : providers) {
            if (provider == null) {
                continue;
            }
            String pkg = provider.getFirstPackage();
            if (!TextUtils.isEmpty(pkg)) {
                return new Pair<>(provider, pkg);
            }
        }
        return null;
    }

    private Pair<KeyboardSource, String> findCandidateProvider() {
        for (KeyboardSource provider : providers) {
            if (provider == null) {
                continue;
            }
            String pkg = provider.getFirstKnownPackage();
            if (!TextUtils.isEmpty(pkg)) {
                return new Pair<>(provider, pkg);
            }
        }
        return null;
    }

    /**
     * Joins the matched input method packages with a trailing comma, e.g. "a,b,". A package
     * matched by two providers appears twice, and no match gives an empty string.
     */
    public String listInstalledIme(Context context) {
        StringBuilder builder = new StringBuilder();
        List<InputMethodInfo> methodInfos = PackageUtils.getInputMethodList(context);
        if (methodInfos != null && !methodInfos.isEmpty()) {
            for (InputMethodInfo methodInfo : methodInfos) {
                if (!TextUtils.isEmpty(methodInfo.getPackageName())) {
                    for (KeyboardSource provider : providers) {
                        if (provider.matchesPackage(methodInfo.getPackageName(), null)) {
                            builder.append(methodInfo.getPackageName()).append(",");
                        }
                    }
                }
            }
        }
        return builder.toString();
    }
}
