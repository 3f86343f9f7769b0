/*
 * Maps each layout resource name to the integer ID that Android's resource table assigns it, so
 * code can pass a name such as R$layout.main to calls like Activity.setContentView or
 * LayoutInflater.inflate instead of a bare number. Every field is a static final int set from a
 * literal, which makes it a compile-time constant: javac copies the value into each class that
 * reads it, so a changed value here reaches other classes only after they are recompiled. The 250
 * values run consecutively from 2130903040 to 2130903289, one step per field in the listed name
 * order. They must agree with the IDs in the packaged resources, because a lookup by an ID the
 * table lacks throws Resources.NotFoundException.
 */
package com.velvinor.reader.book661716;

public final class R$layout {
		/**
		 * Lowest ID, 2130903040 = 0x7f030000, in the standard aapt layout 0xPPTTEEEE: 0x7f is the
		 * application package, 0x03 is the type byte shared by every field in this class, and the
		 * low 16 bits are the entry index, here 0.
		 */
		public static final int blank_layout = 2130903040;
		/**
		 * Each later field adds one to the previous value, so subtracting 2130903040 gives a
		 * field's position in this list. For example, book_shelf_item is 2130903042, which is
		 * position 2.
		 */
		public static final int book_download_error = 2130903041;
		public static final int book_shelf_item = 2130903042;
		public static final int bookbrief_menu = 2130903043;
		/**
		 * The bookcity_ fields sit next to each other only because their names sort together. The
		 * consecutive IDs imply nothing about how the layouts relate, so code should never compute
		 * one layout's ID from another's by adding an offset.
		 */
		public static final int bookcity_booklist_item1 = 2130903044;
		public static final int bookcity_booklist_webview = 2130903045;
		public static final int bookcity_cloudsort_item = 2130903046;
		public static final int bookcity_foot_listview_first_loading = 2130903047;
		public static final int bookcity_shelf = 2130903048;
		public static final int bookcity_shelf_bluk_mgr = 2130903049;
		/**
		 * The identifier is spelled shlef exactly as shown. Callers compile against the field
		 * name, so any reference must use this spelling; the value 2130903050 is entry index 10.
		 */
		public static final int bookcity_shlef_list_item = 2130903050;
		public static final int bookcity_software_setting = 2130903051;
		public static final int bookcomment_menu = 2130903052;
		public static final int bookdownload = 2130903053;
		public static final int bookmark_item = 2130903054;
		public static final int books_friends_menu = 2130903055;
		public static final int books_gather_item = 2130903056;
		public static final int bookshelf_grid = 2130903057;
		public static final int bookshelf_grid_item = 2130903058;
		public static final int bookshelf_settingpop = 2130903059;
		public static final int booksubscribe_menu = 2130903060;
		public static final int booksubscribecontent_menu = 2130903061;
		public static final int buttons = 2130903062;
		public static final int catalog_header = 2130903063;
		public static final int catalogue_menu = 2130903064;
		public static final int catalogue_pop = 2130903065;
		public static final int chapterlist_child = 2130903066;
		public static final int chapterlist_group = 2130903067;
		public static final int client_no_scroll_webview = 2130903068;
		public static final int client_webview = 2130903069;
		public static final int cloudconflictdialog = 2130903070;
		public static final int common_bottom = 2130903071;
		public static final int confirm_prompt = 2130903072;
		public static final int contact_listview_head = 2130903073;
		public static final int contact_listview_item = 2130903074;
		public static final int contacts = 2130903075;
		public static final int crop_album = 2130903076;
		public static final int crop_oncrop = 2130903077;
		public static final int crop_oncrop_item = 2130903078;
		public static final int custom_client_to_web = 2130903079;
		public static final int custom_client_webview = 2130903080;
		public static final int custom_menu = 2130903081;
		public static final int custom_menu_item = 2130903082;
		public static final int custom_popup = 2130903083;
		public static final int custom_popup_layout = 2130903084;
		public static final int custom_tip_pop = 2130903085;
		public static final int custom_view = 2130903086;
		public static final int custom_web_menu = 2130903087;
		public static final int custom_web_menu_item = 2130903088;
		public static final int custom_web_pop_menu = 2130903089;
		/**
		 * Because these fields are constant expressions, they may serve as switch case labels. No
		 * two fields in this class share a value, so a switch over several layout IDs cannot have
		 * duplicate labels.
		 */
		public static final int customdialog = 2130903090;
		public static final int customdialog_pdf = 2130903091;
		public static final int delete_book_popup = 2130903092;
		public static final int dialog_contain_listview = 2130903093;
		public static final int downloadialog = 2130903094;
		public static final int dulmgr_activity = 2130903095;
		public static final int dulmgr_adapter_notification = 2130903096;
		public static final int dulmgr_adapter_task = 2130903097;
		public static final int easy_dialog = 2130903098;
		public static final int encryption = 2130903099;
		public static final int folder_list_item = 2130903100;
		public static final int frag_web_base = 2130903101;
		public static final int frame_activity_home = 2130903102;
		public static final int frame_fragment_menu = 2130903103;
		public static final int frame_fragment_menu_container = 2130903104;
		public static final int frame_fragment_second_screens_container = 2130903105;
		public static final int grid_shelf_item = 2130903106;
		public static final int grid_shelf_layout = 2130903107;
		public static final int handlenotify = 2130903108;
		public static final int header_webview = 2130903109;
		public static final int import_book_group = 2130903110;
		public static final int import_book_order = 2130903111;
		public static final int import_book_order_item = 2130903112;
		public static final int import_book_select_type = 2130903113;
		public static final int iyd_toast = 2130903114;
		public static final int iydpay_user_pay = 2130903115;
		public static final int iydpay_user_pay_list = 2130903116;
		public static final int iydpay_user_pay_tab = 2130903117;
		public static final int knowledge = 2130903118;
		public static final int knowledge_download_image = 2130903119;
		public static final int knowledge_image_menu = 2130903120;
		public static final int knowledge_offline_down_error_noti = 2130903121;
		public static final int knowledge_setting = 2130903122;
		public static final int knowledge_sumbit_comment = 2130903123;
		public static final int list_item_only_textview = 2130903124;
		public static final int list_menu = 2130903125;
		public static final int loading_status = 2130903126;
		public static final int long_press_popup_action_item = 2130903127;
		/**
		 * main has entry index 88 (2130903128 − 2130903040). Its ID carries no special meaning
		 * apart from that position.
		 */
		public static final int main = 2130903128;
		public static final int mainreadertxt = 2130903129;
		public static final int offline_download_notification = 2130903130;
		public static final int outline_entry = 2130903131;
		public static final int pay_sms_confim = 2130903132;
		/**
		 * The ten payeco_ fields form one unbroken run, 2130903133 through 2130903142, because
		 * their shared prefix sorts them together. A loop over that numeric range would visit
		 * exactly these ten layouts only while no new name sorts into the range.
		 */
		public static final int payeco_keyboard = 2130903133;
		public static final int payeco_paystep_layout = 2130903134;
		public static final int payeco_plugin_creditinfo = 2130903135;
		public static final int payeco_plugin_loading = 2130903136;
		public static final int payeco_plugin_order_detail = 2130903137;
		public static final int payeco_plugin_pay_result = 2130903138;
		public static final int payeco_plugin_risk_control = 2130903139;
		public static final int payeco_plugin_title = 2130903140;
		public static final int payeco_plugin_wait_dialog = 2130903141;
		public static final int payeco_plugin_webview = 2130903142;
		public static final int paymgr_demo = 2130903143;
		public static final int paymgr_webview = 2130903144;
		public static final int photo_list_item = 2130903145;
		public static final int picker_entry = 2130903146;
		public static final int popbiji = 2130903147;
		public static final int popsub = 2130903148;
		public static final int pull_refresh = 2130903149;
		public static final int pull_to_refresh_header = 2130903150;
		public static final int pullview_pull_to_refresh_header_horizontal = 2130903151;
		public static final int pullview_pull_to_refresh_header_vertical = 2130903152;
		public static final int push_ads_layout = 2130903153;
		public static final int push_notifiy_layout = 2130903154;
		public static final int reader_bookmark = 2130903155;
		public static final int reader_catalogue = 2130903156;
		public static final int reader_catalogue_parent = 2130903157;
		public static final int reader_endpage = 2130903158;
		public static final int reader_excerpt = 2130903159;
		public static final int reader_note_dialog = 2130903160;
		public static final int reader_pdf_clip_button = 2130903161;
		public static final int reader_popumenu_middle = 2130903162;
		public static final int reader_toc = 2130903163;
		public static final int reader_toc_sel = 2130903164;
		public static final int readgroup_adapter = 2130903165;
		public static final int recommend_title_layout = 2130903166;
		public static final int recommended_book_setting = 2130903167;
		public static final int recommendfriends = 2130903168;
		public static final int record_list_layout = 2130903169;
		public static final int refresh_view = 2130903170;
		public static final int rss_read_menu = 2130903171;
		public static final int scanning_pop = 2130903172;
		public static final int searchautocompleteitem = 2130903173;
		public static final int setting_pwd_popup = 2130903174;
		public static final int setting_shelfname_popup = 2130903175;
		public static final int shelf_book_press_popup_window = 2130903176;
		public static final int shelf_search = 2130903177;
		public static final int shelf_title_layout = 2130903178;
		public static final int shelf_total_item = 2130903179;
		public static final int simple_text_layout = 2130903180;
		public static final int sliding_menu_float_btn = 2130903181;
		public static final int sliding_menu_tab = 2130903182;
		public static final int sliding_menu_user_inf_tab = 2130903183;
		public static final int slidingmenumain = 2130903184;
		public static final int socail_shelf_layout = 2130903185;
		public static final int social_book_list_item = 2130903186;
		public static final int social_iyd_biji_layout = 2130903187;
		public static final int social_recommend_booklist_item = 2130903188;
		public static final int social_record_help = 2130903189;
		public static final int software_backgroud = 2130903190;
		public static final int sort_button_item = 2130903191;
		public static final int sort_select_layout = 2130903192;
		public static final int sousuo_test_dialog = 2130903193;
		public static final int switch_user_loading = 2130903194;
		public static final int tabview_view_search = 2130903195;
		/**
		 * The 42 tcl_upay_ fields take IDs 2130903196 through 2130903237. Names numbered step1,
		 * step2 and step3 are separate layouts: nothing here enforces an order among them, and the
		 * order in which they are shown is left entirely to the calling code.
		 */
		public static final int tcl_upay_add_bankcard_step1 = 2130903196;
		public static final int tcl_upay_add_bankcard_step2 = 2130903197;
		public static final int tcl_upay_add_bankcard_step3 = 2130903198;
		public static final int tcl_upay_auth_pay_step1 = 2130903199;
		public static final int tcl_upay_auth_pay_step2 = 2130903200;
		public static final int tcl_upay_card_info = 2130903201;
		public static final int tcl_upay_child_frame = 2130903202;
		public static final int tcl_upay_date_dialog = 2130903203;
		public static final int tcl_upay_fast_pay_step1 = 2130903204;
		public static final int tcl_upay_fast_pay_step2 = 2130903205;
		public static final int tcl_upay_frame = 2130903206;
		public static final int tcl_upay_index = 2130903207;
		public static final int tcl_upay_keyboard_char_layout = 2130903208;
		public static final int tcl_upay_keyboard_header_layout = 2130903209;
		public static final int tcl_upay_keyboard_letter_layout = 2130903210;
		public static final int tcl_upay_keyboard_num_layout = 2130903211;
		public static final int tcl_upay_main = 2130903212;
		public static final int tcl_upay_mydialog1 = 2130903213;
		public static final int tcl_upay_mydialog2 = 2130903214;
		public static final int tcl_upay_mydialog3 = 2130903215;
		public static final int tcl_upay_order_info_top = 2130903216;
		public static final int tcl_upay_overlay_pop = 2130903217;
		public static final int tcl_upay_pay_failed = 2130903218;
		public static final int tcl_upay_pay_success = 2130903219;
		public static final int tcl_upay_plugin_layout = 2130903220;
		public static final int tcl_upay_safe_ques_dialog = 2130903221;
		public static final int tcl_upay_safe_ques_list_layout = 2130903222;
		public static final int tcl_upay_simple_spinner = 2130903223;
		public static final int tcl_upay_spinner_dropdown_item = 2130903224;
		public static final int tcl_upay_subank_country_list_layout = 2130903225;
		public static final int tcl_upay_subank_other_list_layout = 2130903226;
		public static final int tcl_upay_support_bank = 2130903227;
		public static final int tcl_upay_usr_mng_bind_card = 2130903228;
		public static final int tcl_upay_usr_mng_fast_reg1 = 2130903229;
		public static final int tcl_upay_usr_mng_fast_reg2 = 2130903230;
		public static final int tcl_upay_usr_mng_fast_reg3 = 2130903231;
		public static final int tcl_upay_usr_mng_pass_reset1 = 2130903232;
		public static final int tcl_upay_usr_mng_pass_reset2 = 2130903233;
		public static final int tcl_upay_usr_mng_reg_pact = 2130903234;
		public static final int tcl_upay_usr_mng_step1 = 2130903235;
		public static final int tcl_upay_usr_mng_update_mblno = 2130903236;
		public static final int tcl_upay_usr_mng_update_pswd = 2130903237;
		/**
		 * The txtreader_ fields (2130903238 to 2130903242) and the webreader_ fields below are
		 * distinct layouts with distinct IDs. A shared suffix such as _menu_font in both groups
		 * does not make them interchangeable when passed to an inflater.
		 */
		public static final int txtreader_menu_custombg = 2130903238;
		public static final int txtreader_menu_font = 2130903239;
		public static final int txtreader_menu_more = 2130903240;
		public static final int txtreader_text_search = 2130903241;
		public static final int txtreader_text_search_item = 2130903242;
		public static final int update_userlogo_layout = 2130903243;
		public static final int upload_book_popup = 2130903244;
		public static final int upload_book_prompt = 2130903245;
		public static final int upload_book_shelf = 2130903246;
		public static final int upload_bookshelf_grid = 2130903247;
		public static final int upload_help_layout = 2130903248;
		public static final int user = 2130903249;
		public static final int user_change_skin = 2130903250;
		public static final int user_recharge = 2130903251;
		public static final int user_recharge_bill_item = 2130903252;
		public static final int user_recharge_bottom = 2130903253;
		public static final int user_recharge_button = 2130903254;
		public static final int user_recharge_input = 2130903255;
		public static final int user_recharge_result = 2130903256;
		public static final int user_recharge_tab = 2130903257;
		public static final int user_seting_grid_item = 2130903258;
		public static final int user_setting = 2130903259;
		public static final int user_toweb1 = 2130903260;
		public static final int userinfo_layout = 2130903261;
		public static final int util_file_item2 = 2130903262;
		public static final int util_filewin = 2130903263;
		public static final int util_filewin_header = 2130903264;
		public static final int wait_dialog = 2130903265;
		public static final int waiting_dialog = 2130903266;
		public static final int waitting_fragment = 2130903267;
		public static final int web = 2130903268;
		public static final int web_toc_menu = 2130903269;
		public static final int webreader_activity_note = 2130903270;
		/**
		 * The 19 webreader_ fields run from 2130903270 to 2130903288. Like every field here, each
		 * is only a key into the resource table; the layout's views are built when the ID is
		 * inflated.
		 */
		public static final int webreader_activity_reader = 2130903271;
		public static final int webreader_dialog_waiting = 2130903272;
		public static final int webreader_image_view = 2130903273;
		public static final int webreader_menu = 2130903274;
		public static final int webreader_menu_bg = 2130903275;
		public static final int webreader_menu_bottom = 2130903276;
		public static final int webreader_menu_custombg = 2130903277;
		public static final int webreader_menu_error = 2130903278;
		public static final int webreader_menu_error_item = 2130903279;
		public static final int webreader_menu_font = 2130903280;
		public static final int webreader_menu_font_item = 2130903281;
		public static final int webreader_menu_jump = 2130903282;
		public static final int webreader_menu_layout = 2130903283;
		public static final int webreader_menu_light = 2130903284;
		public static final int webreader_menu_more = 2130903285;
		public static final int webreader_note_menu = 2130903286;
		public static final int webreader_note_modify = 2130903287;
		public static final int webreader_popsub = 2130903288;
		/**
		 * Highest ID: 2130903289 = 0x7f0300f9, entry index 249. Because IDs follow name order,
		 * adding or removing a layout whose name sorts earlier would shift every later value by
		 * one. That would leave stale inlined copies in callers that were not recompiled.
		 */
		public static final int widget = 2130903289;
	}
