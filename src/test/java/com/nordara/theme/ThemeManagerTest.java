/*
 * Tests how ThemeManager.refreshState maps the installed, enabled and default keyboards to a state
 * number, a package and a keyboard type, and how MainKeyboardSource matches a keyboard list. For
 * example, the primary keyboard as default gives state 4 at version 129, which equals its main
 * priority in KeyboardConfigTest, and state 2 at version 128. Each test starts from
 * Keyboards.reset().
 */
package com.nordara.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.inputmethod.InputMethodInfo;

import com.nordara.theme.core.KeyboardType;
import com.nordara.theme.core.config.KeyboardPackages;
import com.nordara.theme.core.config.model.KeyboardInfo;
import com.nordara.theme.core.detection.MainKeyboardSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ThemeManagerTest {
    private static final String PRIMARY = KeyboardPackages.PRIMARY_PACKAGE;

    @Before
    public void setUp() throws Exception {
        Keyboards.reset();
    }

    private StateHolder refresh() {
        return ThemeManager.getInstance().refreshState(Keyboards.app());
    }

    private void assertState(int state, String pkg, KeyboardType type, StateHolder holder) {
        assertEquals(state, holder.getState());
        assertEquals(pkg, holder.getPackageName());
        assertEquals(type, holder.getType());
    }

    @Test
    public void defaultKeyboardAtItsPriorityIsState4() {
        Keyboards.makeDefault(Keyboards.enable(PRIMARY, 129));
        assertState(4, PRIMARY, KeyboardType.MAIN_KEYBOARD, refresh());
    }

    @Test
    public void defaultKeyboardBelowItsPriorityIsState2() {
        InputMethodInfo ime = Keyboards.enable(PRIMARY, 128);
        // Enabled but not default gives 3 whatever the version; making it default at 128, below
        // the priority of 129, gives 2.
        assertState(3, PRIMARY, KeyboardType.MAIN_KEYBOARD, refresh());
        Keyboards.makeDefault(ime);
        assertState(2, PRIMARY, KeyboardType.MAIN_KEYBOARD, refresh());
    }

    @Test
    public void enabledPreInstalledKeyboardIsState3() {
        // A package the code treats as pre-installed is reported with PRE_INSTALL_KEYBOARD type.
        Keyboards.enable("com.mediatek.inputmethod.framework", 1);
        assertState(3, "com.mediatek.inputmethod.framework", KeyboardType.PRE_INSTALL_KEYBOARD, refresh());
    }

    @Test
    public void noKeyboardGivesTheFirstCandidateAsState1AndNoSourceGivesState0() {
        // With nothing installed, the tertiary package is offered as the first candidate in state
        // 1; with no providers, the state is 0 with an empty package.
        assertState(1, KeyboardPackages.TERTIARY_PACKAGE, KeyboardType.MAIN_KEYBOARD, refresh());
        ThemeManager.getInstance().providers.clear();
        assertState(0, "", KeyboardType.MAIN_KEYBOARD, refresh());
    }

    @Test
    public void aKeyboardListWithoutTheMatchedKeyboardsLeavesNoMainKeyboard() {
        MainKeyboardSource main = new MainKeyboardSource(Keyboards.app());
        // After the two packages match, a keyboard list holding only another package is expected
        // to leave no first package.
        main.addIfMatches(PRIMARY, null);
        main.addIfMatches(KeyboardPackages.SECONDARY_PACKAGE, null);
        KeyboardInfo other = new KeyboardInfo();
        other.appPkgName = "com.example.keyboard";
        main.setKeyboards(new ArrayList<>(Collections.singletonList(other)));
        assertNull(main.getFirstPackage());
    }

    @Test
    public void installingAndRemovingAKeyboardChangesTheState() {
        Keyboards.install(KeyboardPackages.SECONDARY_PACKAGE, 1);
        // An installed but not enabled keyboard gives state 3, and removing it drops the state to
        // 1.
        assertState(3, KeyboardPackages.SECONDARY_PACKAGE, KeyboardType.MAIN_KEYBOARD, refresh());
        Keyboards.uninstall(KeyboardPackages.SECONDARY_PACKAGE);
        assertEquals(1, refresh().getState());
    }
}
