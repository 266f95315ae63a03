/*
 * Groups the enums that name ad units, ad sources and ad networks.
 */
package com.bralerix.plugin.ad;

public class AdConstants {

    /**
     * Every ad unit; AdManager keys its caches and settings by ordinal.
     */
    public enum AdUnitType {
        /**
         * Because caches and settings are keyed by ordinal, inserting or reordering constants here
         * changes which unit each stored key means. Most native units come in pairs with a
         * _Default variant; Native_recommend stands alone.
         */
        Ins_splash,
        Ins_active,
        Ins_back,
        Banner_main,
        Banner_main_default,
        Native_Theme_Apply,
        Native_Theme_Apply_Default,
        Native_Guide_Exit,
        Native_Guide_Exit_Default,
        Native_Boosting,
        Native_Boosting_Default,
        Native_Boost_done,
        Native_Boost_done_Default,
        Native_Battery_Boosting,
        Native_Battery_Boosting_Default,
        Native_Battery_Boost_done,
        Native_Battery_Boost_done_Default,
        Native_Theme_Store_Splash,
        Native_Theme_Store_Splash_Default,
        Native_Theme_Store_Detail,
        Native_Theme_Store_Detail_Default,
        Native_Try_Out_KB_Boosting,
        Native_Try_Out_KB_Boosting_Default,
        Native_Try_Out_KB_Boost_done,
        Native_Try_Out_KB_Boost_done_Default,
        Native_recommend
    }

    public enum AdSource {
        Integrated_ins
    }

    public enum AdNetwork {
        Facebook,
        Admob
    }
}
