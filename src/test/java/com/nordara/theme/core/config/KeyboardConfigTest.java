/*
 * Tests ActionDispatcher's handler for each keyboard state and the static KeyboardConfig switches:
 * pack kind, priority table, and sound and sticker support. Because those switches are static,
 * tearDown puts them back so later tests start from the "theme" kind, the "main" table and both
 * features off. dispatch() gives the activity a state starts, or null when it starts none.
 */
package com.nordara.theme.core.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.nordara.theme.Keyboards;
import com.nordara.theme.StateHolder;
import com.nordara.theme.core.KeyboardType;
import com.nordara.theme.core.action.ActionDispatcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KeyboardConfigTest {
    private static final String PRIMARY = KeyboardPackages.PRIMARY_PACKAGE;

    @Before
    public void setUp() throws Exception {
        Keyboards.reset();
    }

    @After
    public void tearDown() {
        // Without these resets a changed kind or table would leak into every later test in the
        // run.
        KeyboardConfig.packKind = "theme";
        KeyboardConfig.priorityTable = "main";
        KeyboardConfig.setSoundEnabled(false);
        KeyboardConfig.setStickerEnabled(false);
    }

    private Intent dispatch(int state, KeyboardType type) {
        // Always targets the primary package; only the state and type vary.
        ActionDispatcher.dispatch(Keyboards.app(), new StateHolder(state, PRIMARY, type));
        return shadowOf(Keyboards.app()).getNextStartedActivity();
    }

    private Intent lastBroadcast() {
        List<Intent> sent = shadowOf(Keyboards.app()).getBroadcastIntents();
        // Returns null when nothing has been broadcast yet.
        return sent.isEmpty() ? null : sent.get(sent.size() - 1);
    }

    @Test
    public void dispatchWithToastSetsTheToastFlag() {
        // With the "emoji" kind, the broadcast still uses the package as action and carries the
        // toast flag, but names this app under emojipackname.
        ActionDispatcher.dispatchWithToast(Keyboards.app(), PRIMARY);
        assertTrue(lastBroadcast().getBooleanExtra("show_toast", false));
        KeyboardConfig.packKind = "emoji";
        ActionDispatcher.dispatchWithToast(Keyboards.app(), PRIMARY);
        assertEquals(PRIMARY, lastBroadcast().getAction());
        assertTrue(lastBroadcast().getBooleanExtra("show_toast", false));
        assertEquals(Keyboards.app().getPackageName(), lastBroadcast().getStringExtra("emojipackname"));
    }

    @Test
    public void eachStateRunsItsHandler() {
        Keyboards.install(PRIMARY, 1);
        // State 3 with a main keyboard launches it with fromtheme set; with a pre-installed type
        // it sends the setup wizard action to the package; state 2 opens the store page for its
        // id; states 1 and 0 start nothing.
        Intent launch = dispatch(3, KeyboardType.MAIN_KEYBOARD);
        assertEquals(PRIMARY, launch.getComponent().getPackageName());
        assertTrue(launch.getBooleanExtra("fromtheme", false));

        Intent wizard = dispatch(3, KeyboardType.PRE_INSTALL_KEYBOARD);
        assertEquals("com.nordara.keyboard.kika.action.SETUP_WIZARD", wizard.getAction());
        assertEquals(PRIMARY, wizard.getPackage());

        Intent store = dispatch(2, KeyboardType.MAIN_KEYBOARD);
        assertEquals("com.android.vending", store.getComponent().getPackageName());
        assertTrue(store.getDataString().contains("id=" + PRIMARY));

        assertNull(dispatch(1, KeyboardType.MAIN_KEYBOARD));
        assertNull(dispatch(0, KeyboardType.MAIN_KEYBOARD));
    }

    @Test
    public void packKindChoosesTheState4Handler() {
        Keyboards.install(PRIMARY, 1);
        KeyboardConfig.packKind = "sound";
        // The "sound" kind starts nothing while sound is off and starts an activity with
        // from_third_sound once it is on; the "sticker" kind opens the sticker fragment.
        assertNull(dispatch(4, KeyboardType.MAIN_KEYBOARD));
        KeyboardConfig.setSoundEnabled(true);
        assertTrue(dispatch(4, KeyboardType.MAIN_KEYBOARD).getBooleanExtra("from_third_sound", false));
        KeyboardConfig.packKind = "sticker";
        KeyboardConfig.setStickerEnabled(true);
        assertEquals("sticker", dispatch(4, KeyboardType.MAIN_KEYBOARD).getStringExtra("currentFragment"));
    }

    @Test
    public void priorityTableFollowsTheConfig() {
        // Each table gives its own value for the primary package; 129 in "main" is the version a
        // default keyboard must reach for state 4, and an unknown package gets 0.
        assertEquals(129, KeyboardPackages.getPriority(PRIMARY));
        KeyboardConfig.priorityTable = "special";
        assertEquals(212401, KeyboardPackages.getPriority(PRIMARY));
        KeyboardConfig.priorityTable = "groupA";
        assertEquals(1267, KeyboardPackages.getPriority(PRIMARY));
        KeyboardConfig.priorityTable = "groupB";
        assertEquals(162, KeyboardPackages.getPriority(PRIMARY));
        KeyboardConfig.priorityTable = "groupC";
        assertEquals(221, KeyboardPackages.getPriority(PRIMARY));
        assertEquals(0, KeyboardPackages.getPriority("not.a.keyboard"));
    }
}
