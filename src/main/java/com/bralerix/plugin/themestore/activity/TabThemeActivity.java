package com.bralerix.plugin.themestore.activity;

import android.os.Bundle;
import android.view.View;

import com.bralerix.plugin.activity.BaseAdActivity;
import com.bralerix.plugin.themestore.ThemeStoreShortcutHelper;
import com.bralerix.plugin.themestore.fragment.ThemeListFragment;
import com.bralerix.plugin.themestore.fragment.ThemeStoreFragment;
import com.bralerix.plugin.themestore.stats.ThemeStoreEvents;
import com.ikeyboard.theme.scary.poker.R;

/**
 * The tab screen: the launcher tab (index 0) with the recommend grid and the theme tab (index 1)
 * with the theme catalogue. It opens on the theme tab.
 */
public class TabThemeActivity extends BaseAdActivity {
    private static final int TAB_LAUNCHER = 0;
    private static final int TAB_THEME = 1;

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
        getSupportFragmentManager().beginTransaction()
                .add(R.id.tab_content_launcher, launcherFragment)
                .add(R.id.tab_content_theme, ThemeStoreFragment.newInstance())
                .commitNow();
        ThemeStoreEvents.trackPageEnter(ThemeStoreShortcutHelper.hasBadge());
        for (int i = 0; i < tabs.length; i++) {
            final int tab = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
        selectTab(TAB_THEME);
    }

    public int getCurrentTabIndex() {
        return currentTab;
    }

    private void selectTab(int tab) {
        if (tab == currentTab) {
            return;
        }
        currentTab = tab;
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == tab);
            contents[i].setVisibility(i == tab ? View.VISIBLE : View.GONE);
        }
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
