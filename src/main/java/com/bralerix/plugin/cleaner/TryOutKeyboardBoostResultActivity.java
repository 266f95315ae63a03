/*
 * Reuses the whole boost-result screen of BoostResultActivity and starts it through its own
 * intent. Its four overrides return the ordinals of the Try_Out_KB counterparts for the boosting,
 * boosting-default, boost-done and boost-done-default ad unit types. So wherever the inherited
 * screen asks for an ad unit type, it gets the try-out unit instead.
 */
package com.bralerix.plugin.cleaner;

import android.content.Context;
import android.content.Intent;

import com.bralerix.plugin.ad.AdConstants;

public class TryOutKeyboardBoostResultActivity extends BoostResultActivity {

    public static Intent createTryOutIntent(Context context) {
        Intent intent = new Intent(context, TryOutKeyboardBoostResultActivity.class);
        // Like the parent's intent, FLAG_ACTIVITY_NEW_TASK allows starting it from a non-Activity
        // Context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected int getBoostingType() {
        return AdConstants.AdUnitType.Native_Try_Out_KB_Boosting.ordinal();
    }

    @Override
    protected int getBoostingDefaultType() {
        return AdConstants.AdUnitType.Native_Try_Out_KB_Boosting_Default.ordinal();
    }

    @Override
    protected int getBoostDoneType() {
        return AdConstants.AdUnitType.Native_Try_Out_KB_Boost_done.ordinal();
    }

    @Override
    protected int getBoostDoneDefaultType() {
        return AdConstants.AdUnitType.Native_Try_Out_KB_Boost_done_Default.ordinal();
    }
}
