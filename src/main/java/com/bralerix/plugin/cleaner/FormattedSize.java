/*
 * Turns a byte count into text with two decimals and binary units: GB from 2^30 bytes, MB from
 * 2^20, KB below that. formatSize returns number and unit separately for two text views, and
 * formatSizeText joins them in one string. Zero or negative sizes give empty text. The default
 * locale sets the decimal separator, so some locales print a comma.
 */
package com.bralerix.plugin.cleaner;

import java.util.Locale;

public class FormattedSize {
    public String value;
    public String unit;

    public FormattedSize(String value, String unit) {
        this.value = value;
        this.unit = unit;
    }

    public static FormattedSize formatSize(long size) {
        if (size <= 0) {
            return new FormattedSize("", "");
        }
        if (size >= 1 << 30) {
            String sizeText = String.format(Locale.getDefault(), "%.2f", size * 1.0f / ((1024 * 1024 * 1024) * 1.0f));
            return new FormattedSize(sizeText, "GB");
        } else if (size >= 1 << 20) {
            String sizeText = String.format(Locale.getDefault(), "%.2f", size * 1.0f / ((1024 * 1024) * 1.0f));
            return new FormattedSize(sizeText, "MB");
        } else {
            // Sizes under 1 MiB are shown in KB even below 1 KB; for example, 500 bytes gives
            // "0.49", 1536 gives "1.50".
            String sizeText = String.format(Locale.getDefault(), "%.2f", size * 1.0f / 1024);
            return new FormattedSize(sizeText, "KB");
        }
    }

    public static String formatSizeText(long size) {
        if (size <= 0) {
            return "";
        }
        if (size >= 1 << 30) {
            return String.format(Locale.getDefault(), "%.2fGB", size * 1.0f / ((1024 * 1024 * 1024) * 1.0f));
        } else if (size >= 1 << 20) {
            return String.format(Locale.getDefault(), "%.2fMB", size * 1.0f / ((1024 * 1024) * 1.0f));
        } else {
            return String.format(Locale.getDefault(), "%.2fKB", size * 1.0f / 1024);
        }
    }
}
