/*
 * Gives each view name an Android id int of the form 0x7F09xxxx, with 0x7F in the package byte and
 * 0x09 in the type byte; ints like these are what calls such as findViewById take. The names are
 * listed in sorted order, but the values follow a different order in which ids sharing a prefix
 * mostly form one run. The 401 fields take distinct values from 2131297183 (0x7F09039F) to
 * 2131297583 (0x7F09052F), one each, so the set has neither gaps nor duplicates. A search by one
 * prefix can miss ids whose values fall inside that prefix's run under another name.
 */
package com.ralsadex.hyt.unionpay.plugin;

/**
 * Final and made only of static final int constants, so callers use R$id.name directly; Java
 * copies each constant into the classes that read it, so a value changed here reaches them only
 * once they are built again. Values below are quoted by their last three digits, since every one
 * starts with 2131297.
 */
public final class R$id {
    /**
     * Sorting by name does not sort by value: tcl_add_bnkcard2_back is 219, the highest of its
     * prefix, yet it is listed before card_img at 203. The tcl_add_bnkcard2_ fields fill 197 to
     * 219 except 205, which belongs to tcl_upay_add_bnkcard2_v2 further down.
     */
    public static final int tcl_add_bnkcard2_back = 2131297219;
    public static final int tcl_add_bnkcard2_card_img = 2131297203;
    public static final int tcl_add_bnkcard2_card_type = 2131297204;
    public static final int tcl_add_bnkcard2_confirm = 2131297218;
    public static final int tcl_add_bnkcard2_cvn2 = 2131297214;
    public static final int tcl_add_bnkcard2_cvn2_v = 2131297213;
    public static final int tcl_add_bnkcard2_cvn2ques = 2131297215;
    public static final int tcl_add_bnkcard2_img1 = 2131297197;
    public static final int tcl_add_bnkcard2_mobile = 2131297206;
    public static final int tcl_add_bnkcard2_mobile_no = 2131297207;
    public static final int tcl_add_bnkcard2_pass_safe = 2131297208;
    public static final int tcl_add_bnkcard2_password = 2131297212;
    public static final int tcl_add_bnkcard2_password_v = 2131297211;
    public static final int tcl_add_bnkcard2_shortMsgCode = 2131297209;
    public static final int tcl_add_bnkcard2_shortMsgRepeatBtn = 2131297210;
    public static final int tcl_add_bnkcard2_uname_tv1 = 2131297198;
    public static final int tcl_add_bnkcard2_uname_tv2 = 2131297199;
    public static final int tcl_add_bnkcard2_v2 = 2131297200;
    public static final int tcl_add_bnkcard2_validdate = 2131297216;
    public static final int tcl_add_bnkcard2_validdatequestion = 2131297217;
    public static final int tcl_add_bnkcard2_wel_tv1 = 2131297201;
    public static final int tcl_add_bnkcard2_wel_tv2 = 2131297202;
    /**
     * The tcl_add_bnkcard3_ fields fill 220 to 232 without gaps, starting right after the highest
     * tcl_add_bnkcard2_ value.
     */
    public static final int tcl_add_bnkcard3_back_usrmng = 2131297232;
    public static final int tcl_add_bnkcard3_con = 2131297231;
    public static final int tcl_add_bnkcard3_gxtv = 2131297221;
    public static final int tcl_add_bnkcard3_img1 = 2131297220;
    public static final int tcl_add_bnkcard3_img2 = 2131297230;
    public static final int tcl_add_bnkcard3_inf = 2131297223;
    public static final int tcl_add_bnkcard3_relative = 2131297224;
    public static final int tcl_add_bnkcard3_uname = 2131297226;
    public static final int tcl_add_bnkcard3_unametv = 2131297225;
    public static final int tcl_add_bnkcard3_v1 = 2131297222;
    public static final int tcl_add_bnkcard3_v2 = 2131297227;
    public static final int tcl_add_bnkcard3_wel = 2131297228;
    public static final int tcl_add_bnkcard3_weltv = 2131297229;
    /**
     * The 14 tcl_add_bnkcard_ fields hold exactly the 14 lowest values, 183 to 196, so this prefix
     * starts the whole range.
     */
    public static final int tcl_add_bnkcard_ask = 2131297190;
    public static final int tcl_add_bnkcard_back = 2131297196;
    public static final int tcl_add_bnkcard_bank_mblno = 2131297191;
    public static final int tcl_add_bnkcard_card_no = 2131297189;
    public static final int tcl_add_bnkcard_img1 = 2131297183;
    public static final int tcl_add_bnkcard_mblno_ask = 2131297192;
    public static final int tcl_add_bnkcard_next_btn = 2131297195;
    public static final int tcl_add_bnkcard_uname_tv1 = 2131297184;
    public static final int tcl_add_bnkcard_uname_tv2 = 2131297185;
    public static final int tcl_add_bnkcard_v1 = 2131297186;
    public static final int tcl_add_bnkcard_validCode_img = 2131297194;
    public static final int tcl_add_bnkcard_valid_code = 2131297193;
    public static final int tcl_add_bnkcard_wel_tv1 = 2131297187;
    public static final int tcl_add_bnkcard_wel_tv2 = 2131297188;
    /**
     * The alert ids are 400 to 402, between tcl_dialog_info_img at 399 and tcl_title_img3 at 403.
     */
    public static final int tcl_alert_back = 2131297401;
    public static final int tcl_alert_btn2 = 2131297402;
    public static final int tcl_alert_text = 2131297400;
    /**
     * At 239 this id sits between the tcl_authpay_step1_ run (233 to 238) and tcl_has_account_btn
     * (240), so three different prefixes share one run of values.
     */
    public static final int tcl_auth_pay_next_btn = 2131297239;
    /**
     * The tcl_auth_step2_ fields take 241 to 259, and tcl_authpay_step2_confirm and back continue
     * at 260 and 261, so the two prefixes auth_step2 and authpay_step2 together make one run.
     */
    public static final int tcl_auth_step2_bankcard_infor = 2131297249;
    public static final int tcl_auth_step2_card_img = 2131297241;
    public static final int tcl_auth_step2_card_type = 2131297242;
    public static final int tcl_auth_step2_credit_card_infor = 2131297252;
    public static final int tcl_auth_step2_cvn2 = 2131297253;
    public static final int tcl_auth_step2_cvn2question = 2131297254;
    public static final int tcl_auth_step2_debit_card_infor = 2131297250;
    public static final int tcl_auth_step2_debit_card_password = 2131297251;
    public static final int tcl_auth_step2_mobile = 2131297244;
    public static final int tcl_auth_step2_mobile_mac_info = 2131297246;
    public static final int tcl_auth_step2_mobile_no = 2131297245;
    public static final int tcl_auth_step2_mobile_panel = 2131297243;
    public static final int tcl_auth_step2_piccode = 2131297258;
    public static final int tcl_auth_step2_piccode_img = 2131297259;
    public static final int tcl_auth_step2_piccode_layout = 2131297257;
    public static final int tcl_auth_step2_shortMsgCode = 2131297247;
    public static final int tcl_auth_step2_shortMsgRepeatBtn = 2131297248;
    public static final int tcl_auth_step2_validdate = 2131297255;
    public static final int tcl_auth_step2_validdateques = 2131297256;
    public static final int tcl_authpay_step1_bank_mblno = 2131297235;
    public static final int tcl_authpay_step1_cardType = 2131297233;
    public static final int tcl_authpay_step1_card_question = 2131297234;
    public static final int tcl_authpay_step1_mblno_question = 2131297236;
    public static final int tcl_authpay_step1_validCode_img = 2131297238;
    public static final int tcl_authpay_step1_valid_code = 2131297237;
    public static final int tcl_authpay_step2_back = 2131297261;
    public static final int tcl_authpay_step2_confirm = 2131297260;
    /**
     * The tcl_banks_country_ ids take 472 to 475, and tcl_card_list_layout follows at 476.
     */
    public static final int tcl_banks_country_lv = 2131297472;
    public static final int tcl_banks_country_progressBar = 2131297474;
    public static final int tcl_banks_country_tv = 2131297473;
    public static final int tcl_banks_country_tvend = 2131297475;
    /**
     * tcl_banquan_year (319) is one below tcl_banquan (320), although the shorter name is listed
     * first.
     */
    public static final int tcl_banquan = 2131297320;
    public static final int tcl_banquan_year = 2131297319;
    public static final int tcl_bar = 2131297317;
    public static final int tcl_card_list_layout = 2131297476;
    public static final int tcl_currency_type_tv = 2131297418;
    public static final int tcl_currency_type_val = 2131297419;
    /**
     * The date ids come in two sets of four, set 2 being set 1 plus 4: add_b1 275, l1_e1 276,
     * min_b1 277, year_tv 278, then add_b2 279, l1_e2 280, min_b2 281, month_tv 282, with
     * tcl_date_btn last at 283.
     */
    public static final int tcl_date_add_b1 = 2131297275;
    public static final int tcl_date_add_b2 = 2131297279;
    public static final int tcl_date_btn = 2131297283;
    public static final int tcl_date_l1_e1 = 2131297276;
    public static final int tcl_date_l1_e2 = 2131297280;
    public static final int tcl_date_min_b1 = 2131297277;
    public static final int tcl_date_min_b2 = 2131297281;
    public static final int tcl_date_month_tv = 2131297282;
    public static final int tcl_date_year_tv = 2131297278;
    public static final int tcl_dialog3_confirm = 2131297407;
    public static final int tcl_dialog3_info_img = 2131297406;
    public static final int tcl_dialog3_text = 2131297405;
    public static final int tcl_dialog_info_img = 2131297399;
    public static final int tcl_exitpay1 = 2131297314;
    /**
     * The tcl_fastpay_step1_ ids take 284 to 290, with login_name lowest and to_directpay highest.
     */
    public static final int tcl_fastpay_step1_forget_password = 2131297286;
    public static final int tcl_fastpay_step1_login_btn = 2131297289;
    public static final int tcl_fastpay_step1_login_name = 2131297284;
    public static final int tcl_fastpay_step1_login_password = 2131297285;
    public static final int tcl_fastpay_step1_to_directpay = 2131297290;
    public static final int tcl_fastpay_step1_validCode_img = 2131297288;
    public static final int tcl_fastpay_step1_valid_code = 2131297287;
    /**
     * The tcl_fastpay_step2_ ids lie in 291 to 312 with three ids of other names inside the run:
     * tcl_upay_f1_l1 at 294, tcl_upay_f2_l2 at 297 and tcl_upay_f2_l3 at 303.
     */
    public static final int tcl_fastpay_step2_back = 2131297312;
    public static final int tcl_fastpay_step2_card_img = 2131297298;
    public static final int tcl_fastpay_step2_card_type = 2131297299;
    public static final int tcl_fastpay_step2_card_types = 2131297302;
    public static final int tcl_fastpay_step2_confirm = 2131297311;
    public static final int tcl_fastpay_step2_list = 2131297300;
    public static final int tcl_fastpay_step2_mobile = 2131297304;
    public static final int tcl_fastpay_step2_mobile_mac = 2131297306;
    public static final int tcl_fastpay_step2_mobile_no_text = 2131297305;
    public static final int tcl_fastpay_step2_picCode = 2131297309;
    public static final int tcl_fastpay_step2_shortMsgCode = 2131297307;
    public static final int tcl_fastpay_step2_shortMsgRepeatBtn = 2131297308;
    public static final int tcl_fastpay_step2_usr_img = 2131297291;
    public static final int tcl_fastpay_step2_usr_name = 2131297292;
    public static final int tcl_fastpay_step2_usr_name_text = 2131297293;
    public static final int tcl_fastpay_step2_v = 2131297301;
    public static final int tcl_fastpay_step2_validCode_img = 2131297310;
    public static final int tcl_fastpay_step2_welcome = 2131297295;
    public static final int tcl_fastpay_step2_welcome_text = 2131297296;
    public static final int tcl_flipper = 2131297315;
    public static final int tcl_has_account_btn = 2131297240;
    public static final int tcl_indexview = 2131297318;
    public static final int tcl_jjk_ischecked = 2131297468;
    /**
     * Character key n has id 2131297321 + n for n from 0 to 29, so btn_10 is 331, and the confirm
     * key follows at 351. Names compare character by character, so btn_10 to btn_19 are listed
     * between btn_1 and btn_2, while their values keep numeric order.
     */
    public static final int tcl_key_char_btn_0 = 2131297321;
    public static final int tcl_key_char_btn_1 = 2131297322;
    public static final int tcl_key_char_btn_10 = 2131297331;
    public static final int tcl_key_char_btn_11 = 2131297332;
    public static final int tcl_key_char_btn_12 = 2131297333;
    public static final int tcl_key_char_btn_13 = 2131297334;
    public static final int tcl_key_char_btn_14 = 2131297335;
    public static final int tcl_key_char_btn_15 = 2131297336;
    public static final int tcl_key_char_btn_16 = 2131297337;
    public static final int tcl_key_char_btn_17 = 2131297338;
    public static final int tcl_key_char_btn_18 = 2131297339;
    public static final int tcl_key_char_btn_19 = 2131297340;
    public static final int tcl_key_char_btn_2 = 2131297323;
    public static final int tcl_key_char_btn_20 = 2131297341;
    public static final int tcl_key_char_btn_21 = 2131297342;
    public static final int tcl_key_char_btn_22 = 2131297343;
    public static final int tcl_key_char_btn_23 = 2131297344;
    public static final int tcl_key_char_btn_24 = 2131297345;
    public static final int tcl_key_char_btn_25 = 2131297346;
    public static final int tcl_key_char_btn_26 = 2131297347;
    public static final int tcl_key_char_btn_27 = 2131297348;
    public static final int tcl_key_char_btn_28 = 2131297349;
    public static final int tcl_key_char_btn_29 = 2131297350;
    public static final int tcl_key_char_btn_3 = 2131297324;
    public static final int tcl_key_char_btn_4 = 2131297325;
    public static final int tcl_key_char_btn_5 = 2131297326;
    public static final int tcl_key_char_btn_6 = 2131297327;
    public static final int tcl_key_char_btn_7 = 2131297328;
    public static final int tcl_key_char_btn_8 = 2131297329;
    public static final int tcl_key_char_btn_9 = 2131297330;
    public static final int tcl_key_char_btn_confirm = 2131297351;
    /**
     * Letter keys 0 to 18 are 2131297358 + n, but btn_UP (377) and tcl_key_letter_lower_icon (378)
     * come next, so keys 19 to 25 are 2131297360 + n: btn_19 is 379, not 377. Adding n to the
     * btn_0 value gives the wrong id from key 19 on.
     */
    public static final int tcl_key_letter_btn_0 = 2131297358;
    public static final int tcl_key_letter_btn_1 = 2131297359;
    public static final int tcl_key_letter_btn_10 = 2131297368;
    public static final int tcl_key_letter_btn_11 = 2131297369;
    public static final int tcl_key_letter_btn_12 = 2131297370;
    public static final int tcl_key_letter_btn_13 = 2131297371;
    public static final int tcl_key_letter_btn_14 = 2131297372;
    public static final int tcl_key_letter_btn_15 = 2131297373;
    public static final int tcl_key_letter_btn_16 = 2131297374;
    public static final int tcl_key_letter_btn_17 = 2131297375;
    public static final int tcl_key_letter_btn_18 = 2131297376;
    public static final int tcl_key_letter_btn_19 = 2131297379;
    public static final int tcl_key_letter_btn_2 = 2131297360;
    public static final int tcl_key_letter_btn_20 = 2131297380;
    public static final int tcl_key_letter_btn_21 = 2131297381;
    public static final int tcl_key_letter_btn_22 = 2131297382;
    public static final int tcl_key_letter_btn_23 = 2131297383;
    public static final int tcl_key_letter_btn_24 = 2131297384;
    public static final int tcl_key_letter_btn_25 = 2131297385;
    public static final int tcl_key_letter_btn_3 = 2131297361;
    public static final int tcl_key_letter_btn_4 = 2131297362;
    public static final int tcl_key_letter_btn_5 = 2131297363;
    public static final int tcl_key_letter_btn_6 = 2131297364;
    public static final int tcl_key_letter_btn_7 = 2131297365;
    public static final int tcl_key_letter_btn_8 = 2131297366;
    public static final int tcl_key_letter_btn_9 = 2131297367;
    /**
     * 'U' (0x55) is below 'c' (0x63) and above every digit, so btn_UP is listed after btn_9 and
     * before btn_confirm.
     */
    public static final int tcl_key_letter_btn_UP = 2131297377;
    public static final int tcl_key_letter_btn_confirm = 2131297386;
    public static final int tcl_key_letter_lower_icon = 2131297378;
    /**
     * Number key n is 2131297387 + n for n from 0 to 9, with confirm at 397; with only one-digit
     * indexes, name order and value order agree here.
     */
    public static final int tcl_key_num_btn_0 = 2131297387;
    public static final int tcl_key_num_btn_1 = 2131297388;
    public static final int tcl_key_num_btn_2 = 2131297389;
    public static final int tcl_key_num_btn_3 = 2131297390;
    public static final int tcl_key_num_btn_4 = 2131297391;
    public static final int tcl_key_num_btn_5 = 2131297392;
    public static final int tcl_key_num_btn_6 = 2131297393;
    public static final int tcl_key_num_btn_7 = 2131297394;
    public static final int tcl_key_num_btn_8 = 2131297395;
    public static final int tcl_key_num_btn_9 = 2131297396;
    public static final int tcl_key_num_btn_confirm = 2131297397;
    /**
     * The keyboard header, the three title parts and the password id with its delete id take 352
     * to 357, between the character keys' confirm (351) and letter key 0 (358).
     */
    public static final int tcl_keyboard_header = 2131297352;
    public static final int tcl_keyboard_password = 2131297356;
    public static final int tcl_keyboard_password_del = 2131297357;
    public static final int tcl_keyboard_title_l = 2131297353;
    public static final int tcl_keyboard_title_m = 2131297354;
    public static final int tcl_keyboard_title_r = 2131297355;
    public static final int tcl_loading_bar = 2131297404;
    public static final int tcl_loading_logo = 2131297316;
    /**
     * Merchant name text and value are 409 and 410, and pay amount text and value are 411 and 412,
     * right after tcl_pay_left_relayout at 408.
     */
    public static final int tcl_merchantNameText = 2131297409;
    public static final int tcl_merchantNameValue = 2131297410;
    /**
     * Each order pair has _val one above _tv: order_no 414 and 415, order_time 416 and 417,
     * currency_type 418 and 419, order_type 420 and 421.
     */
    public static final int tcl_order_no_tv = 2131297414;
    public static final int tcl_order_no_val = 2131297415;
    public static final int tcl_order_time_tv = 2131297416;
    public static final int tcl_order_time_val = 2131297417;
    public static final int tcl_order_type_tv = 2131297420;
    public static final int tcl_order_type_val = 2131297421;
    public static final int tcl_payAmtText = 2131297411;
    public static final int tcl_payAmtValue = 2131297412;
    /**
     * tcl_pay_fail_v1 (428) lies inside the tcl_pay_failed_ run of 425 to 433, yet it is listed
     * first because '_' (0x5F) sorts below 'e' (0x65).
     */
    public static final int tcl_pay_fail_v1 = 2131297428;
    public static final int tcl_pay_failed_back_mer = 2131297433;
    public static final int tcl_pay_failed_img1 = 2131297431;
    public static final int tcl_pay_failed_inf = 2131297427;
    public static final int tcl_pay_failed_next_btn = 2131297432;
    public static final int tcl_pay_failed_reason = 2131297429;
    public static final int tcl_pay_failed_reasontv = 2131297430;
    public static final int tcl_pay_failed_relalayout = 2131297425;
    public static final int tcl_pay_failed_result = 2131297426;
    public static final int tcl_pay_left_relayout = 2131297408;
    /**
     * The tcl_pay_succ_ ids take 434 to 458. Most name and _text pairs have the _text one higher,
     * such as merchant_name at 439 and 440, but order_detail is 452 and its _text is 451, so the
     * offset cannot be assumed.
     */
    public static final int tcl_pay_succ_back_mer = 2131297456;
    public static final int tcl_pay_succ_linear = 2131297454;
    public static final int tcl_pay_succ_merchant_name = 2131297439;
    public static final int tcl_pay_succ_merchant_name_text = 2131297440;
    public static final int tcl_pay_succ_next_btn = 2131297455;
    public static final int tcl_pay_succ_order_date = 2131297448;
    public static final int tcl_pay_succ_order_date_text = 2131297449;
    public static final int tcl_pay_succ_order_detail = 2131297452;
    public static final int tcl_pay_succ_order_detail_text = 2131297451;
    public static final int tcl_pay_succ_order_info = 2131297453;
    public static final int tcl_pay_succ_order_no = 2131297445;
    public static final int tcl_pay_succ_order_no_text = 2131297446;
    public static final int tcl_pay_succ_pay_amt = 2131297442;
    public static final int tcl_pay_succ_pay_amt_text = 2131297443;
    public static final int tcl_pay_succ_relalayout = 2131297438;
    public static final int tcl_pay_succ_result = 2131297435;
    public static final int tcl_pay_succ_result_text = 2131297436;
    public static final int tcl_pay_succ_right_img = 2131297434;
    public static final int tcl_pay_succ_tip_layout = 2131297457;
    public static final int tcl_pay_succ_tips = 2131297458;
    public static final int tcl_pay_succ_v1 = 2131297437;
    public static final int tcl_pay_succ_v2 = 2131297441;
    public static final int tcl_pay_succ_v3 = 2131297444;
    public static final int tcl_pay_succ_v4 = 2131297447;
    public static final int tcl_pay_succ_v5 = 2131297450;
    public static final int tcl_payhead1_hide_layout = 2131297413;
    public static final int tcl_pop_info_tv = 2131297424;
    public static final int tcl_right_order_info_btn = 2131297422;
    public static final int tcl_right_show_order_btn = 2131297423;
    /**
     * The safe question ids take 459 to 465, including tcl_upay_safe_ques_v at 460 and the two
     * tcl_self_define_ques ids at 461 and 462.
     */
    public static final int tcl_safe_ques = 2131297465;
    public static final int tcl_safe_ques_cancel = 2131297464;
    public static final int tcl_safe_ques_confirm = 2131297463;
    public static final int tcl_safe_ques_listv = 2131297459;
    public static final int tcl_self_define_ques = 2131297462;
    public static final int tcl_self_define_ques_tv = 2131297461;
    /**
     * Values 466 to 471 hold tcl_subank_country, the two ischecked ids (xyk 467, jjk 468),
     * tcl_subank_bankname and the two tcl_support_bank_ ids.
     */
    public static final int tcl_subank_bankname = 2131297469;
    public static final int tcl_subank_country = 2131297466;
    public static final int tcl_support_bank_country = 2131297470;
    public static final int tcl_support_bank_scrollview = 2131297471;
    public static final int tcl_title_img2 = 2131297274;
    public static final int tcl_title_img3 = 2131297403;
    public static final int tcl_titleimg1 = 2131297313;
    /**
     * At 205 this fills the one gap in the tcl_add_bnkcard2_ run, though the tcl_upay_ prefix puts
     * the name far from that run in the list.
     */
    public static final int tcl_upay_add_bnkcard2_v2 = 2131297205;
    public static final int tcl_upay_f1_l1 = 2131297294;
    public static final int tcl_upay_f2_l2 = 2131297297;
    public static final int tcl_upay_f2_l3 = 2131297303;
    /**
     * The tcl_upay_reg_pact_ ids take 542 to 546, in value order title, line, btn, scroll, wv.
     */
    public static final int tcl_upay_reg_pact_btn = 2131297544;
    public static final int tcl_upay_reg_pact_line = 2131297543;
    public static final int tcl_upay_reg_pact_scroll = 2131297545;
    public static final int tcl_upay_reg_pact_title = 2131297542;
    public static final int tcl_upay_reg_pact_wv = 2131297546;
    public static final int tcl_upay_safe_ques_v = 2131297460;
    /**
     * usr_name, welcome, bind_card, mobile and the three _mng ids take 547 to 562, ending with
     * password_mng 560, mblno_mng 561 and card_mng 562, so mblno_mng sits apart from the other
     * tcl_usr_mng_mblno_ ids at 563 to 574.
     */
    public static final int tcl_usr_mng_bind_card = 2131297554;
    public static final int tcl_usr_mng_bind_card_img = 2131297553;
    public static final int tcl_usr_mng_bind_card_val = 2131297555;
    /**
     * The tcl_usr_mng_card_ ids form two runs far apart: 477 to 489 for the plain names, and 262
     * to 273 for the names ending in 2 together with setdefault, default_iv and default_view.
     */
    public static final int tcl_usr_mng_card_addbtn = 2131297488;
    public static final int tcl_usr_mng_card_back = 2131297489;
    public static final int tcl_usr_mng_card_child1_layout = 2131297483;
    public static final int tcl_usr_mng_card_child2_layout = 2131297266;
    public static final int tcl_usr_mng_card_default_card = 2131297477;
    public static final int tcl_usr_mng_card_default_cardiv = 2131297481;
    public static final int tcl_usr_mng_card_default_iv = 2131297268;
    public static final int tcl_usr_mng_card_default_view = 2131297269;
    public static final int tcl_usr_mng_card_img = 2131297487;
    public static final int tcl_usr_mng_card_img2 = 2131297273;
    public static final int tcl_usr_mng_card_info = 2131297479;
    public static final int tcl_usr_mng_card_info2 = 2131297263;
    public static final int tcl_usr_mng_card_mng = 2131297562;
    public static final int tcl_usr_mng_card_relative1 = 2131297478;
    public static final int tcl_usr_mng_card_relative2 = 2131297262;
    public static final int tcl_usr_mng_card_setdefault = 2131297267;
    public static final int tcl_usr_mng_card_show_view = 2131297482;
    public static final int tcl_usr_mng_card_show_view2 = 2131297265;
    public static final int tcl_usr_mng_card_showinfo_img1 = 2131297480;
    public static final int tcl_usr_mng_card_showinfo_img2 = 2131297264;
    public static final int tcl_usr_mng_card_unbind = 2131297484;
    public static final int tcl_usr_mng_card_unbind2 = 2131297270;
    public static final int tcl_usr_mng_card_unbind2_iv = 2131297271;
    public static final int tcl_usr_mng_card_unbind_iv = 2131297485;
    public static final int tcl_usr_mng_card_unbind_view = 2131297486;
    public static final int tcl_usr_mng_card_unbind_view2 = 2131297272;
    public static final int tcl_usr_mng_icon_img = 2131297552;
    /**
     * tcl_usr_mng_mblno (568) sits in the middle of the tcl_usr_mng_mblno_ run of 563 to 574,
     * after usriv, u, usr, v and mbl.
     */
    public static final int tcl_usr_mng_mblno = 2131297568;
    public static final int tcl_usr_mng_mblno_back = 2131297574;
    public static final int tcl_usr_mng_mblno_confirm = 2131297573;
    public static final int tcl_usr_mng_mblno_mbl = 2131297567;
    public static final int tcl_usr_mng_mblno_mblno = 2131297569;
    public static final int tcl_usr_mng_mblno_mng = 2131297561;
    public static final int tcl_usr_mng_mblno_newmblno = 2131297570;
    public static final int tcl_usr_mng_mblno_shortMsgBtn = 2131297572;
    public static final int tcl_usr_mng_mblno_shortMsgCode = 2131297571;
    public static final int tcl_usr_mng_mblno_u = 2131297564;
    public static final int tcl_usr_mng_mblno_usr = 2131297565;
    public static final int tcl_usr_mng_mblno_usriv = 2131297563;
    public static final int tcl_usr_mng_mblno_v = 2131297566;
    public static final int tcl_usr_mng_mobile = 2131297557;
    public static final int tcl_usr_mng_mobileno = 2131297558;
    public static final int tcl_usr_mng_mobileno_val = 2131297559;
    /**
     * The tcl_usr_mng_pass_ ids take 575 to 583, the top of the range: oldpass, newpass and
     * confirmpass, then mblno, mbl, shortMsgCode, shortmsgBtn, confirm and back.
     */
    public static final int tcl_usr_mng_pass_back = 2131297583;
    public static final int tcl_usr_mng_pass_confirm = 2131297582;
    public static final int tcl_usr_mng_pass_confirmpass = 2131297577;
    public static final int tcl_usr_mng_pass_mbl = 2131297579;
    public static final int tcl_usr_mng_pass_mblno = 2131297578;
    public static final int tcl_usr_mng_pass_newpass = 2131297576;
    public static final int tcl_usr_mng_pass_oldpass = 2131297575;
    public static final int tcl_usr_mng_pass_shortMsgCode = 2131297580;
    public static final int tcl_usr_mng_pass_shortmsgBtn = 2131297581;
    public static final int tcl_usr_mng_password_mng = 2131297560;
    /**
     * tcl_usr_mng_reg is 491, inside the tcl_usr_mng_reg_ run of 490 to 503, where tv3 (500) comes
     * before tv2 (501) in value.
     */
    public static final int tcl_usr_mng_reg = 2131297491;
    /**
     * The reg2 ids take 504 to 513 and the reg3 ids take 514 to 524, so both follow the reg run
     * without gaps.
     */
    public static final int tcl_usr_mng_reg2_ans = 2131297511;
    public static final int tcl_usr_mng_reg2_anstxt = 2131297510;
    public static final int tcl_usr_mng_reg2_back = 2131297513;
    public static final int tcl_usr_mng_reg2_finish = 2131297512;
    public static final int tcl_usr_mng_reg2_safe_ques = 2131297507;
    public static final int tcl_usr_mng_reg2_safe_questxt = 2131297506;
    public static final int tcl_usr_mng_reg2_show_ques = 2131297508;
    public static final int tcl_usr_mng_reg2_show_view = 2131297509;
    public static final int tcl_usr_mng_reg2_wel = 2131297505;
    public static final int tcl_usr_mng_reg2_weltxt = 2131297504;
    public static final int tcl_usr_mng_reg3_backmerbtn = 2131297524;
    public static final int tcl_usr_mng_reg3_gxtv = 2131297514;
    public static final int tcl_usr_mng_reg3_img1 = 2131297517;
    public static final int tcl_usr_mng_reg3_img2 = 2131297523;
    public static final int tcl_usr_mng_reg3_inf = 2131297516;
    public static final int tcl_usr_mng_reg3_uname = 2131297519;
    public static final int tcl_usr_mng_reg3_unametv = 2131297518;
    public static final int tcl_usr_mng_reg3_v1 = 2131297515;
    public static final int tcl_usr_mng_reg3_v2 = 2131297520;
    public static final int tcl_usr_mng_reg3_wel = 2131297522;
    public static final int tcl_usr_mng_reg3_weltv = 2131297521;
    public static final int tcl_usr_mng_reg_backmer = 2131297503;
    public static final int tcl_usr_mng_reg_conf_tv = 2131297497;
    public static final int tcl_usr_mng_reg_confpswd = 2131297496;
    public static final int tcl_usr_mng_reg_left_img = 2131297490;
    public static final int tcl_usr_mng_reg_nextbtn = 2131297502;
    public static final int tcl_usr_mng_reg_pswd = 2131297494;
    public static final int tcl_usr_mng_reg_pswd_tv = 2131297495;
    public static final int tcl_usr_mng_reg_tv1 = 2131297498;
    public static final int tcl_usr_mng_reg_tv2 = 2131297501;
    public static final int tcl_usr_mng_reg_tv3 = 2131297500;
    public static final int tcl_usr_mng_reg_uname_tv = 2131297492;
    public static final int tcl_usr_mng_reg_usrname = 2131297493;
    public static final int tcl_usr_mng_reg_v1 = 2131297499;
    /**
     * The reset1 ids take 525 to 532 and the reset2 ids take 533 to 541, directly below the
     * tcl_upay_reg_pact_ run.
     */
    public static final int tcl_usr_mng_reset1_back = 2131297532;
    public static final int tcl_usr_mng_reset1_mblno = 2131297526;
    public static final int tcl_usr_mng_reset1_mobilemac = 2131297527;
    public static final int tcl_usr_mng_reset1_next = 2131297531;
    public static final int tcl_usr_mng_reset1_shortmsg_btn = 2131297528;
    public static final int tcl_usr_mng_reset1_usrname = 2131297525;
    public static final int tcl_usr_mng_reset1_validcode = 2131297529;
    public static final int tcl_usr_mng_reset1_validcode_img = 2131297530;
    public static final int tcl_usr_mng_reset2_anstxt = 2131297537;
    public static final int tcl_usr_mng_reset2_back = 2131297541;
    public static final int tcl_usr_mng_reset2_finish = 2131297540;
    public static final int tcl_usr_mng_reset2_pass = 2131297538;
    public static final int tcl_usr_mng_reset2_pass_con = 2131297539;
    public static final int tcl_usr_mng_reset2_safe_ques = 2131297536;
    public static final int tcl_usr_mng_reset2_safe_ques_tv = 2131297535;
    public static final int tcl_usr_mng_reset2_uname = 2131297534;
    public static final int tcl_usr_mng_reset2_uname_tv = 2131297533;
    public static final int tcl_usr_mng_usr_name = 2131297547;
    public static final int tcl_usr_mng_usr_name_val = 2131297548;
    public static final int tcl_usr_mng_v1 = 2131297549;
    public static final int tcl_usr_mng_v3 = 2131297556;
    public static final int tcl_usr_mng_welcome = 2131297550;
    public static final int tcl_usr_mng_welcome_val = 2131297551;
    public static final int tcl_xyk_ischecked = 2131297467;
    /**
     * testbtn is 398, between the number keys' confirm (397) and tcl_dialog_info_img (399), yet it
     * is listed last because its 'e' follows the 'c' of every tcl_ name after the shared 't'.
     */
    public static final int testbtn = 2131297398;
}
