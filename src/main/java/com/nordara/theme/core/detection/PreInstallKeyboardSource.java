/*
 * Recognises preinstalled keyboards by package name alone. It accepts three fixed names, any
 * "com." name ending in "qisiemoji.inputmethod" other than PRIMARY_PACKAGE, and any name starting
 * with the OEM prefix. Matches are read back in natural String order, so getFirstPackage returns
 * the alphabetically first match. Every package ranks 0, and there is no known-package fallback.
 */
package com.nordara.theme.core.detection;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.common.util.Logger;
import com.nordara.theme.core.KeyboardType;
import com.nordara.theme.core.config.KeyboardPackages;

import java.util.Collections;
import java.util.List;

public class PreInstallKeyboardSource extends KeyboardSource {

    public PreInstallKeyboardSource(Context context) {
        super(context);
    }

    @Override
    public boolean matchesPackage(String pkgName, PackageInfo info) {
        return isPreInstalledKeyboard(pkgName);
    }

    @Override
    public String getFirstKnownPackage() {
        return null;
    }

    @Override
    public List<String> getMatchedPackages() {
        // Sorts the shared list in place on every read, using case-sensitive natural String order.
        Collections.sort(matchedPackages);
        return super.getMatchedPackages();
    }

    @Override
    public String getFirstPackage() {
        // Each of these calls sorts again, but the list is unchanged between them, so all of them
        // see the same first element.
        if (getMatchedPackages() == null || getMatchedPackages().isEmpty()) {
            return null;
        } else {
            Logger.error(getMatchedPackages().get(0));
            return getMatchedPackages().get(0);
        }
    }

    @Override
    public KeyboardType getKeyboardKind() {
        return KeyboardType.PRE_INSTALL_KEYBOARD;
    }

    @Override
    public int getPriority(String pkgName) {
        return 0;
    }

    public boolean isPreInstalledKeyboard(String pkgName) {
        return !TextUtils.isEmpty(pkgName) &&
                ("com.mediatek.inputmethod.framework".equals(pkgName)
                        || "com.guli.inputmethod".equals(pkgName)
                        || "com.suinitt.inputmethod".equals(pkgName)
                        || isInputMethodVariant(pkgName)
                        || isOemPackage(pkgName));
    }

    private boolean isInputMethodVariant(String pkgName) {
        return !TextUtils.isEmpty(pkgName) &&
                pkgName.startsWith("com.")
                && pkgName.endsWith("qisiemoji.inputmethod")
                && !pkgName.equals(KeyboardPackages.PRIMARY_PACKAGE);

    }

    private boolean isOemPackage(String pkgName) {
        return !TextUtils.isEmpty(pkgName) &&
                pkgName.startsWith("com.kikaoem.qisiemoji.inputmethod");
    }
}
