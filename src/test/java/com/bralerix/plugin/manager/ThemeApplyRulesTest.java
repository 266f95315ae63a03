/*
 * Tests the rules around applying a theme: which model class the factory builds for a given
 * keyboard state and set of PluginConfig flags, the daily limit on the install guide kept in
 * shared preferences, the exit dialog switch and the theme-name fallback. Keyboards.reset runs
 * before each test. The PluginConfig flags are static, so tearDown sets the three flags a test may
 * change back to fixed values.
 */
package com.bralerix.plugin.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.bralerix.plugin.PluginConfig;
import com.bralerix.plugin.ad.AdCallback;
import com.bralerix.plugin.model.DefaultThemeModel;
import com.bralerix.plugin.model.ThemeModel;
import com.bralerix.plugin.model.ThemeModelWithAd;
import com.bralerix.plugin.model.ThemeModelWithAdRes;
import com.common.util.SharedPrefUtils;
import com.nordara.theme.Keyboards;
import com.nordara.theme.core.config.KeyboardPackages;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemeApplyRulesTest {
    /**
     * One hour in milliseconds, 3,600,000; 25 * HOUR is just over a day.
     */
    private static final long HOUR = 60 * 60 * 1000L;
    private final Application app = RuntimeEnvironment.getApplication();
    private final InstallGuideManager guide = InstallGuideManager.getInstance();

    @Before
    public void setUp() throws Exception {
        Keyboards.reset();
    }

    @After
    public void tearDown() {
        PluginConfig.themeOnlyMode = false;
        PluginConfig.adResourceEnabled = false;
        PluginConfig.exitGuideEnabled = true;
    }

    /**
     * Builds a model with a plain callback and keeps only its class, since the tests compare which
     * type was chosen.
     */
    private static Class<?> model() {
        return ThemeModelFactory.createModel(new AdCallback()).getClass();
    }

    @Test
    public void factoryPicksTheModelByStateAndMode() {
        // Trace: no default keyboard with both flags off gives ThemeModel; theme-only mode with ad
        // resources gives ThemeModelWithAdRes; once the primary package is enabled and made
        // default it becomes DefaultThemeModel; leaving theme-only mode with ad resources still on
        // gives ThemeModelWithAd.
        assertEquals(ThemeModel.class, model());
        PluginConfig.themeOnlyMode = true;
        PluginConfig.adResourceEnabled = true;
        assertEquals(ThemeModelWithAdRes.class, model());

        Keyboards.makeDefault(Keyboards.enable(KeyboardPackages.PRIMARY_PACKAGE, 200));
        assertEquals(DefaultThemeModel.class, model());
        PluginConfig.themeOnlyMode = false;
        assertEquals(ThemeModelWithAd.class, model());
    }

    private void history(String value) {
        // Writes the stored history directly as count|timestamp, the shape used by the values
        // below.
        SharedPrefUtils.getPreferences(app).edit().putString("key_install_page_show_history", value).commit();
    }

    @Test
    public void installGuideShowsTwiceADayAtMost() {
        // Two shows are allowed: true before the first and second recordShow, false once two are
        // recorded.
        assertTrue(guide.shouldShowInstallGuide(app));
        guide.recordShow(app);
        assertTrue(guide.shouldShowInstallGuide(app));
        guide.recordShow(app);
        assertFalse(guide.shouldShowInstallGuide(app));
        // A count that is not a number does not block the guide.
        history("x|" + System.currentTimeMillis());
        assertTrue("a bad count", guide.shouldShowInstallGuide(app));
        // A count of 1 stamped 25 hours ago is expected to block the guide.
        history("1|" + (System.currentTimeMillis() - 25 * HOUR));
        assertFalse("a day after the first show", guide.shouldShowInstallGuide(app));
    }

    @Test
    public void noExitDialogWhenTheExitGuideIsOff() {
        // With the exit guide off, creating the dialog returns null even with every other argument
        // null, and no guide is reported as needed.
        PluginConfig.exitGuideEnabled = false;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertNull(guide.createExitDialog(activity, null, null, null, null));
        assertFalse(guide.isGuideNeeded());
    }

    @Test
    public void themeNameFallsBackToTheCoolKeyboard() throws Exception {
        // With no keyboard sources the name falls back to COOL_KEYBOARD_PACKAGE; after a reset,
        // installing the secondary package makes that the name.
        Keyboards.noSources();
        assertEquals(KeyboardPackages.COOL_KEYBOARD_PACKAGE, ThemeNameResolver.INSTANCE.getThemeName(app));
        Keyboards.reset();
        Keyboards.install(KeyboardPackages.SECONDARY_PACKAGE, 1);
        assertEquals(KeyboardPackages.SECONDARY_PACKAGE, ThemeNameResolver.INSTANCE.getThemeName(app));
    }
}
