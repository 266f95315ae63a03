/*
 * Connects two tab buttons to two content panes, adding the recommend fragment and the store
 * fragment in one synchronous commit so both exist before the first selectTab. Ad loading starts
 * at the end of onCreate. Splash callbacks may arrive on another thread, so they are moved to the
 * main thread, where a flag allows only one attempt. applyTheme keeps the keyboard state so the
 * ad-dismissed callback can decide whether to open the launcher store, and back tries the exit
 * guide, the back dialog, then the launcher store's launch.
 */
package com.bralerix.plugin.themestore.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.ViewStubCompat;
import android.view.View;

import com.bralerix.plugin.PluginConfig;
import com.bralerix.plugin.activity.BaseAdActivity;
import com.bralerix.plugin.ad.AdCallback;
import com.bralerix.plugin.ad.AdConstants.AdUnitType;
import com.bralerix.plugin.backdialog.BackDialogController;
import com.bralerix.plugin.guide.GuideStepTwoController;
import com.bralerix.plugin.manager.AdManager;
import com.bralerix.plugin.manager.InstallGuideManager;
import com.bralerix.plugin.manager.ThemeModelFactory;
import com.bralerix.plugin.manager.ThemeNameResolver;
import com.bralerix.plugin.model.ThemeModel;
import com.bralerix.plugin.themestore.ThemeStoreShortcutHelper;
import com.bralerix.plugin.themestore.fragment.ThemeListFragment;
import com.bralerix.plugin.themestore.fragment.ThemeStoreFragment;
import com.bralerix.plugin.themestore.launcher.LauncherThemeUtils;
import com.bralerix.plugin.themestore.stats.ThemeStoreEvents;
import com.common.util.AppLauncher;
import com.google.android.gms.ads.AdView;
import com.ikeyboard.theme.scary.poker.R;
import com.nordara.theme.StateHolder;

/**
 * The app's main screen: the launcher tab (index 0) with the recommend grid and the theme tab
 * (index 1) with the theme to apply and the theme catalogue, over the main banner. It opens on
 * the theme tab and starts the app's ads. Back goes through the exit guide, the back dialog and
 * the launcher store's gate.
 */
public class TabThemeActivity extends BaseAdActivity {
    private static final int TAB_LAUNCHER = 0;
    private static final int TAB_THEME = 1;
    /**
     * Request code for the exit ad screen; any result that comes back with it finishes this
     * activity.
     */
    private static final int REQUEST_EXIT_AD = 101;

    private BackDialogController backDialog;
    private Dialog installDialog;
    private Dialog exitDialog;
    /**
     * Set by applyTheme before the model applies and read later in afterApply, so the dismissal
     * sees the state from the moment of the tap.
     */
    private StateHolder appliedState;

    /**
     * Passed to the theme model; when its ad closes, the launcher store opens if appliedState
     * calls for it.
     */
    private final AdCallback afterApply = new AdCallback() {
        @Override
        public void onAdDismissed() {
            LauncherThemeUtils.openStoreIfNeeded(appliedState, TabThemeActivity.this);
        }
    };

    /**
     * Read and written only on the main thread; once true, later splash loads are ignored, so the
     * bidder path and the plain path cannot both show.
     */
    private boolean splashTried;

    /**
     * The splash: the bidder's ad when it has loaded, else the interstitial, at most one a launch.
     */
    private final AdCallback splash = new AdCallback() {
        @Override
        public void onBidderAdLoaded() {
            showSplash(true);
        }

        @Override
        public void onAdLoaded() {
            showSplash(false);
        }
    };

    /**
     * Starts at -1 so the first selectTab call, for either tab, is never treated as a repeat.
     */
    private int currentTab = -1;
    private View[] tabs;
    private View[] contents;
    private ThemeListFragment launcherFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_theme);
        tabs = new View[]{findViewById(R.id.tab_launcher), findViewById(R.id.tab_theme)};
        contents = new View[]{findViewById(R.id.tab_content_launcher), findViewById(R.id.tab_content_theme)};
        launcherFragment = ThemeListFragment.newInstance(1);
        // Uses commitNow rather than commit so both fragments are attached before selectTab calls
        // setUserVisibleHint on launcherFragment.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.tab_content_launcher, launcherFragment)
                .add(R.id.tab_theme_store, ThemeStoreFragment.newInstance())
                .commitNow();
        findViewById(R.id.apply_theme).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyTheme();
            }
        });
        new GuideStepTwoController().showIn((ViewStubCompat) findViewById(R.id.guide_stub));
        backDialog = new BackDialogController(this);
        InstallGuideManager.getInstance().preloadExitGuideAd(this);
        ThemeStoreEvents.trackPageEnter(ThemeStoreShortcutHelper.hasBadge());
        for (int i = 0; i < tabs.length; i++) {
            final int tab = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Click events are sent before selectTab, which sends the show events; tapping
                    // the tab already shown logs the click but no show.
                    if (tab == TAB_THEME) {
                        ThemeStoreEvents.trackThemeClick(ThemeStoreShortcutHelper.hasBadge());
                        ThemeStoreEvents.trackThemeTabClick();
                    } else {
                        ThemeStoreEvents.trackLauncherClick(ThemeStoreShortcutHelper.hasBadge());
                        ThemeStoreEvents.trackLauncherTabClick();
                    }
                    selectTab(tab);
                }
            });
        }
        // The theme tab is the start page, and selecting it here sends its show events.
        selectTab(TAB_THEME);
        loadAds();
    }

    /**
     * What the theme-apply ad providers check, the splash, and the main banner, which falls back
     * to its default unit when it fails.
     */
    private void loadAds() {
        final AdManager ads = AdManager.getInstance();
        ads.loadAdUnit(AdUnitType.Ins_active.ordinal(), null);
        if (PluginConfig.useNativeAd) {
            ads.preloadNativeAd(this, AdUnitType.Native_Theme_Apply.ordinal(), null);
            ads.preloadNativeAd(this, AdUnitType.Native_Theme_Apply_Default.ordinal(), null);
        }
        // Bidding is requested unless AdManager reports it disabled; showSplashAd later receives
        // the same flag.
        ads.loadSplashAd(splash, !ads.isBiddingDisabled());
        final AdView banner = (AdView) findViewById(R.id.main_banner);
        // Only one fallback: the default unit loads with no callback, so a second failure triggers
        // nothing more here.
        ads.loadBannerAd(AdUnitType.Banner_main.ordinal(), banner, new AdCallback() {
            @Override
            public void onAdFailed() {
                ads.loadBannerAd(AdUnitType.Banner_main_default.ordinal(), banner, null);
            }
        });
    }

    /**
     * On the main thread, as the bidder answers on its own.
     */
    private void showSplash(final boolean bidderAd) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked and set on the main thread, so two loads racing in from different
                // threads still produce only one attempt.
                if (splashTried) {
                    return;
                }
                splashTried = true;
                AdManager ads = AdManager.getInstance();
                if (bidderAd) {
                    ads.isSplashReady();
                } else {
                    ads.showSplashAd(null, !ads.isBiddingDisabled());
                }
            }
        });
    }

    public int getCurrentTabIndex() {
        return currentTab;
    }

    /**
     * The model of the keyboard state applies the theme; with no keyboard installed (states 0 and
     * 1), the install guide leads to the keyboard's store page.
     */
    private void applyTheme() {
        ThemeModel model = ThemeModelFactory.createModel(afterApply);
        appliedState = model.getState();
        // Example: state 2 goes straight to model.apply; state 1 goes on to the install guide or
        // the store page.
        if (appliedState.getState() > 1) {
            model.apply(this);
            return;
        }
        final InstallGuideManager guide = InstallGuideManager.getInstance();
        // When the guide is not due, tapping apply goes straight to the keyboard's store page.
        if (!guide.shouldShowInstallGuide(this)) {
            openKeyboardStore();
            return;
        }
        guide.recordShow(this);
        // Shared by two dialog buttons; each dismisses the dialog and opens the keyboard's store
        // page.
        View.OnClickListener toStore = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                installDialog.dismiss();
                openKeyboardStore();
            }
        };
        // installDialog is assigned here, before any listener can run, because the listeners read
        // it to dismiss the dialog.
        installDialog = guide.createInstallDialog(this, null, null, toStore, toStore, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                installDialog.dismiss();
            }
        }, 0);
    }

    private void openKeyboardStore() {
        AppLauncher.openThemePage(ThemeNameResolver.INSTANCE.getThemeName(this), this);
    }

    @Override
    public void onBackPressed() {
        // Short-circuit order: if the exit guide shows, the back dialog is not tried, and only
        // when neither shows does the launcher store get its turn; this method never finishes the
        // activity itself.
        if (showExitGuide() || backDialog.tryShow(ThemeNameResolver.INSTANCE.getThemeName(this))) {
            return;
        }
        LauncherThemeUtils.getInstance().tryLaunch(this);
    }

    /**
     * Once a session, when an exit ad has loaded: the exit dialog, whose exit shows the ad and
     * then leaves.
     */
    private boolean showExitGuide() {
        final InstallGuideManager guide = InstallGuideManager.getInstance();
        // Example: the first back press with a loaded ad builds the dialog and marks it shown, so
        // a second press falls through to the back dialog.
        if (guide.isGuideShown() || !guide.isGuideNeeded()) {
            return false;
        }
        exitDialog = guide.createExitDialog(this, null, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
                // Opens the exit ad for a result; onActivityResult finishes this activity when
                // that screen returns.
                guide.showGuide(TabThemeActivity.this, REQUEST_EXIT_AD);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });
        // A null dialog leaves the flag false, so a later back press tries again.
        guide.setGuideShown(exitDialog != null);
        return exitDialog != null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, so the activity finishes however the ad screen closes.
        if (requestCode == REQUEST_EXIT_AD) {
            finish();
        }
    }

    private void selectTab(int tab) {
        // A repeat tap on the shown tab changes nothing and sends no show events.
        if (tab == currentTab) {
            return;
        }
        currentTab = tab;
        for (int i = 0; i < tabs.length; i++) {
            // tabs and contents are paired by index, so both arrays must keep the order of
            // TAB_LAUNCHER and TAB_THEME.
            tabs[i].setSelected(i == tab);
            contents[i].setVisibility(i == tab ? View.VISIBLE : View.GONE);
        }
        // The launcher pane's fragment learns its visibility here, because a hidden pane keeps its
        // fragment attached.
        launcherFragment.setUserVisibleHint(tab == TAB_LAUNCHER);
        if (tab == TAB_THEME) {
            ThemeStoreEvents.trackThemePageShow(ThemeStoreShortcutHelper.hasBadge());
            ThemeStoreEvents.trackThemeTabShow();
        } else {
            ThemeStoreEvents.trackLauncherPageShow(ThemeStoreShortcutHelper.hasBadge());
            ThemeStoreEvents.trackLauncherTabShow();
        }
    }
}
