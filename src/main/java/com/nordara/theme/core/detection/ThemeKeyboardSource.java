/*
 * Accepts a package as a theme keyboard only when all of these hold: it can be loaded with its
 * signatures, Navigator reports it available or its name starts with the theme prefix, it declares
 * a non-empty value under the theme meta-data key, and its first certificate has the same MD5 hex
 * digest as this app's own. This app's PackageInfo and digest are loaded on first use and cached.
 * Matches are read back in alphabetical order, and all of them rank 0.
 */
package com.nordara.theme.core.detection;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import com.common.util.Logger;
import com.common.util.Navigator;
import com.nordara.theme.core.KeyboardType;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.List;

public class ThemeKeyboardSource extends KeyboardSource {

    /**
     * Produces uppercase hex; hashes are compared with equalsIgnoreCase, so letter case never
     * affects a match.
     */
    private static final char[] HEX_DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
    };
    private final String themePrefix = "com.emoji.ikeyboard.theme.";
    private final String emptyValue = "";
    private final String metaDataKey = "com.nordara.theme.theme_keyboard.meta";

    private PackageInfo ownPackageInfo;
    /**
     * An empty value means the digest is not computed yet, and getOwnSignature retries while it
     * stays empty.
     */
    private String cachedSignature = emptyValue;

    public ThemeKeyboardSource(Context context) {
        super(context);
    }

    @Override
    public KeyboardType getKeyboardKind() {
        return KeyboardType.THEME_KEYBOARD;
    }

    @Override
    public String getFirstKnownPackage() {
        return null;
    }

    @Override
    public List<String> getMatchedPackages() {
        if (!matchedPackages.isEmpty())
            Collections.sort(matchedPackages);
        return super.getMatchedPackages();
    }

    @Override
    public String getFirstPackage() {
        if (getMatchedPackages() == null || getMatchedPackages().isEmpty()) {
            return null;
        } else {
            Logger.error(getMatchedPackages().get(0));
            return getMatchedPackages().get(0);
        }
    }

    @Override
    public boolean matchesPackage(String pkgName, PackageInfo info) {
        if (!TextUtils.isEmpty(pkgName)) {
            // The passed-in info is not used; the package is loaded again with GET_SIGNATURES so
            // that its signatures field is filled. An unknown package gives null and returns
            // false.
            PackageInfo packageInfo = loadPackageInfo(pkgName);
            if (packageInfo != null) {
                // The && short-circuits, so the meta-data read and the hashing run only when the
                // name test passes.
                return isThemePackage(pkgName)
                        && isNonEmpty(readThemeMeta(pkgName))
                        && hasMatchingSignature(packageInfo);
            }
        }
        return false;
    }

    @Override
    public int getPriority(String pkgName) {
        return 0;
    }

    private boolean isThemePackage(String pkgName) {
        // Either condition is enough, so a name without the prefix still passes when Navigator
        // reports it available.
        return Navigator.isPackageAvailable(context, pkgName)
               || pkgName.startsWith(themePrefix);
    }

    private boolean hasMatchingSignature(PackageInfo info) {
        // Returns false before any hashing when this app's info cannot be loaded or the other
        // package has no signatures.
        if (info == null || getOwnPackageInfo() == null || info.signatures == null)
            return false;
        return getOwnSignature().equalsIgnoreCase(computeSignatureHash(info));
    }

    private boolean isNonEmpty(String text) {
        return !TextUtils.isEmpty(text);
    }

    private String readThemeMeta(String pkgName) {
        if (context == null)
            return emptyValue;
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                // getString returns null when the key is missing or its value is not a string, and
                // isNonEmpty treats null as empty.
                return applicationInfo.metaData.getString(metaDataKey);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return emptyValue;
    }

    private PackageInfo getOwnPackageInfo() {
        if (ownPackageInfo == null && context != null) {
            ownPackageInfo = loadPackageInfo(context.getPackageName());
        }
        return ownPackageInfo;
    }

    private String getOwnSignature() {
        // If the first digest came out empty, for example because there were no signatures, it is
        // computed again on the next call.
        if (TextUtils.isEmpty(cachedSignature)) {
            cachedSignature = computeSignatureHash(getOwnPackageInfo());
        }
        return cachedSignature;
    }

    private PackageInfo loadPackageInfo(String packageName) {
        PackageInfo pm = null;
        if (context != null) {
            try {
                pm = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return pm;
    }

    public static String computeSignatureHash(PackageInfo packageInfo) {
        String hash = "";
        // Only the first signature is hashed; an empty array gives "".
        if (packageInfo.signatures.length > 0) {
            Signature signature = packageInfo.signatures[0];
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                // An MD5 digest is 16 bytes, which becomes 32 hex characters.
                hash = toHex(md.digest(signature.toByteArray()));
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        return hash;
    }

    private static String toHex(byte[] input) {
        final char[] chars = new char[input.length * 2];
        for (int i = 0; i < input.length; i++) {
            byte value = input[i];
            // >>> on a byte first widens it to int with sign extension, so the & 0xF mask is
            // needed to keep the index in 0..15. For example, byte 0xA7 (-89) gives high digit A
            // and low digit 7, producing "A7".
            chars[i * 2] = HEX_DIGITS[(value >>> 4) & 0xF];
            chars[i * 2 + 1] = HEX_DIGITS[value & 0xF];
        }
        return new String(chars);
    }
}
