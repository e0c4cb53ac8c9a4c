/*
 * Holds one int constant per drawable resource name, so code can name a drawable by a field
 * instead of a raw number. The class has no behavior: no method reads or writes these fields, and
 * the private constructor means no instance exists, so every use is a static field read. Each
 * field is static final with a constant initializer, which makes it a compile-time constant that
 * the Java compiler copies into any class reading it. A changed number here therefore reaches
 * callers only once they are recompiled. Declaration order does not follow numeric order, though
 * several groups fill unbroken runs of values.
 */
package com.lorvitia.umeng.shareauth;

/**
 * Declared final, and its only constructor is private, so it can be neither subclassed nor
 * instantiated from outside; it serves purely as a namespace for the constants below.
 */
public final class R$drawable {
  /**
   * thumb sits one below tooltip_frame_dark and two below tooltip_frame_light, and
   * test_level_drawable at the end of the class sits one below thumb. These four therefore take
   * the consecutive values 2131231627 to 2131231630, declared out of order.
   */
  public static final int thumb = 2131231628;
  
  /**
   * tooltip_frame_light is declared before tooltip_frame_dark yet holds the larger value,
   * 2131231630 against 2131231629, so declaration order says nothing about which number is higher.
   */
  public static final int tooltip_frame_light = 2131231630;
  
  public static final int tooltip_frame_dark = 2131231629;
  
  /**
   * The four radio-button constants fill 2131230903 through 2131230906 by value: off is 903, the
   * off_to_on animation 904, on 905 and the on_to_off animation 906. Still states and transitions
   * are thus interleaved by value, while the declarations list them in yet another order.
   */
  public static final int btn_radio_on_to_off_mtrl_animation = 2131230906;
  
  public static final int btn_radio_on_mtrl = 2131230905;
  
  public static final int btn_radio_off_mtrl = 2131230903;
  
  public static final int btn_radio_off_to_on_mtrl_animation = 2131230904;
  
  /**
   * The checkbox constants take the four values just below the radio group, 2131230899 to
   * 2131230902, in the order checked, checked_to_unchecked, unchecked, unchecked_to_checked; here
   * declaration order and value order agree.
   */
  public static final int btn_checkbox_checked_mtrl = 2131230899;
  
  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230900;
  
  public static final int btn_checkbox_unchecked_mtrl = 2131230901;
  
  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230902;
  
  /**
   * From here through abc_ab_share_pack_mtrl_alpha the abc_ block is declared in strictly
   * descending value, each field exactly one below the one above it. That runs from 2131230852
   * down to 2131230774, which is 79 consecutive values for 79 fields, with a gap between this
   * block and the checkbox group at 2131230899.
   */
  public static final int abc_vector_test = 2131230852;
  
  public static final int abc_textfield_search_material = 2131230851;
  
  public static final int abc_textfield_search_default_mtrl_alpha = 2131230850;
  
  public static final int abc_textfield_search_activated_mtrl_alpha = 2131230849;
  
  public static final int abc_textfield_default_mtrl_alpha = 2131230848;
  
  public static final int abc_textfield_activated_mtrl_alpha = 2131230847;
  
  public static final int abc_text_select_handle_right_mtrl = 2131230846;
  
  public static final int abc_text_select_handle_middle_mtrl = 2131230845;
  
  public static final int abc_text_select_handle_left_mtrl = 2131230844;
  
  public static final int abc_text_cursor_material = 2131230843;
  
  public static final int abc_tab_indicator_mtrl_alpha = 2131230842;
  
  public static final int abc_tab_indicator_material = 2131230841;
  
  public static final int abc_switch_track_mtrl_alpha = 2131230840;
  
  public static final int abc_switch_thumb_material = 2131230839;
  
  public static final int abc_star_half_black_48dp = 2131230838;
  
  public static final int abc_star_black_48dp = 2131230837;
  
  public static final int abc_spinner_textfield_background_material = 2131230836;
  
  public static final int abc_spinner_mtrl_am_alpha = 2131230835;
  
  public static final int abc_seekbar_track_material = 2131230834;
  
  public static final int abc_seekbar_tick_mark_material = 2131230833;
  
  public static final int abc_seekbar_thumb_material = 2131230832;
  
  public static final int abc_scrubber_track_mtrl_alpha = 2131230831;
  
  public static final int abc_scrubber_primary_mtrl_alpha = 2131230830;
  
  /**
   * The numeric suffixes are part of the names, not offsets:
   * abc_scrubber_control_to_pressed_mtrl_005 is only one above
   * abc_scrubber_control_to_pressed_mtrl_000, 2131230829 against 2131230828.
   */
  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230829;
  
  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230828;
  
  public static final int abc_scrubber_control_off_mtrl_alpha = 2131230827;
  
  public static final int abc_ratingbar_small_material = 2131230826;
  
  public static final int abc_ratingbar_material = 2131230825;
  
  public static final int abc_ratingbar_indicator_material = 2131230824;
  
  public static final int abc_popup_background_mtrl_mult = 2131230823;
  
  public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230822;
  
  public static final int abc_list_selector_holo_light = 2131230821;
  
  public static final int abc_list_selector_holo_dark = 2131230820;
  
  public static final int abc_list_selector_disabled_holo_light = 2131230819;
  
  public static final int abc_list_selector_disabled_holo_dark = 2131230818;
  
  public static final int abc_list_selector_background_transition_holo_light = 2131230817;
  
  public static final int abc_list_selector_background_transition_holo_dark = 2131230816;
  
  public static final int abc_list_pressed_holo_light = 2131230815;
  
  public static final int abc_list_pressed_holo_dark = 2131230814;
  
  public static final int abc_list_longpressed_holo = 2131230813;
  
  public static final int abc_list_focused_holo = 2131230812;
  
  public static final int abc_list_divider_mtrl_alpha = 2131230811;
  
  public static final int abc_list_divider_material = 2131230810;
  
  public static final int abc_item_background_holo_light = 2131230809;
  
  public static final int abc_item_background_holo_dark = 2131230808;
  
  public static final int abc_ic_voice_search_api_material = 2131230807;
  
  public static final int abc_ic_search_api_material = 2131230806;
  
  public static final int abc_ic_menu_share_mtrl_alpha = 2131230805;
  
  public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230804;
  
  public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230803;
  
  public static final int abc_ic_menu_overflow_material = 2131230802;
  
  public static final int abc_ic_menu_cut_mtrl_alpha = 2131230801;
  
  public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230800;
  
  public static final int abc_ic_go_search_api_material = 2131230799;
  
  public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230798;
  
  public static final int abc_ic_clear_material = 2131230797;
  
  public static final int abc_ic_arrow_drop_right_black_24dp = 2131230796;
  
  public static final int abc_ic_ab_back_material = 2131230795;
  
  public static final int abc_edit_text_material = 2131230794;
  
  public static final int abc_dialog_material_background = 2131230793;
  
  public static final int abc_control_background_material = 2131230792;
  
  public static final int abc_cab_background_top_mtrl_alpha = 2131230791;
  
  public static final int abc_cab_background_top_material = 2131230790;
  
  public static final int abc_cab_background_internal_bg = 2131230789;
  
  /**
   * Likewise abc_btn_switch_to_on_mtrl_00012 and abc_btn_switch_to_on_mtrl_00001 differ by one,
   * 2131230788 and 2131230787, even though their suffixes differ by eleven.
   */
  public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230788;
  
  public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230787;
  
  /**
   * The _015 and _000 variants of abc_btn_radio_to_on_mtrl sit next to each other at 2131230786
   * and 2131230785, as do the abc_btn_check_to_on_mtrl pair further down at 2131230780 and
   * 2131230779.
   */
  public static final int abc_btn_radio_to_on_mtrl_015 = 2131230786;
  
  public static final int abc_btn_radio_to_on_mtrl_000 = 2131230785;
  
  public static final int abc_btn_radio_material_anim = 2131230784;
  
  public static final int abc_btn_radio_material = 2131230783;
  
  public static final int abc_btn_default_mtrl_shape = 2131230782;
  
  public static final int abc_btn_colored_material = 2131230781;
  
  public static final int abc_btn_check_to_on_mtrl_015 = 2131230780;
  
  public static final int abc_btn_check_to_on_mtrl_000 = 2131230779;
  
  public static final int abc_btn_check_material_anim = 2131230778;
  
  public static final int abc_btn_check_material = 2131230777;
  
  public static final int abc_btn_borderless_material = 2131230776;
  
  public static final int abc_action_bar_item_background_material = 2131230775;
  
  public static final int abc_ab_share_pack_mtrl_alpha = 2131230774;
  
  /**
   * The six ic_call_ constants are declared in ascending order over the consecutive values
   * 2131231177 to 2131231182. Each _low variant takes the value right after its base name, for
   * example ic_call_answer_video at 2131231179 and ic_call_answer_video_low at 2131231180.
   */
  public static final int ic_call_answer = 2131231177;
  
  public static final int ic_call_answer_low = 2131231178;
  
  public static final int ic_call_answer_video = 2131231179;
  
  public static final int ic_call_answer_video_low = 2131231180;
  
  public static final int ic_call_decline = 2131231181;
  
  public static final int ic_call_decline_low = 2131231182;
  
  /**
   * The thirteen notification constants together cover every value from 2131231387 to 2131231399
   * once each. notification_icon_background down to notification_bg descend from 2131231394 to
   * 2131231388. The rest are scattered: notification_action_background, declared last, holds the
   * lowest value, and notify_panel_notification_icon_bg holds the highest.
   */
  public static final int notification_icon_background = 2131231394;
  
  public static final int notification_bg_normal_pressed = 2131231393;
  
  public static final int notification_bg_normal = 2131231392;
  
  public static final int notification_bg_low_pressed = 2131231391;
  
  public static final int notification_bg_low_normal = 2131231390;
  
  public static final int notification_bg_low = 2131231389;
  
  public static final int notification_bg = 2131231388;
  
  public static final int notification_tile_bg = 2131231398;
  
  public static final int notify_panel_notification_icon_bg = 2131231399;
  
  public static final int notification_template_icon_low_bg = 2131231397;
  
  public static final int notification_template_icon_bg = 2131231396;
  
  public static final int notification_oversize_large_icon_bg = 2131231395;
  
  public static final int notification_action_background = 2131231387;
  
  /**
   * The three retry_btn_ constants are consecutive and declared in descending order: the selector
   * is 2131231447, press 2131231446 and default 2131231445.
   */
  public static final int retry_btn_selector = 2131231447;
  
  public static final int retry_btn_press = 2131231446;
  
  public static final int retry_btn_default = 2131231445;
  
  /**
   * These eight tw__ constants descend one at a time from 2131231645 to 2131231638. The gap
   * between tw__composer_logo_white and the first heart frame, 2131231646, is filled by
   * tw__gif_badge, declared after the frame series.
   */
  public static final int tw__composer_logo_white = 2131231645;
  
  public static final int tw__composer_logo_blue = 2131231644;
  
  public static final int tw__composer_close = 2131231643;
  
  public static final int tw__call_to_action = 2131231642;
  
  public static final int tw__btn_composer_tweet = 2131231641;
  
  public static final int tw__bg_media_badge = 2131231640;
  
  public static final int tw__action_heart_on_default = 2131231639;
  
  public static final int tw__action_heart_off_default = 2131231638;
  
  /**
   * The sixty heart animation frames form an unbroken ascending run, so frame number n has the
   * value 2131231647 plus n. For example, frame 00010 is 2131231647 + 10 = 2131231657, and the
   * last frame, 00059, is 2131231706.
   */
  public static final int tw__heart_animation_detail_60fps_00000 = 2131231647;
  
  public static final int tw__heart_animation_detail_60fps_00001 = 2131231648;
  
  public static final int tw__heart_animation_detail_60fps_00002 = 2131231649;
  
  public static final int tw__heart_animation_detail_60fps_00003 = 2131231650;
  
  public static final int tw__heart_animation_detail_60fps_00004 = 2131231651;
  
  public static final int tw__heart_animation_detail_60fps_00005 = 2131231652;
  
  public static final int tw__heart_animation_detail_60fps_00006 = 2131231653;
  
  public static final int tw__heart_animation_detail_60fps_00007 = 2131231654;
  
  public static final int tw__heart_animation_detail_60fps_00008 = 2131231655;
  
  public static final int tw__heart_animation_detail_60fps_00009 = 2131231656;
  
  public static final int tw__heart_animation_detail_60fps_00010 = 2131231657;
  
  public static final int tw__heart_animation_detail_60fps_00011 = 2131231658;
  
  public static final int tw__heart_animation_detail_60fps_00012 = 2131231659;
  
  public static final int tw__heart_animation_detail_60fps_00013 = 2131231660;
  
  public static final int tw__heart_animation_detail_60fps_00014 = 2131231661;
  
  public static final int tw__heart_animation_detail_60fps_00015 = 2131231662;
  
  public static final int tw__heart_animation_detail_60fps_00016 = 2131231663;
  
  public static final int tw__heart_animation_detail_60fps_00017 = 2131231664;
  
  public static final int tw__heart_animation_detail_60fps_00018 = 2131231665;
  
  public static final int tw__heart_animation_detail_60fps_00019 = 2131231666;
  
  public static final int tw__heart_animation_detail_60fps_00020 = 2131231667;
  
  public static final int tw__heart_animation_detail_60fps_00021 = 2131231668;
  
  public static final int tw__heart_animation_detail_60fps_00022 = 2131231669;
  
  public static final int tw__heart_animation_detail_60fps_00023 = 2131231670;
  
  public static final int tw__heart_animation_detail_60fps_00024 = 2131231671;
  
  public static final int tw__heart_animation_detail_60fps_00025 = 2131231672;
  
  public static final int tw__heart_animation_detail_60fps_00026 = 2131231673;
  
  public static final int tw__heart_animation_detail_60fps_00027 = 2131231674;
  
  public static final int tw__heart_animation_detail_60fps_00028 = 2131231675;
  
  public static final int tw__heart_animation_detail_60fps_00029 = 2131231676;
  
  public static final int tw__heart_animation_detail_60fps_00030 = 2131231677;
  
  public static final int tw__heart_animation_detail_60fps_00031 = 2131231678;
  
  public static final int tw__heart_animation_detail_60fps_00032 = 2131231679;
  
  public static final int tw__heart_animation_detail_60fps_00033 = 2131231680;
  
  public static final int tw__heart_animation_detail_60fps_00034 = 2131231681;
  
  public static final int tw__heart_animation_detail_60fps_00035 = 2131231682;
  
  public static final int tw__heart_animation_detail_60fps_00036 = 2131231683;
  
  public static final int tw__heart_animation_detail_60fps_00037 = 2131231684;
  
  public static final int tw__heart_animation_detail_60fps_00038 = 2131231685;
  
  public static final int tw__heart_animation_detail_60fps_00039 = 2131231686;
  
  public static final int tw__heart_animation_detail_60fps_00040 = 2131231687;
  
  public static final int tw__heart_animation_detail_60fps_00041 = 2131231688;
  
  public static final int tw__heart_animation_detail_60fps_00042 = 2131231689;
  
  public static final int tw__heart_animation_detail_60fps_00043 = 2131231690;
  
  public static final int tw__heart_animation_detail_60fps_00044 = 2131231691;
  
  public static final int tw__heart_animation_detail_60fps_00045 = 2131231692;
  
  public static final int tw__heart_animation_detail_60fps_00046 = 2131231693;
  
  public static final int tw__heart_animation_detail_60fps_00047 = 2131231694;
  
  public static final int tw__heart_animation_detail_60fps_00048 = 2131231695;
  
  public static final int tw__heart_animation_detail_60fps_00049 = 2131231696;
  
  public static final int tw__heart_animation_detail_60fps_00050 = 2131231697;
  
  public static final int tw__heart_animation_detail_60fps_00051 = 2131231698;
  
  public static final int tw__heart_animation_detail_60fps_00052 = 2131231699;
  
  public static final int tw__heart_animation_detail_60fps_00053 = 2131231700;
  
  public static final int tw__heart_animation_detail_60fps_00054 = 2131231701;
  
  public static final int tw__heart_animation_detail_60fps_00055 = 2131231702;
  
  public static final int tw__heart_animation_detail_60fps_00056 = 2131231703;
  
  public static final int tw__heart_animation_detail_60fps_00057 = 2131231704;
  
  public static final int tw__heart_animation_detail_60fps_00058 = 2131231705;
  
  public static final int tw__heart_animation_detail_60fps_00059 = 2131231706;
  
  /**
   * tw__gif_badge is declared after the frames but belongs numerically between
   * tw__composer_logo_white (2131231645) and frame 00000 (2131231647).
   */
  public static final int tw__gif_badge = 2131231646;
  
  /**
   * From here to tw__ic_seekbar_progress_bg, together with tw__ic_gif_badge, the 36 remaining tw__
   * constants are declared in no numeric order. They still cover every value from 2131231707 to
   * 2131231742 once each. tw__ic_gif_badge at 2131231707 continues directly after the last heart
   * frame at 2131231706.
   */
  public static final int tw__player_overlay = 2131231734;
  
  public static final int tw__quote_tweet_border = 2131231735;
  
  public static final int tw__seekbar_thumb = 2131231736;
  
  public static final int tw__ic_gif_badge = 2131231707;
  
  public static final int tw__video_pause_btn = 2131231738;
  
  public static final int tw__video_play_btn = 2131231739;
  
  /**
   * The pressed variant here is one above its base, tw__ic_video_pause_pressed 2131231723 against
   * tw__ic_video_pause 2131231722, but tw__ic_video_play, declared much later at 2131231724, sits
   * between this pair and tw__ic_video_play_pressed at 2131231725.
   */
  public static final int tw__ic_video_pause_pressed = 2131231723;
  
  public static final int tw__ic_video_pause = 2131231722;
  
  public static final int tw__video_replay_btn = 2131231740;
  
  public static final int tw__ic_video_play_pressed = 2131231725;
  
  public static final int tw__ic_play_pressed = 2131231713;
  
  public static final int tw__video_seekbar = 2131231741;
  
  public static final int tw__ic_seekbar_bg = 2131231716;
  
  /**
   * The four tw__login_btn constants are consecutive and declared ascending, from 2131231730 for
   * the base name through default, disabled and pressed up to 2131231733.
   */
  public static final int tw__login_btn = 2131231730;
  
  public static final int tw__login_btn_default = 2131231731;
  
  public static final int tw__login_btn_disabled = 2131231732;
  
  public static final int tw__login_btn_pressed = 2131231733;
  
  public static final int tw__ic_play_default = 2131231712;
  
  public static final int tw__share_action = 2131231737;
  
  public static final int tw__ic_seekbar_secondary_bg = 2131231718;
  
  public static final int tw__ic_logo_white = 2131231711;
  
  public static final int tw__ic_tweet_photo_error_dark = 2131231719;
  
  public static final int tw__ic_retweet_dark = 2131231714;
  
  public static final int tw__ic_logo_default = 2131231710;
  
  public static final int tw__ic_logo_blue = 2131231709;
  
  public static final int tw__ic_video_replay = 2131231726;
  
  public static final int tw__ic_video_replay_pressed = 2131231727;
  
  public static final int tw__ic_video_play = 2131231724;
  
  public static final int tw__ic_retweet_light = 2131231715;
  
  public static final int tw__ic_tweet_photo_error_light = 2131231720;
  
  public static final int tw__like_action = 2131231729;
  
  public static final int tw__ic_tweet_verified = 2131231721;
  
  public static final int tw__ic_vine_badge = 2131231728;
  
  public static final int tw__ic_inline_share = 2131231708;
  
  public static final int tw__vine_badge = 2131231742;
  
  public static final int tw__ic_seekbar_progress_bg = 2131231717;
  
  /**
   * The seventeen umeng_socialize_ constants are declared in strictly descending value, from
   * 2131231780 for umeng_socialize_wxcircle down to 2131231764 for umeng_socialize_back_icon, with
   * no value skipped.
   */
  public static final int umeng_socialize_wxcircle = 2131231780;
  
  public static final int umeng_socialize_wechat = 2131231779;
  
  public static final int umeng_socialize_sina = 2131231778;
  
  public static final int umeng_socialize_share_web = 2131231777;
  
  public static final int umeng_socialize_share_video = 2131231776;
  
  public static final int umeng_socialize_share_music = 2131231775;
  
  public static final int umeng_socialize_qzone = 2131231774;
  
  public static final int umeng_socialize_qq = 2131231773;
  
  public static final int umeng_socialize_more = 2131231772;
  
  public static final int umeng_socialize_menu_default = 2131231771;
  
  public static final int umeng_socialize_fav = 2131231770;
  
  public static final int umeng_socialize_edit_bg = 2131231769;
  
  public static final int umeng_socialize_delete = 2131231768;
  
  public static final int umeng_socialize_copyurl = 2131231767;
  
  public static final int umeng_socialize_copy = 2131231766;
  
  public static final int umeng_socialize_btn_bg = 2131231765;
  
  public static final int umeng_socialize_back_icon = 2131231764;
  
  /**
   * The two weibosdk_ constants are adjacent and declared descending, 2131231866 then 2131231865,
   * well above every other value in the class.
   */
  public static final int weibosdk_empty_failed = 2131231866;
  
  public static final int weibosdk_common_shadow_top = 2131231865;
  
  /**
   * test_level_drawable, at 2131231627, is the lowest of the four-value run it shares with thumb
   * and the two tooltip_frame_ constants declared at the top of the class.
   */
  public static final int test_level_drawable = 2131231627;
  
  /**
   * Declaring this constructor stops the compiler from adding a public default one, so code
   * outside the class cannot create an instance and the fields are only reachable statically. The
   * empty body has nothing to set up, since every field is a constant.
   */
  private R$drawable() {}
}
