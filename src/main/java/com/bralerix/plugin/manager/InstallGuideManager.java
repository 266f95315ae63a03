/*
 * Decides whether the install guide may be shown, builds the install and exit dialogs, and loads
 * the native ads behind the exit guide. Show history is stored as one preference string,
 * "count|firstShowTime". recordShow writes it, parseShowHistory splits it, and the two checks read
 * it. The exit flow is preloadExitGuideAd, then isGuideNeeded, then showGuide. The singleton also
 * keeps an in-memory shown flag that is never persisted.
 */
package com.bralerix.plugin.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.common.util.SharedPrefUtils;
import com.ikeyboard.theme.scary.poker.R;
import com.bralerix.plugin.PluginConfig;
import com.bralerix.plugin.ad.AdCallback;
import com.bralerix.plugin.ad.AdConstants;

public class InstallGuideManager {

    /**
     * Preference key for the history string; a missing or empty value counts as no recorded show.
     */
    private static final String KEY_SHOW_HISTORY = "key_install_page_show_history";

    private static InstallGuideManager instance = null;

    /**
     * Enum ordinals used as ad type keys for AdManager. The exit type is tried first and the
     * default type is the fallback.
     */
    private final int exitGuideType = AdConstants.AdUnitType.Native_Guide_Exit.ordinal();

    private final int defaultGuideType = AdConstants.AdUnitType.Native_Guide_Exit_Default.ordinal();

    /**
     * Held in memory only, so it is false again in every new process.
     */
    private boolean guideShown = false;


    private InstallGuideManager() {
    }

    public synchronized static InstallGuideManager getInstance() {
        if (instance == null) {
            instance = new InstallGuideManager();
        }
        return instance;
    }

    /**
     * Returns true when the guide switch is off, when no history is stored, or when the count
     * fails to parse. Otherwise it returns true only if the count is at most 1 and no more than 24
     * hours have passed since the stored time. Example: "1|t" one hour after t gives true; "2|t"
     * gives false; "1|t" 25 hours after t gives false.
     */
    public boolean shouldShowInstallGuide(@NonNull Context context) {
        if (!PluginConfig.installGuideEnabled) {
            return true;
        }

        boolean result = true;
        String history = readShowHistory(context);
        String[] parts = parseShowHistory(history);
        if (!TextUtils.isEmpty(parts[0]) && !TextUtils.isEmpty(parts[1])) {
            int clickCount = 0;
            try {
                clickCount = Integer.parseInt(parts[0]);
            } catch (Exception e) {
                return true;
            }

            boolean isIntervalPassed = isShowIntervalPassed(context, System.currentTimeMillis());

            result = !((clickCount + 1) > 2 || isIntervalPassed);
        }
        return result;
    }

    /**
     * Returns true when there is no usable history or the timestamp fails to parse. Otherwise it
     * returns whether more than 86,400,000 ms separate now from the stored time, which is the
     * first show, because recordShow keeps that time.
     */
    public boolean isShowIntervalPassed(@NonNull Context context, long now) {
        boolean result = true;
        String history = readShowHistory(context);
        String[] parts = parseShowHistory(history);
        if (!TextUtils.isEmpty(parts[0]) && !TextUtils.isEmpty(parts[1])) {
            try {
                long lastClickTime = Long.parseLong(parts[1]);
                result = (now - lastClickTime) > (1000 * 60 * 60 * 24L);
            } catch (Exception e) {
                // do nothing
            }
        }

        return result;
    }

    private String readShowHistory(@NonNull Context context) {
        String result = null;
        SharedPreferences sp = SharedPrefUtils.getPreferences(context);
        if (sp != null) {
            result = sp.getString(KEY_SHOW_HISTORY, null);
        }
        return result;
    }

    public void setGuideShown(boolean shown) {
        guideShown = shown;
    }

    public boolean isGuideShown() {
        return PluginConfig.installGuideEnabled && guideShown;
    }

    /**
     * Increments the count and keeps the original timestamp, so the 24-hour window runs from the
     * first show. Missing or malformed history, such as text with no '|' (parseInt(null) then
     * throws), is replaced by "1|now". The write uses apply, so it finishes asynchronously.
     */
    public void recordShow(@NonNull Context context) {
        SharedPreferences sp = SharedPrefUtils.getPreferences(context);
        if (sp != null) {
            long now = System.currentTimeMillis();
            String history = sp.getString(KEY_SHOW_HISTORY, null);
            String value = null;
            if (!TextUtils.isEmpty(history)) {
                try {
                    String[] arr = parseShowHistory(history);
                    int count = Integer.parseInt(arr[0]);
                    value = buildShowHistory(count + 1, arr[1]);
                } catch (Exception ignore) {
                    // do nothing
                }
            }

            if (TextUtils.isEmpty(value)) {
                value = buildShowHistory(1, Long.toString(now));
            }

            sp.edit().putString(KEY_SHOW_HISTORY, value).apply();
        }
    }

    /**
     * Every reader treats an empty string as absent history, so the guide is allowed again.
     */
    public void clearShowHistory(@NonNull Context context) {
        SharedPreferences sp = SharedPrefUtils.getPreferences(context);
        if (sp != null) {
            sp.edit().putString(KEY_SHOW_HISTORY, "").apply();
        }
    }


    /**
     * Splits at the first '|'. pos > 0 requires at least one character before the separator, so
     * "|123" and text with no '|' both give {null, null}. "3|" gives {"3", ""}, which callers
     * treat as no history.
     */
    private String[] parseShowHistory(String history) {
        String[] result = new String[]{null, null};
        try {
            if (!TextUtils.isEmpty(history)) {
                int pos = history.indexOf("|");
                if (pos > 0) {
                    result[0] = history.substring(0, pos);
                    result[1] = history.substring(pos + 1);
                }
            }
        } catch (Exception e) {
            result[0] = null;
            result[1] = null;
        }
        return result;
    }

    private String buildShowHistory(int count, String timestamp) {
        return Integer.toString(count) + "|" + timestamp;
    }



    /**
     * Attaches each listener only to the views found in the layout, and sets the text only for a
     * positive resource id. Listeners are set before show(), so showListener fires for this
     * display. The dialog that is returned is already visible.
     */
    public Dialog createInstallDialog(@NonNull final Context context,
                                final DialogInterface.OnShowListener showListener,
                                final DialogInterface.OnDismissListener dismissListener,
                                View.OnClickListener onBodyClick,
                                View.OnClickListener onConfirmClick,
                                View.OnClickListener onCancelClick,
                                @StringRes int textResId) {
        View dialogView = View.inflate(context, R.layout.dialog_guide_install_ime_splash, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.InstallDialog);

        View btnGet = dialogView.findViewById(R.id.btn_get);
        View btnClose = dialogView.findViewById(R.id.btn_close);
        View imgLayout = dialogView.findViewById(R.id.guide_install_img);
        TextView guideText = (TextView) dialogView.findViewById(R.id.guide_install_text);
        if (btnGet != null) {
            btnGet.setOnClickListener(onConfirmClick);
        }
        if (imgLayout != null) {
            imgLayout.setOnClickListener(onBodyClick);
        }
        if (btnClose != null) {
            btnClose.setOnClickListener(onCancelClick);
        }
        if (guideText != null && textResId > 0) {
            guideText.setText(textResId);
        }
        builder.setView(dialogView);
        final Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(false);
        dialog.setOnDismissListener(dismissListener);
        dialog.setOnShowListener(showListener);
        dialog.show();
        return dialog;
    }

    /**
     * Returns null when the exit guide is disabled, so callers must check the result.
     */
    public Dialog createExitDialog(@NonNull final Context context,
                                @Nullable final DialogInterface.OnShowListener onShowListener,
                                final DialogInterface.OnDismissListener dismissListener,
                                View.OnClickListener exitClickListener,
                                View.OnClickListener cancelClickListener) {
        if (!PluginConfig.exitGuideEnabled) {
            return null;
        }

        View dialogView = View.inflate(context, R.layout.dialog_guide_install_exit_splash, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.InstallDialog);

        View btnExit = dialogView.findViewById(R.id.btn_exit);
        View btnCancel = dialogView.findViewById(R.id.btn_cancel);
        if (btnExit != null) {
            btnExit.setOnClickListener(exitClickListener);
        }
        if (btnCancel != null) {
            btnCancel.setOnClickListener(cancelClickListener);
        }
        builder.setView(dialogView);
        final Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(false);
        dialog.setOnDismissListener(dismissListener);
        dialog.setOnShowListener(onShowListener);
        dialog.show();
        return dialog;
    }

    /**
     * Requests the exit-type ad and, only if that load fails, the default-type ad; the outcome of
     * the second request is ignored.
     */
    public void preloadExitGuideAd(@Nullable final Context context) {
        if (!PluginConfig.exitGuideEnabled) {
            return;
        }

        if (context == null) {
            return;
        }

        // if the exit guide ad fails, fall back to the default exit guide ad
        AdManager.getInstance().preloadNativeAd(context, exitGuideType, new AdCallback() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailed() {
                AdManager.getInstance().preloadNativeAd(context, defaultGuideType, new AdCallback() {
                    @Override
                    public void onAdLoaded() {

                    }

                    @Override
                    public void onAdFailed() {}

                    @Override
                    public void onAdClicked() {}

                    @Override
                    public void onAdClosed() {}

                    @Override
                    public void onRewarded(boolean rewarded) {}

                    @Override
                    public void onAdShown() {}
                });
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onRewarded(boolean b) {
            }

            @Override
            public void onAdShown() {
            }
        });
    }

    /**
     * True only when the exit guide is enabled and at least one of the two ad types has loaded,
     * which showGuide needs in order to display anything.
     */
    public boolean isGuideNeeded() {
        return PluginConfig.exitGuideEnabled && (hasExitGuideAd() || hasDefaultExitGuideAd());
    }

    private boolean hasExitGuideAd() {
        return AdManager.getInstance().isNativeAdLoaded(exitGuideType);
    }

    private boolean hasDefaultExitGuideAd() {
        return AdManager.getInstance().isNativeAdLoaded(defaultGuideType);
    }

    /**
     * Prefers the exit-type ad, then the default-type ad, and does nothing if neither has loaded.
     * The result returns to the activity under requestCode.
     */
    public void showGuide(@Nullable Activity activity, int requestCode) {
        if (PluginConfig.exitGuideEnabled && activity != null) {
            if (hasExitGuideAd()) {
                AdManager.getInstance().showNativeInterstitialForResult(exitGuideType, activity, null, requestCode);
            } else if (hasDefaultExitGuideAd()) {
                AdManager.getInstance().showNativeInterstitialForResult(defaultGuideType, activity, null, requestCode);
            }
        }
    }
}
