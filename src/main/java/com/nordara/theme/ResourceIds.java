/*
 * Holds int constants grouped in the nested StringIds class, with no logic, and every value here
 * is distinct. Each constant is a static final int initialized with a literal, so Java treats it
 * as a compile-time constant and copies the value into any class that reads it. A changed value
 * therefore reaches those classes only after they are recompiled.
 */
package com.nordara.theme;

public final class ResourceIds {
  /**
   * Static nested, so its constants are read as ResourceIds.StringIds.name without any instance;
   * nothing in this class computes or changes them.
   */
  public static final class StringIds {
      public static final int s1 =2131558550;
      public static final int s2 =2131558551;
      public static final int s3 =2131558552;
      public static final int s4 =2131558553;
      public static final int s5 =2131558554;
      public static final int s6 =2131558555;
      public static final int s7 =2131558556;
      public static final int abc_action_bar_home_description =2131558400 ;
      public static final int abc_action_bar_up_description =2131558401 ;
      public static final int abc_action_menu_overflow_description =2131558402 ;
      public static final int abc_action_mode_done =2131558403 ;
      public static final int abc_activity_chooser_view_see_all =2131558404 ;
      public static final int abc_activitychooserview_choose_application =2131558405 ;
      public static final int abc_capital_off =2131558406 ;
      public static final int abc_capital_on =2131558407 ;
      public static final int abc_font_family_body_1_material =2131558408 ;
      public static final int abc_font_family_body_2_material =2131558409 ;
      public static final int abc_font_family_button_material =2131558410 ;
      public static final int abc_font_family_caption_material =2131558411 ;
      public static final int abc_font_family_display_1_material =2131558412 ;
      public static final int abc_font_family_display_2_material =2131558413 ;
      public static final int abc_font_family_display_3_material =2131558414 ;
      public static final int abc_font_family_display_4_material =2131558415 ;
      public static final int abc_font_family_headline_material =2131558416 ;
      public static final int abc_font_family_menu_material =2131558417 ;
      public static final int abc_font_family_subhead_material =2131558418 ;
      public static final int abc_font_family_title_material =2131558419 ;
      public static final int abc_search_hint =2131558420 ;
      public static final int abc_searchview_description_clear =2131558421 ;
      public static final int abc_searchview_description_query =2131558422 ;
      public static final int abc_searchview_description_search =2131558423 ;
      public static final int abc_searchview_description_submit =2131558424 ;
      public static final int abc_searchview_description_voice =2131558425 ;
      public static final int abc_shareactionprovider_share_with =2131558426 ;
      public static final int abc_shareactionprovider_share_with_application =2131558427 ;
      public static final int abc_toolbar_collapse_description =2131558428 ;
      public static final int app_name =2131558455 ;
      public static final int appbar_scrolling_view_behavior =2131558456 ;
      public static final int bottom_sheet_behavior =2131558467 ;
      public static final int character_counter_pattern =2131558468 ;
      public static final int common_google_play_services_enable_button =2131558472 ;
      public static final int common_google_play_services_enable_text =2131558473 ;
      public static final int common_google_play_services_enable_title =2131558474 ;
      public static final int common_google_play_services_install_button =2131558475 ;
      public static final int common_google_play_services_install_text =2131558476 ;
      public static final int common_google_play_services_install_title =2131558477 ;
      public static final int common_google_play_services_notification_channel_name =2131558478 ;
      public static final int common_google_play_services_notification_ticker =2131558479 ;
      public static final int common_google_play_services_unknown_issue =2131558480 ;
      public static final int common_google_play_services_unsupported_text =2131558481 ;
      public static final int common_google_play_services_update_button =2131558482 ;
      public static final int common_google_play_services_update_text =2131558483 ;
      public static final int common_google_play_services_update_title =2131558484 ;
      public static final int common_google_play_services_updating_text =2131558485 ;
      public static final int common_google_play_services_wear_update_text =2131558486 ;
      public static final int common_open_on_phone =2131558487 ;
      public static final int common_signin_button_text =2131558488 ;
      public static final int common_signin_button_text_long =2131558489 ;
      public static final int password_toggle_content_description =2131558538 ;
      public static final int path_password_eye =2131558539 ;
      public static final int path_password_eye_mask_strike_through =2131558540 ;
      public static final int path_password_eye_mask_visible =2131558541 ;
      public static final int path_password_strike_through =2131558542 ;
      public static final int search_menu_title =2131558557 ;
      public static final int status_bar_notification_info_overflow =2131558566 ;
  }
}
