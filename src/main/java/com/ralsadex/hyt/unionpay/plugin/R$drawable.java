/*
 * Gives every drawable name an Android resource id int of the form 0x7F02xxxx: 0x7F fills the
 * package byte, 0x02 the drawable type byte, and the low 16 bits hold the entry number. The values
 * span 0x7F020000 to 0x7F02038B, and no two fields share one. Each field is a static final int
 * with a constant value, so Java copies the number into every class that reads it when that class
 * is built. Editing a value here therefore changes nothing in those classes until they are built
 * again.
 */
package com.ralsadex.hyt.unionpay.plugin;

/**
 * The class is final and holds only static constants, so callers read R$drawable.name without an
 * instance and there is no state to keep in step.
 */
public final class R$drawable {
    public static final int a = 2130837504;
    /**
     * 2130837780 is 0x7F020114: top byte 0x7F, type byte 0x02, entry 0x0114, that is 276.
     */
    public static final int ic_launcher = 2130837780;
    /**
     * 0x7F02031A, entry 794, one below the first tcl_upay_ value, so this name and the block that
     * follows form one unbroken run of entries, 794 to 907.
     */
    public static final int tcl_loading_logo = 2130838298;
    /**
     * From this line to the end of the class, each value is one more than the line above, in name
     * order, from 2130838299 (entry 795) to 2130838411 (entry 907); for example tcl_upay_bar_c,
     * three lines down, is 795 + 3 = 798, that is 2130838302.
     */
    public static final int tcl_upay_arrow_down = 2130838299;
    public static final int tcl_upay_arrow_right = 2130838300;
    public static final int tcl_upay_arrow_up = 2130838301;
    public static final int tcl_upay_bar_c = 2130838302;
    public static final int tcl_upay_bar_d = 2130838303;
    public static final int tcl_upay_bg = 2130838304;
    /**
     * Names compare by character code, and '_' (0x5F) is below every lowercase letter, so
     * tcl_upay_blue_btn_style (entry 801) comes before tcl_upay_bluebtn (802); the same rule
     * places tcl_upay_gray_btn_style before tcl_upay_graybtn.
     */
    public static final int tcl_upay_blue_btn_style = 2130838305;
    public static final int tcl_upay_bluebtn = 2130838306;
    public static final int tcl_upay_bottom_color_bar = 2130838307;
    public static final int tcl_upay_bottom_gray_corner_style = 2130838308;
    public static final int tcl_upay_bottom_white_corner_style = 2130838309;
    public static final int tcl_upay_button_press = 2130838310;
    /**
     * tcl_upay_checked (entry 807) and tcl_upay_nochecked (entry 865) lie far apart because the
     * run is ordered by name only, not by any link between the two names.
     */
    public static final int tcl_upay_checked = 2130838311;
    public static final int tcl_upay_corner_style = 2130838312;
    public static final int tcl_upay_date_down_style = 2130838313;
    public static final int tcl_upay_date_up_style = 2130838314;
    public static final int tcl_upay_default_card = 2130838315;
    public static final int tcl_upay_dialog_btn_normal = 2130838316;
    public static final int tcl_upay_dialog_btn_selected = 2130838317;
    public static final int tcl_upay_dialog_btn_style = 2130838318;
    public static final int tcl_upay_edittext_bg = 2130838319;
    public static final int tcl_upay_edittext_bg_press = 2130838320;
    public static final int tcl_upay_edittext_style = 2130838321;
    public static final int tcl_upay_error = 2130838322;
    public static final int tcl_upay_exitbtn_style = 2130838323;
    public static final int tcl_upay_gray_btn_style = 2130838324;
    public static final int tcl_upay_graybtn = 2130838325;
    public static final int tcl_upay_green_btn_style = 2130838326;
    public static final int tcl_upay_greenbtn = 2130838327;
    public static final int tcl_upay_icon_ask = 2130838328;
    public static final int tcl_upay_icon_card = 2130838329;
    public static final int tcl_upay_icon_card_hook = 2130838330;
    public static final int tcl_upay_icon_card_search = 2130838331;
    public static final int tcl_upay_icon_file = 2130838332;
    public static final int tcl_upay_icon_hook = 2130838333;
    public static final int tcl_upay_icon_lock = 2130838334;
    public static final int tcl_upay_icon_passsetting = 2130838335;
    public static final int tcl_upay_icon_phone = 2130838336;
    public static final int tcl_upay_icon_user = 2130838337;
    public static final int tcl_upay_img_cvn2 = 2130838338;
    public static final int tcl_upay_img_date = 2130838339;
    public static final int tcl_upay_info_a = 2130838340;
    public static final int tcl_upay_info_b = 2130838341;
    public static final int tcl_upay_info_bubble = 2130838342;
    public static final int tcl_upay_info_c = 2130838343;
    public static final int tcl_upay_keyboard_bg = 2130838344;
    public static final int tcl_upay_keyboard_bg_style = 2130838345;
    public static final int tcl_upay_keyboard_btn_normal = 2130838346;
    public static final int tcl_upay_keyboard_btn_selected = 2130838347;
    public static final int tcl_upay_keyboard_delbtn_background = 2130838348;
    public static final int tcl_upay_keyboard_delbtn_keydown = 2130838349;
    public static final int tcl_upay_keyboard_delbtn_normal = 2130838350;
    public static final int tcl_upay_keyboard_edit_style = 2130838351;
    /**
     * The keyboard images take entries 840 to 854, and the six title images take 848 to 853 as
     * normal l, m, r and then selected l, m, r, so each selected part is its normal part plus 3,
     * e.g. selected_m is 849 + 3 = 852.
     */
    public static final int tcl_upay_keyboard_title_normal_l = 2130838352;
    public static final int tcl_upay_keyboard_title_normal_m = 2130838353;
    public static final int tcl_upay_keyboard_title_normal_r = 2130838354;
    public static final int tcl_upay_keyboard_title_selected_l = 2130838355;
    public static final int tcl_upay_keyboard_title_selected_m = 2130838356;
    public static final int tcl_upay_keyboard_title_selected_r = 2130838357;
    public static final int tcl_upay_keybtn_background = 2130838358;
    public static final int tcl_upay_left_gray_corner_style = 2130838359;
    public static final int tcl_upay_left_white_corner_style = 2130838360;
    public static final int tcl_upay_lefttop_gray_corner_style = 2130838361;
    public static final int tcl_upay_lefttop_white_corner_style = 2130838362;
    public static final int tcl_upay_line = 2130838363;
    public static final int tcl_upay_list_dialog_style = 2130838364;
    public static final int tcl_upay_little_gray_btn_style = 2130838365;
    public static final int tcl_upay_loading_bar = 2130838366;
    public static final int tcl_upay_logo = 2130838367;
    public static final int tcl_upay_lower_icon = 2130838368;
    public static final int tcl_upay_nochecked = 2130838369;
    public static final int tcl_upay_pactl_ine = 2130838370;
    public static final int tcl_upay_pay_right_img = 2130838371;
    public static final int tcl_upay_pop_bg_c = 2130838372;
    public static final int tcl_upay_progress_bar_a = 2130838373;
    public static final int tcl_upay_progress_bar_b = 2130838374;
    public static final int tcl_upay_right_gray_corner_style = 2130838375;
    public static final int tcl_upay_right_white_corner_style = 2130838376;
    public static final int tcl_upay_righttop_gray_corner_style = 2130838377;
    public static final int tcl_upay_righttop_white_corner_style = 2130838378;
    public static final int tcl_upay_speech_bubble = 2130838379;
    public static final int tcl_upay_stretch_down = 2130838380;
    public static final int tcl_upay_stretch_down_b = 2130838381;
    public static final int tcl_upay_stretch_up = 2130838382;
    public static final int tcl_upay_stretch_up_b = 2130838383;
    public static final int tcl_upay_subank_btn_off = 2130838384;
    public static final int tcl_upay_subank_btn_on = 2130838385;
    public static final int tcl_upay_support_info_bg = 2130838386;
    public static final int tcl_upay_support_info_icon = 2130838387;
    public static final int tcl_upay_textbtn = 2130838388;
    public static final int tcl_upay_textbtn_press = 2130838389;
    public static final int tcl_upay_textbtn_style = 2130838390;
    /**
     * The timepicker images take entries 887 to 897: down and up each have disabled, normal,
     * pressed and selected, while input has no disabled image, so up_disabled (894) comes right
     * after input_selected (893).
     */
    public static final int tcl_upay_timepicker_down_disabled = 2130838391;
    public static final int tcl_upay_timepicker_down_normal = 2130838392;
    public static final int tcl_upay_timepicker_down_pressed = 2130838393;
    public static final int tcl_upay_timepicker_down_selected = 2130838394;
    public static final int tcl_upay_timepicker_input_normal = 2130838395;
    public static final int tcl_upay_timepicker_input_pressed = 2130838396;
    public static final int tcl_upay_timepicker_input_selected = 2130838397;
    public static final int tcl_upay_timepicker_up_disabled = 2130838398;
    public static final int tcl_upay_timepicker_up_normal = 2130838399;
    public static final int tcl_upay_timepicker_up_pressed = 2130838400;
    public static final int tcl_upay_timepicker_up_selected = 2130838401;
    public static final int tcl_upay_tip = 2130838402;
    public static final int tcl_upay_title_bg = 2130838403;
    public static final int tcl_upay_title_button = 2130838404;
    public static final int tcl_upay_title_button_press = 2130838405;
    public static final int tcl_upay_title_logo = 2130838406;
    /**
     * The corner style drawables are spread by name, not grouped: bottom_ at 804 and 805, left_ at
     * 855 and 856, lefttop_ at 857 and 858, right_ at 871 and 872, righttop_ at 873 and 874, and
     * this top_white one at 903.
     */
    public static final int tcl_upay_top_white_corner_style = 2130838407;
    public static final int tcl_upay_upper_icon = 2130838408;
    public static final int tcl_upay_white_arrow_d = 2130838409;
    public static final int tcl_upay_white_arrow_r = 2130838410;
    public static final int tcl_upay_white_arrow_u = 2130838411;
}
