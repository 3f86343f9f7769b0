/*
 * Maps identifier names to fixed int values in the platform's resource-id form, so that layout
 * files and Java code can name the same view through one shared number. There is no behaviour
 * here: the class declares public static final int fields and nothing else, so there is no state
 * to share and no call order to respect. Code that needs a view passes one of these values to a
 * lookup such as findViewById. That lookup returns the view whose android:id carries the matching
 * name, or null when the searched hierarchy holds none. Because the fields are constant variables
 * of the language, their values are copied into the code that reads them when that code is built,
 * so a changed value here only takes effect once the readers are rebuilt.
 */
package com.velvinor.reader.book661716;

/**
 * As a top-level class whose name contains a dollar sign, it is referenced from Java as R$id.name.
 * A nested class id inside a class R of this same package would carry the binary name R$id as
 * well, so the two could not exist side by side. The final modifier blocks subclassing. No
 * constructor is declared, so the default public one remains, but an instance adds nothing beyond
 * the static fields.
 */
public final class R$id
{
    /**
     * Worked example of the number form: 2131297772 is 0x7F0905EC in hex. Under the platform's
     * resource-id layout, the top byte 0x7F is the package, 0x09 is the resource type and the low
     * 16 bits 0x05EC (1516) are the entry, which is 2131297772 minus 2131296256. Since the top
     * byte is below 0x80, the value stays a positive int. Layout ids match names exactly, so a
     * lower-case buttonSearch would be a separate identifier.
     */
    public static final int ButtonSearch = 2131297772;
    /**
     * Button_try's 2131296348 is far below ButtonSearch's 2131297772 even though the two names
     * sort next to each other. The numbers are not assigned in the alphabetical order used by this
     * listing, so nothing may assume that names close together here have close values, or that a
     * higher name means a higher number.
     */
    public static final int Button_try = 2131296348;
    public static final int FrameLayout01 = 2131296323;
    public static final int ItemImageForPopumenuItem = 2131297887;
    public static final int ItemImageView01 = 2131296324;
    /**
     * Numbered suffixes do not track the values. ItemImageView01 is 2131296324 and ItemImageView02
     * is 2131296336, twelve apart, with unrelated names such as ItemTextView01 (2131296329) and
     * button_download (2131296330) in the gap. Code that steps from one view to the next by adding
     * one to an identifier would land on a different view, or on one that is absent from the
     * current layout.
     */
    public static final int ItemImageView02 = 2131296336;
    public static final int ItemTextForPopumenuItem = 2131297888;
    public static final int ItemTextView01 = 2131296329;
    public static final int ItemTextView_status = 2131296326;
    /**
     * LinearLayout01 (2131296328), LinearLayout1 (2131297704) and linearLayout1 (2131296331) are
     * three separate constants, because both Java names and layout id names are exact in case and
     * characters. A lookup written with the wrong spelling still compiles and quietly returns
     * another view, or null if the inflated layout lacks that id, so the mistake only shows at run
     * time.
     */
    public static final int LinearLayout01 = 2131296328;
    public static final int LinearLayout02 = 2131296489;
    /**
     * The suffix does not predict order either: LinearLayout03 (2131296322) is below
     * LinearLayout01 (2131296328), and LinearLayout06 (2131296464) is below LinearLayout02
     * (2131296489). Ordering views by their identifiers therefore does not reproduce the order
     * their names suggest.
     */
    public static final int LinearLayout03 = 2131296322;
    public static final int LinearLayout06 = 2131296464;
    public static final int LinearLayout1 = 2131297704;
    public static final int LinearLayoutBody = 2131297021;
    public static final int LinearLayoutsearch = 2131297062;
    public static final int LinearLayout_readermenu_0 = 2131297054;
    public static final int LinearLayout_readermenu_bot = 2131297943;
    public static final int LinearLayouttips = 2131297750;
    public static final int Linear_search = 2131297770;
    /**
     * ListView01 (2131297016) and ListView_01 (2131297017) differ only by an underscore, and their
     * values differ by one. The underscore makes them distinct names in both Java and layout
     * files, so swapping one for the other returns a neighbouring but different view.
     */
    public static final int ListView01 = 2131297016;
    public static final int ListView_01 = 2131297017;
    public static final int LongProgressBar = 2131296449;
    public static final int ProgressBar01 = 2131297722;
    public static final int RelativeLayout01 = 2131296666;
    public static final int RelativeLayout1 = 2131297834;
    public static final int ScrollView01 = 2131297006;
    /**
     * ScrollViewBody (2131297020) sits directly below LinearLayoutBody (2131297021), and
     * ScrollView01 (2131297006) is close by. Being an int, the value says nothing about the view's
     * class, so a caller must cast the looked-up view to whatever class the layout declared for
     * that id. A cast to any other class fails with ClassCastException when it runs.
     */
    public static final int ScrollViewBody = 2131297020;
    public static final int TextView01 = 2131296650;
    public static final int TextView02 = 2131297009;
    public static final int TextView03 = 2131297010;
    public static final int TextView04 = 2131297011;
    public static final int TextView05 = 2131297012;
    public static final int TextView1 = 2131296977;
    public static final int Textwenjianlujing = 2131297810;
    /**
     * accRemaining (2131296974) and accRemainingPrg (2131296975) are adjacent inside a run that
     * climbs by one from merchant_id at 2131296968 to userGet at 2131296976. Adjacent numbers give
     * no guarantee that the views share a layout, so each view is looked up by its own constant
     * and never derived from a neighbour.
     */
    public static final int accRemaining = 2131296974;
    public static final int accRemainingPrg = 2131296975;
    public static final int account_layout = 2131296760;
    /**
     * action_item_image_view (2131296726) and action_item_text_view (2131296727) form a pair one
     * apart. A single item layout inflated many times, for example in a list, reuses the same pair
     * of ids in every copy. Lookups must therefore start from the item's own root view rather than
     * the whole screen, or they return the first copy found.
     */
    public static final int action_item_image_view = 2131296726;
    public static final int action_item_text_view = 2131296727;
    public static final int addButton = 2131296386;
    public static final int addLayout = 2131296385;
    public static final int add_image = 2131297169;
    public static final int app_id = 2131296969;
    public static final int app_title = 2131296273;
    public static final int app_title1 = 2131296274;
    public static final int attentionLayout = 2131297787;
    public static final int attentionNumTextView = 2131297788;
    public static final int attentionTextView = 2131297790;
    /**
     * Short generic names such as auto (2131297952), back (2131296575) and both (2131296262) are
     * still single identifiers for the whole package, and any layout may use them. A lookup
     * searches only the hierarchy it is called on and returns the first match, so reuse across
     * separate layouts works. If two views in one hierarchy share an id, only one of them is
     * returned.
     */
    public static final int auto = 2131297952;
    public static final int autoCompleteTextViewSearchtext = 2131297771;
    public static final int auto_textview = 2131296543;
    public static final int back = 2131296575;
    /**
     * back_layout (2131296305) and back_button (2131296306) are consecutive, while plain back
     * (2131296575) is 270 higher and unrelated to them. Holding one of these as an int field and
     * looking it up later is harmless, because the number does not change while the app runs.
     */
    public static final int back_button = 2131296306;
    public static final int back_layout = 2131296305;
    public static final int backgroundid = 2131297871;
    public static final int bar_remaining = 2131297677;
    /**
     * The bb series does not rise by one throughout. bb00 to bb04 hold 2131297873 to 2131297877,
     * then styleDialog1 takes 2131297878, and bb05 to bb09 resume at 2131297879 through
     * 2131297883. So bb05 is bb04 plus two, not plus one. styleDialog0 sits just before the run at
     * 2131297872, and bb09_biankuang and bb09_text follow at 2131297884 and 2131297885.
     */
    public static final int bb00 = 2131297873;
    public static final int bb01 = 2131297874;
    public static final int bb02 = 2131297875;
    public static final int bb03 = 2131297876;
    public static final int bb04 = 2131297877;
    public static final int bb05 = 2131297879;
    public static final int bb06 = 2131297880;
    public static final int bb07 = 2131297881;
    public static final int bb08 = 2131297882;
    public static final int bb09 = 2131297883;
    public static final int bb09_biankuang = 2131297884;
    public static final int bb09_text = 2131297885;
    /**
     * bg_layout (2131297042) lies between btn_exit (2131297038) and jump_layout (2131297043), not
     * near bookshelf_bg_layout (2131296390) or layout_bg (2131296442). Names that look alike carry
     * unrelated numbers, so a search-and-replace on name fragments can silently point code at a
     * different view.
     */
    public static final int bg_layout = 2131297042;
    public static final int bluk_mgr = 2131296350;
    public static final int body_framelayout = 2131296998;
    public static final int bookGatherList = 2131297029;
    public static final int bookGatherTips = 2131297028;
    public static final int bookItemFrameLayout = 2131297800;
    public static final int bookListView = 2131296391;
    public static final int book_action_gridview = 2131297075;
    public static final int bookcity = 2131297027;
    public static final int bookcity_moreid = 2131297947;
    public static final int book_cover = 2131296399;
    public static final int bookinfo_frame_layout = 2131297115;
    public static final int bookinfo_layout = 2131296765;
    public static final int bookinfo_linear_layout1 = 2131297116;
    public static final int bookinfo_linear_layout2 = 2131297117;
    public static final int book_name = 2131296402;
    public static final int bookmark_item_booktitle = 2131296383;
    public static final int bookmark_item_icon = 2131296378;
    public static final int bookmark_item_percent = 2131296382;
    public static final int bookmark_item_text = 2131296380;
    public static final int bookmark_item_text1 = 2131296381;
    public static final int bookmark_note_item_comment = 2131296384;
    /**
     * The nine book_select_ constants fill 2131296355 through 2131296363, but in a different order
     * from this alphabetical listing. book_image is lowest (355), then content_linear_layout
     * (356), bookname_layout (357), bookname_textview (358), sel_checkbox (359), author (360),
     * progress_linearlayout (361), read_progress (362) and read_progress_textview (363). author is
     * listed first yet sits sixth.
     */
    public static final int book_select_book_author = 2131296360;
    public static final int book_select_book_image = 2131296355;
    public static final int book_select_book_sel_checkbox = 2131296359;
    public static final int book_select_bookname_layout = 2131296357;
    public static final int book_select_bookname_textview = 2131296358;
    public static final int book_select_content_linear_layout = 2131296356;
    public static final int book_select_progress_linearlayout = 2131296361;
    public static final int book_select_read_progress = 2131296362;
    public static final int book_select_read_progress_textview = 2131296363;
    public static final int book_sel_checkbox = 2131296400;
    public static final int book_sel_checkbox_layout = 2131296643;
    /**
     * The eight book_shelf_item_ constants fill 2131296296 through 2131296303 with no gaps. blank
     * is lowest, and total (2131296303) sits above upload (2131296302) although it is listed
     * before it. The run ends just before bottom_menu_linearlayout (2131296304), whose value
     * continues the sequence.
     */
    public static final int book_shelf_item_blank = 2131296296;
    public static final int book_shelf_item_iydbiji = 2131296297;
    public static final int book_shelf_item_recommend = 2131296300;
    public static final int book_shelf_item_recommend_title = 2131296301;
    public static final int book_shelf_item_record = 2131296299;
    public static final int book_shelf_item_shelf = 2131296298;
    public static final int book_shelf_item_total = 2131296303;
    public static final int book_shelf_item_upload = 2131296302;
    public static final int book_size_text_view = 2131297119;
    public static final int book_type_text_view = 2131297118;
    public static final int book_update_num = 2131296401;
    /**
     * books_item_ItemImageCover (2131296640) lies next to books_item_ItemImageView (2131296639)
     * and books_item_imageFrameLayout (2131296638). books_item_ItemImageView01 is far away at
     * 2131297142. The shared books_item_ prefix therefore spans at least two separate number
     * ranges, so it cannot be treated as one contiguous block.
     */
    public static final int books_item_ItemImageCover = 2131296640;
    public static final int books_item_ItemImageView = 2131296639;
    public static final int books_item_ItemImageView01 = 2131297142;
    public static final int books_item_bookCommentTextView = 2131297152;
    public static final int books_item_bookNameTextView = 2131297145;
    public static final int books_item_bookNotDownload = 2131296642;
    public static final int books_item_bookOptionButton = 2131297153;
    public static final int books_item_bookSelCheckbox = 2131297154;
    public static final int books_item_bookUpdateNum = 2131297144;
    public static final int books_item_header_text = 2131297140;
    public static final int books_item_imageFrameLayout = 2131296638;
    public static final int books_item_imageViewFavor = 2131297143;
    public static final int books_item_imageViewRecommend = 2131296645;
    public static final int books_item_progressBar = 2131296641;
    public static final int books_item_score_layout = 2131297146;
    public static final int books_item_socialItemFrameLayout = 2131297141;
    /**
     * The five star constants follow a plain rule: books_item_star k equals 2131297146 plus k for
     * k from 1 to 5. For example, star3 is 2131297146 + 3 = 2131297149. books_item_score_layout
     * takes 2131297146 itself, and books_item_bookCommentTextView follows at 2131297152. The rule
     * only describes these values; code that computes ids by it breaks as soon as a value moves.
     */
    public static final int books_item_star1 = 2131297147;
    public static final int books_item_star2 = 2131297148;
    public static final int books_item_star3 = 2131297149;
    public static final int books_item_star4 = 2131297150;
    public static final int books_item_star5 = 2131297151;
    public static final int books_total = 2131296389;
    public static final int bookshelf_bg_layout = 2131296390;
    public static final int bookshelf_gridview = 2131297664;
    public static final int bookshelf_title = 2131297126;
    public static final int bookupload_progress = 2131296403;
    public static final int bookname = 2131297843;
    /**
     * bookname_edit_imageButton (2131297120), bookname_modify_layout (2131297121),
     * bookname_edit_text (2131297122) and bookname_edit_ok_button (2131297123) run in steps of
     * one. Their order differs from the listing, where the modify layout appears after the edit
     * fields.
     */
    public static final int bookname_edit_imageButton = 2131297120;
    public static final int bookname_edit_ok_button = 2131297123;
    public static final int bookname_edit_text = 2131297122;
    public static final int bookname_layout = 2131296766;
    public static final int bookname_modify_layout = 2131297121;
    public static final int bookname_textview = 2131297073;
    /**
     * Together with pullDownFromTop (2131296260) and pullUpFromBottom (2131296261), top
     * (2131296256), bottom (2131296257), left (2131296258), right (2131296259) and both
     * (2131296262) fill 2131296256 through 2131296262 without gaps. top is 0x7F090000, so its
     * entry part is zero, and bottom's entry part is one.
     */
    public static final int both = 2131296262;
    public static final int bottom = 2131296257;
    public static final int bottomMenu = 2131296545;
    public static final int bottom_menu_linearlayout = 2131296304;
    public static final int bottom_space = 2131296459;
    /**
     * btnCancel (2131296531) and btnCancle (2131296472) are two separate constants with different
     * values. A lookup must use exactly the name that the layout declared, since the other
     * spelling points at a different view, or at none in that hierarchy.
     */
    public static final int btnCancel = 2131296531;
    public static final int btnCancle = 2131296472;
    public static final int btnImport_text = 2131297807;
    /**
     * btnOk (2131296471) sits directly before btnCancle (2131296472), not beside btnCancel
     * (2131296531). The block just below runs confirmPromptLayout (2131296468), promptMsg
     * (2131296469), titleLine (2131296470), then these two buttons.
     */
    public static final int btnOk = 2131296471;
    public static final int btn_auto = 2131296491;
    public static final int btn_back = 2131297868;
    public static final int btn_bind = 2131297731;
    public static final int btn_bookmark = 2131297869;
    /**
     * btn_ok (2131296294) and btn_cancel (2131296295) are one apart. They are distinct from btnOk,
     * button_ok (2131297041) and btn_cancel's look-alikes btnCancel and button_cancel
     * (2131297039). Five spellings of an OK or cancel id coexist, and only the one matching the
     * layout resolves to the intended view.
     */
    public static final int btn_cancel = 2131296295;
    public static final int btn_care = 2131296693;
    public static final int btn_chapter = 2131297957;
    public static final int btn_close = 2131296437;
    public static final int btn_del = 2131296352;
    public static final int btn_delete = 2131297036;
    public static final int btn_delete_all = 2131297037;
    public static final int btn_download = 2131297900;
    public static final int btn_download_control = 2131296590;
    public static final int btn_download_delete = 2131296587;
    public static final int btn_exit = 2131297038;
    /**
     * btn_first (2131296538), btn_second (2131296539), btn_third (2131296540) and btn_fourth
     * (2131296541) are consecutive. Alphabetical listing separates them, with fourth before second
     * and third last. btn_menu (2131296536) and tab_layout (2131296537) come just below the run.
     */
    public static final int btn_first = 2131296538;
    public static final int btn_footer = 2131297911;
    public static final int btn_fourth = 2131296541;
    public static final int btn_header = 2131297909;
    public static final int btn_hot = 2131296692;
    public static final int btn_layout = 2131297726;
    public static final int btn_left = 2131297727;
    public static final int btn_menu = 2131296536;
    public static final int btn_mid = 2131296529;
    public static final int btn_more = 2131297916;
    public static final int btn_new = 2131296691;
    public static final int btn_normal = 2131297942;
    public static final int btn_ok = 2131296294;
    public static final int btn_open = 2131297035;
    public static final int btn_refresh = 2131296435;
    public static final int btn_right = 2131297728;
    public static final int btn_save = 2131296694;
    public static final int btn_search = 2131296544;
    public static final int btn_second = 2131296539;
    public static final int btn_selall = 2131296354;
    public static final int btn_setting = 2131296535;
    public static final int btn_sort = 2131296353;
    public static final int btn_status = 2131297914;
    public static final int btn_third = 2131296540;
    /**
     * button (2131296504), button1 (2131297177), button01 (2131296447) and button_01 (2131296573)
     * are four separate identifiers. The digits and underscores change the name, not the meaning
     * of the number, so each resolves only to the view declared with exactly that spelling.
     */
    public static final int button = 2131296504;
    public static final int button1 = 2131297177;
    public static final int button01 = 2131296447;
    public static final int button02 = 2131296448;
    public static final int button03 = 2131296465;
    public static final int button1_clear = 2131297712;
    public static final int button2 = 2131297178;
    public static final int button2_clear = 2131297715;
    public static final int buttonDoubleOff = 2131297631;
    public static final int buttonDoubleOn = 2131297630;
    public static final int buttonEmulate = 2131297620;
    /**
     * buttonFontSize1 to buttonFontSize4 take 2131297606 through 2131297609 in suffix order, but
     * buttonFontSize5 is 2131297896, far outside that run. buttonFontSizeCustom is 2131297613,
     * after seekBarLinear (2131297610), seekForFontSize (2131297611) and seekBarValue
     * (2131297612). Treating the five size buttons as base plus index would therefore break at
     * five.
     */
    public static final int buttonFontSize1 = 2131297606;
    public static final int buttonFontSize2 = 2131297607;
    public static final int buttonFontSize3 = 2131297608;
    public static final int buttonFontSize4 = 2131297609;
    public static final int buttonFontSize5 = 2131297896;
    public static final int buttonFontSizeCustom = 2131297613;
    public static final int buttonHorSlide = 2131297621;
    public static final int buttonNullEffect = 2131297623;
    public static final int buttonVerSlide = 2131297622;
    public static final int button_01 = 2131296573;
    public static final int button_02 = 2131296574;
    public static final int button_annotate = 2131296994;
    public static final int button_back = 2131297056;
    public static final int button_blog = 2131297076;
    public static final int button_cancel = 2131297039;
    public static final int button_copy = 2131296995;
    public static final int button_deleteline = 2131296996;
    public static final int button_download = 2131296330;
    public static final int button_for_lineview = 2131296731;
    public static final int button_for_readerview = 2131296740;
    /**
     * The last-node buttons climb from button_last_node_delete (2131296733) through comment
     * (2131296734), share (2131296735) and comment_search (2131296736) to copy (2131296737).
     * last_node_handle_layout (2131296732) comes just before them. Delete is listed last but has
     * the lowest value.
     */
    public static final int button_last_node_comment = 2131296734;
    public static final int button_last_node_comment_search = 2131296736;
    public static final int button_last_node_copy = 2131296737;
    public static final int button_last_node_delete = 2131296733;
    public static final int button_last_node_share = 2131296735;
    public static final int button_layout = 2131296528;
    public static final int button_line_nextpage = 2131296741;
    public static final int button_line_previewpage = 2131296739;
    public static final int button_linelayout = 2131297057;
    public static final int button_ok = 2131297041;
    public static final int button_regain = 2131297040;
    public static final int button_rouhua = 2131297593;
    public static final int button_sms = 2131296993;
    public static final int button_twitter = 2131296992;
    public static final int buttonleft = 2131297596;
    public static final int buttonleft1 = 2131297597;
    public static final int buttonright = 2131297598;
    public static final int buttonright1 = 2131297599;
    public static final int cache_edit = 2131296717;
    public static final int cache_prompt = 2131296716;
    public static final int cancel = 2131296426;
    public static final int cancel_btn = 2131296377;
    public static final int card_edit = 2131297743;
    public static final int cardedit_et1 = 2131297711;
    public static final int cardedit_et2 = 2131297714;
    public static final int cardslist = 2131297706;
    public static final int catalogue_button = 2131296309;
    public static final int catalogue_close = 2131296436;
    public static final int catalogue_gridview = 2131296440;
    public static final int catalogue_layout = 2131296308;
    public static final int catalogue_menu_layout = 2131296433;
    public static final int catalogue_refresh = 2131296434;
    public static final int catalogue_tab = 2131296310;
    /**
     * The catalogue_ block runs catalogue_title (2131296431), catalogue_menu_layout (2131296433),
     * catalogue_refresh (2131296434), btn_refresh (2131296435), catalogue_close (2131296436),
     * btn_close (2131296437), menu_line_top (2131296438), sort_gridview (2131296439) and
     * catalogue_gridview (2131296440). chapter_update_time fills the gap at 2131296430 + 2, and
     * tv_title is 2131296432.
     */
    public static final int catalogue_title = 2131296431;
    public static final int cb = 2131297804;
    public static final int cbGroup = 2131296670;
    public static final int change = 2131297950;
    public static final int channel = 2131296972;
    public static final int china_mobile = 2131296710;
    public static final int choiceness_webview = 2131296625;
    public static final int choose_friends = 2131296476;
    public static final int chapter_update_time = 2131296430;
    /**
     * The checkBox series is irregular. checkBox (2131296552), checkBoxLiner (2131296553),
     * checkBox1 (2131296554), text_sel_txt (2131296555), checkBox2 (2131296556), text_sel_pdf
     * (2131296557), checkBox3 (2131296558) and text_sel_epub (2131296559) interleave. After that,
     * checkBox4 is 2131296978, checkBox5 is 2131296677, and checkBox6 to checkBox8 are 2131296979
     * to 2131296981.
     */
    public static final int checkBox = 2131296552;
    public static final int checkBox1 = 2131296554;
    public static final int checkBox2 = 2131296556;
    public static final int checkBox3 = 2131296558;
    public static final int checkBox4 = 2131296978;
    public static final int checkBox5 = 2131296677;
    public static final int checkBox6 = 2131296979;
    public static final int checkBox7 = 2131296980;
    public static final int checkBox8 = 2131296981;
    public static final int checkBoxLiner = 2131296553;
    public static final int check_font = 2131297893;
    public static final int checkbox = 2131296524;
    /**
     * clickRemove (2131296266) and click_remove (2131296285) differ only by case and an
     * underscore, yet have different values. Which of them a piece of code should use depends
     * solely on the name written in the layout or attribute that refers to it.
     */
    public static final int clickRemove = 2131296266;
    public static final int click_remove = 2131296285;
    public static final int closeButton = 2131296388;
    public static final int closeDialogButton = 2131297828;
    public static final int closeImageButton = 2131297125;
    public static final int closeLayout = 2131296387;
    public static final int close_button = 2131296321;
    public static final int close_layout = 2131296320;
    /**
     * The cloud options are cloud_auto (2131297765), cloud_wlan (2131297766), cloud_manual
     * (2131297767) and cloud_text (2131297768). The numeric order puts wlan between auto and
     * manual, unlike the listing. These are final ints, so they can serve as case labels in a
     * switch over a clicked view's id.
     */
    public static final int cloud_auto = 2131297765;
    public static final int cloud_manual = 2131297767;
    public static final int cloud_text = 2131297768;
    public static final int cloud_wlan = 2131297766;
    public static final int collectRank = 2131297785;
    public static final int comment = 2131297024;
    public static final int comment_button = 2131296370;
    public static final int comment_edit = 2131296368;
    public static final int comment_grade = 2131296366;
    public static final int comment_layout = 2131296365;
    public static final int confirmPromptLayout = 2131296468;
    public static final int contain_layout = 2131296675;
    public static final int container = 2131296277;
    public static final int container_layout = 2131297829;
    public static final int content = 2131297003;
    public static final int contentLayout = 2131296671;
    public static final int contentPanel = 2131296683;
    public static final int contentScrollview = 2131296282;
    public static final int content_layout = 2131296548;
    public static final int content_linear_layout = 2131296293;
    public static final int copy_button = 2131297854;
    public static final int cover = 2131297849;
    /**
     * The cover_ and move_ edges pair up by a fixed offset of four: move_top (2131296499) is
     * cover_top (2131296495) plus 4, and likewise for bottom (496 to 500), left (497 to 501) and
     * right (498 to 502). cover_rect takes 2131296494, just before the edges. The offset holds
     * only for these shown values.
     */
    public static final int cover_bottom = 2131296496;
    public static final int cover_layout = 2131296398;
    public static final int cover_left = 2131296497;
    public static final int cover_rect = 2131296494;
    public static final int cover_right = 2131296498;
    public static final int cover_top = 2131296495;
    public static final int customView = 2131297600;
    public static final int custom_layout = 2131297889;
    public static final int custom_menu_item_button = 2131296519;
    public static final int custom_menu_table = 2131296518;
    public static final int custom_scroll_view = 2131297584;
    public static final int custom_style = 2131297917;
    public static final int custom_title_textview = 2131296526;
    public static final int custom_webview = 2131296532;
    public static final int customerServiceBtnLayout = 2131296635;
    public static final int cxyExpandableListView = 2131297806;
    public static final int cxyGroupImageView = 2131296668;
    public static final int cxyGroupText = 2131296669;
    public static final int cxy_Button03 = 2131297181;
    public static final int cxy_Editsearch = 2131297818;
    public static final int cxy_ListView = 2131297805;
    public static final int cxy_lietubiao = 2131297801;
    public static final int cxy_size = 2131297803;
    public static final int cxy_text = 2131297802;
    public static final int del_button = 2131297852;
    public static final int delete_book_button_layout = 2131296525;
    /**
     * The delete_ dialog ids run delete_title_textview (2131296560), delete_msg_textview
     * (2131296561), delete_file_checkbox (2131296562), delete_ok (2131296563) and delete_cancel
     * (2131296564). They come immediately after the checkbox and text_sel block above.
     */
    public static final int delete_cancel = 2131296564;
    public static final int delete_file_checkbox = 2131296562;
    public static final int delete_msg_textview = 2131296561;
    public static final int delete_ok = 2131296563;
    public static final int delete_title_textview = 2131296560;
    public static final int dialog_content = 2131296622;
    public static final int dialog_linelayout = 2131296566;
    public static final int dialog_listview = 2131296567;
    public static final int dialog_title = 2131296565;
    public static final int disabled = 2131296287;
    public static final int download_button_linearlayout = 2131297018;
    public static final int download_date = 2131296708;
    public static final int download_progress = 2131296588;
    public static final int drag_handle = 2131296284;
    /**
     * The easyDialog_ buttons are not in suffix order. button1 is 2131296603, button3 is
     * 2131296604 and button2 is 2131296605. easyDialog_leftSpacer (2131296602) and
     * easyDialog_rightSpacer (2131296606) enclose them. Mapping a button number to an id by
     * arithmetic would swap the second and third buttons.
     */
    public static final int easyDialog_button1 = 2131296603;
    public static final int easyDialog_button2 = 2131296605;
    public static final int easyDialog_button3 = 2131296604;
    public static final int easyDialog_buttonPanel = 2131296601;
    public static final int easyDialog_contentPanel = 2131296597;
    public static final int easyDialog_customPanel = 2131296600;
    public static final int easyDialog_icon = 2131296594;
    public static final int easyDialog_leftSpacer = 2131296602;
    public static final int easyDialog_message = 2131296599;
    public static final int easyDialog_parentPanel = 2131296591;
    public static final int easyDialog_rightSpacer = 2131296606;
    public static final int easyDialog_scrollView = 2131296598;
    public static final int easyDialog_title = 2131296595;
    public static final int easyDialog_titleDivider = 2131296596;
    public static final int easyDialog_title_template = 2131296593;
    public static final int easyDialog_topPanel = 2131296592;
    public static final int editSortItemLayout = 2131296617;
    public static final int editText1 = 2131297175;
    public static final int editText2 = 2131297748;
    public static final int editTextSample = 2131297619;
    public static final int edit_layout = 2131296738;
    public static final int edit_sort_name_layout = 2131297171;
    public static final int edittext = 2131297894;
    public static final int emulate = 2131297948;
    public static final int encryption_layout = 2131296607;
    public static final int enshrine_tab = 2131296318;
    public static final int entry_note_buttom = 2131297858;
    public static final int epub_help_isRecommend = 2131296751;
    public static final int epub_help_layout = 2131296747;
    public static final int epub_help_layout_context = 2131296750;
    public static final int epub_help_layout_show = 2131296748;
    public static final int epub_help_layout_title = 2131296749;
    public static final int epub_layout = 2131297816;
    public static final int et01 = 2131296551;
    public static final int eventCenterBtnLayout = 2131296634;
    public static final int excerptclose_button = 2131296372;
    public static final int exit_button = 2131297856;
    public static final int export_Button00 = 2131297064;
    public static final int export_Editsearch = 2131297063;
    public static final int export_status = 2131297061;
    public static final int face_btn = 2131296506;
    public static final int failed_layout = 2131296374;
    public static final int failed_text = 2131296375;
    public static final int fansLayout = 2131297791;
    public static final int fansNumTextView = 2131297792;
    public static final int fansTextView = 2131297793;
    public static final int fifth_star = 2131296659;
    public static final int fileName = 2131296585;
    public static final int find_layout = 2131297819;
    public static final int first_row_layout = 2131296379;
    /**
     * The star ids climb by one: first_star (2131296655), second_star (2131296656), third_star
     * (2131296657), fouth_star (2131296658) and fifth_star (2131296659). rb_grade (2131296654)
     * comes before them and tv_grade (2131296660) after. fouth_star must be written with that
     * exact spelling to match.
     */
    public static final int first_star = 2131296655;
    public static final int fl = 2131296478;
    public static final int fl_achieve = 2131296480;
    public static final int fl_exit = 2131296482;
    public static final int fl_inner = 2131297002;
    public static final int fl_menu_content = 2131296724;
    public static final int flingRemove = 2131296267;
    /**
     * disabled (2131296287), pullFromStart (2131296288), pullFromEnd (2131296289), manualOnly
     * (2131296290), rotate (2131296291) and flip (2131296292) are consecutive. rotate here is
     * unrelated to rotate0 to rotate2 (2131297634 to 2131297636), which form their own run.
     */
    public static final int flip = 2131296292;
    public static final int fold_imageview = 2131297129;
    public static final int font_setting = 2131297603;
    public static final int fontname = 2131297899;
    public static final int fouth_star = 2131296658;
    public static final int fragment_main_container = 2131296626;
    public static final int fragment_menu_container = 2131296636;
    public static final int fragment_second_screens_container = 2131296637;
    public static final int framelayout01 = 2131297587;
    public static final int framelayout02 = 2131297590;
    public static final int framelayout03 = 2131297594;
    public static final int friends_display = 2131296484;
    public static final int friends_item = 2131296477;
    public static final int friends_item_header_parent = 2131296474;
    public static final int friends_item_header_text = 2131296475;
    public static final int friends_list_header_text = 2131296473;
    public static final int friends_myletterlistview = 2131296485;
    public static final int full_line = 2131297824;
    public static final int fullscreen = 2131296264;
    public static final int goBookcitySearch = 2131296397;
    public static final int goLoaclSearch = 2131296396;
    public static final int go_free = 2131296987;
    public static final int go_recharge = 2131296986;
    public static final int grade_layout = 2131296653;
    public static final int grade_prompt = 2131296367;
    public static final int gridView1 = 2131296686;
    public static final int gridView2 = 2131297745;
    public static final int head_layout = 2131296533;
    public static final int header_framelayout = 2131296997;
    public static final int header_webview = 2131296280;
    public static final int helpTips = 2131296753;
    public static final int help_layout = 2131296752;
    public static final int history = 2131297683;
    public static final int hor = 2131297953;
    public static final int horSlide = 2131297949;
    public static final int ibtn_close = 2131297866;
    public static final int ibtn_menu = 2131296665;
    /**
     * ibtn_setting_layout (2131296662), ibtn_setting (2131296663), ibtn_menu_layout (2131296664)
     * and ibtn_menu (2131296665) alternate between layout and button. Each layout value is its
     * button's value minus one, a relation that holds for these two pairs only.
     */
    public static final int ibtn_menu_layout = 2131296664;
    public static final int ibtn_reflash = 2131297865;
    public static final int ibtn_refresh = 2131297674;
    public static final int ibtn_setting = 2131296663;
    public static final int ibtn_setting_layout = 2131296662;
    /**
     * The viewer toolbar ids climb from text_zoom (2131297862) through ibtn_zoom_out (2131297863),
     * ibtn_zoom_in (2131297864), ibtn_reflash (2131297865), ibtn_close (2131297866), menu_top
     * (2131297867), btn_back (2131297868), btn_bookmark (2131297869) and menu_bottom (2131297870)
     * to backgroundid (2131297871). zoom_out sits below zoom_in despite the listing.
     */
    public static final int ibtn_zoom_in = 2131297864;
    public static final int ibtn_zoom_out = 2131297863;
    public static final int icon = 2131297700;
    public static final int icon_result = 2131297723;
    public static final int imageButton_return = 2131296651;
    public static final int imageNoContent = 2131297008;
    /**
     * imageView1 is 2131296346, while imageView2 to imageView6 are 2131297959 to 2131297963, more
     * than sixteen hundred higher. imageView6, at 0x7F0906AB, has entry part 1707, which is
     * 2131297963 minus 2131296256.
     */
    public static final int imageView1 = 2131296346;
    public static final int imageView2 = 2131297959;
    public static final int imageView3 = 2131297960;
    public static final int imageView4 = 2131297961;
    public static final int imageView5 = 2131297962;
    public static final int imageView6 = 2131297963;
    public static final int imagebutton_01 = 2131297589;
    public static final int imagebutton_refresh = 2131296988;
    public static final int image_View = 2131297861;
    public static final int image_button_back_dir = 2131297822;
    public static final int image_disp_bg = 2131296493;
    public static final int image_edit = 2131296492;
    public static final int image_favor = 2131296644;
    public static final int image_item = 2131297752;
    public static final int image_item_current = 2131297753;
    public static final int image_textview = 2131296696;
    public static final int image_view = 2131296503;
    public static final int img_line0 = 2131297685;
    public static final int img_type = 2131297691;
    public static final int importGroupFrameLayout = 2131296667;
    public static final int indexBtnLayout = 2131296631;
    public static final int inputBar = 2131296505;
    public static final int input_linelayout = 2131297046;
    public static final int isRecommend = 2131296746;
    public static final int item = 2131297958;
    public static final int item_recommend_bookNameTextView = 2131297159;
    public static final int item_recommend_bookCommentTextView = 2131297160;
    public static final int item_recommend_bookOptionButton = 2131297161;
    public static final int item_recommend_recommendBookLayout = 2131297158;
    public static final int item_recommend_title_recomendTitle = 2131297069;
    public static final int item_recommend_title_recommendBtn = 2131297071;
    public static final int item_recommend_title_recommendHelp = 2131297068;
    public static final int item_recommend_title_recommendTitleHelp = 2131297070;
    public static final int item_recommend_title_recommendTitleLayout = 2131297067;
    public static final int item_record_iydRecordHelpTextView = 2131297162;
    public static final int item_upload_helpContent = 2131297666;
    public static final int item_upload_helpTitle = 2131297665;
    public static final int iv_bottom_highlight = 2131296278;
    public static final int iv_exit = 2131296483;
    public static final int iyd_biji_item_bookNameTextView = 2131297155;
    public static final int iyd_biji_item_iydMsg = 2131297156;
    public static final int iyd_biji_item_iydMsg1 = 2131297157;
    public static final int iydpay_id = 2131296970;
    public static final int jump = 2131297944;
    public static final int jump_body_layout = 2131297045;
    public static final int jump_button_cancel = 2131297059;
    public static final int jump_button_ok = 2131297058;
    /**
     * The jump dialog ids climb by one from jump_layout (2131297043). After it come jump_title,
     * jump_body_layout, input_linelayout, progess_input_1, progess_segmentation, progess_input_2
     * and progess_percent, then jump_text_linelayout (2131297051). Next are jump_lefttext,
     * jump_righttext, LinearLayout_readermenu_0 (2131297054), jump_progress (2131297055),
     * button_back, button_linelayout, and finally jump_button_ok (2131297058) and
     * jump_button_cancel (2131297059).
     */
    public static final int jump_layout = 2131297043;
    public static final int jump_lefttext = 2131297052;
    public static final int jump_progress = 2131297055;
    public static final int jump_righttext = 2131297053;
    public static final int jump_text_linelayout = 2131297051;
    public static final int jump_title = 2131297044;
    public static final int knowledge_download_image = 2131296695;
    public static final int last_node_handle_layout = 2131296732;
    public static final int lastestTipTextView = 2131297079;
    public static final int layout = 2131296441;
    public static final int layoutBg = 2131296338;
    public static final int layoutUri = 2131297821;
    public static final int layout_01 = 2131296444;
    public static final int layout_album = 2131296486;
    public static final int layout_auto = 2131296490;
    public static final int layout_back = 2131296467;
    public static final int layout_bg = 2131296442;
    public static final int layout_bg00 = 2131297667;
    public static final int layout_bottom = 2131296466;
    public static final int layout_button = 2131296572;
    public static final int layout_cards = 2131297705;
    public static final int layout_chapter = 2131296769;
    public static final int layout_close = 2131296460;
    public static final int layout_double = 2131297629;
    public static final int layout_download = 2131297897;
    public static final int layout_downloadready = 2131297859;
    public static final int layout_edit = 2131297890;
    public static final int layout_fee = 2131296776;
    public static final int layout_font = 2131297891;
    public static final int layout_footer = 2131297844;
    public static final int layout_group = 2131296446;
    public static final int layout_header = 2131297907;
    public static final int layout_header_menu = 2131297906;
    public static final int layout_main = 2131296568;
    public static final int layout_mark = 2131297841;
    public static final int layout_more = 2131297915;
    public static final int layout_move = 2131296621;
    public static final int layout_note = 2131297839;
    public static final int layout_notoc = 2131297014;
    public static final int layout_pays = 2131297707;
    public static final int layout_pifu = 2131297668;
    public static final int layout_result = 2131297735;
    public static final int layout_result_but = 2131297739;
    public static final int layout_sms = 2131297679;
    public static final int layout_status = 2131297912;
    public static final int layout_style = 2131297633;
    public static final int layout_sum = 2131296774;
    public static final int layout_title = 2131296569;
    public static final int layout_toc = 2131297837;
    public static final int layout_user = 2131297675;
    public static final int layoutcxy00 = 2131297060;
    public static final int layoutstyle = 2131297904;
    public static final int left = 2131296258;
    public static final int leftButton = 2131296514;
    public static final int leftText = 2131297832;
    public static final int left_button = 2131297945;
    /**
     * Four ids repeat in steps of four. For k from 1 to 6, txt_customstyle k is 2131297918 +
     * 4(k−1), left_button k is one more, progress k two more and right_button k three more. Check
     * at k = 6: 2131297918 + 20 = 2131297938 for txt_customstyle6, then 2131297939, 2131297940 and
     * 2131297941 for the other three.
     */
    public static final int left_button1 = 2131297919;
    public static final int left_button2 = 2131297923;
    public static final int left_button3 = 2131297927;
    public static final int left_button4 = 2131297931;
    public static final int left_button5 = 2131297935;
    public static final int left_button6 = 2131297939;
    public static final int left_right = 2131297625;
    public static final int left_text = 2131297680;
    /**
     * The timer ids split into two runs. text_light_timer (2131297644), light_timer_sys
     * (2131297645), light_timer_10min (2131297646) and light_timer_30min (2131297647) sit
     * together, while light_timer_2min (2131297955) and light_timer_5min (2131297956) sit far
     * higher. The minute count in a name cannot be turned into an id.
     */
    public static final int light_timer_10min = 2131297646;
    public static final int light_timer_2min = 2131297955;
    public static final int light_timer_30min = 2131297647;
    public static final int light_timer_5min = 2131297956;
    public static final int light_timer_sys = 2131297645;
    public static final int line = 2131296340;
    public static final int lineView1 = 2131297838;
    public static final int lineView2 = 2131297840;
    public static final int lineView3 = 2131297842;
    public static final int lineaction_help_context = 2131296745;
    public static final int lineaction_help_title = 2131296744;
    public static final int lineaction_layout = 2131296742;
    public static final int lineaction_layout_show = 2131296743;
    public static final int linearLayout1 = 2131296331;
    public static final int linearLayout2 = 2131297176;
    public static final int linearLayoutMenu = 2131296281;
    public static final int linearLayout_failed = 2131296455;
    public static final int linearLayout_first_failed = 2131296345;
    public static final int linearLayout_first_loading = 2131296341;
    public static final int linearLayout_nocontent = 2131297007;
    public static final int linearLayoutsearch = 2131297179;
    public static final int linelayout_jump = 2131297901;
    public static final int list = 2131296722;
    public static final int list_classify = 2131296721;
    public static final int list_font = 2131297616;
    public static final int list_loading = 2131297686;
    public static final int list_loading_progressBar = 2131296342;
    public static final int listview00 = 2131296652;
    public static final int listView1 = 2131297749;
    public static final int list_bookmark = 2131297005;
    public static final int ll3 = 2131297585;
    public static final int llRoot = 2131296629;
    public static final int ll_bottom = 2131296271;
    public static final int load_failed = 2131296990;
    public static final int loadingBgBottom = 2131297831;
    public static final int loading_anim = 2131296623;
    public static final int loading_status = 2131296725;
    public static final int local_import = 2131297127;
    public static final int logo = 2131296451;
    public static final int lv_tasks = 2131296577;
    public static final int mainMiddle = 2131296364;
    public static final int main_top = 2131296272;
    public static final int main_view = 2131296728;
    public static final int main_view_txt = 2131296729;
    public static final int manualOnly = 2131296290;
    public static final int margin = 2131296263;
    public static final int mark_add = 2131297004;
    public static final int menuFrameLayout = 2131296513;
    public static final int menuLinearLayout = 2131296649;
    public static final int menuListview = 2131296547;
    public static final int menuName = 2131296546;
    public static final int menu_Layout = 2131296661;
    public static final int menu_bottom = 2131297870;
    public static final int menu_layout = 2131296697;
    public static final int menu_line = 2131296371;
    /**
     * The divider lines step by four: menu_line1 (2131296307), menu_line2 (2131296311), menu_line3
     * (2131296315) and menu_line4 (2131296319). Each gap holds three ids: catalogue_layout,
     * catalogue_button and catalogue_tab, then read_layout, read_button and read_tv, then
     * save_layout, save_button and enshrine_tab.
     */
    public static final int menu_line1 = 2131296307;
    public static final int menu_line2 = 2131296311;
    public static final int menu_line3 = 2131296315;
    public static final int menu_line4 = 2131296319;
    public static final int menu_line_top = 2131296438;
    public static final int menu_more_layout = 2131297094;
    public static final int menu_top = 2131297867;
    public static final int menu_top_line = 2131297114;
    public static final int merchant_id = 2131296968;
    public static final int message = 2131296571;
    public static final int middleTextView = 2131296515;
    public static final int mobilenetwork_btn_bg = 2131296711;
    public static final int mobilenetwork_btn_close = 2131296712;
    public static final int mobilenetwork_btn_open = 2131296713;
    public static final int move_bottom = 2131296500;
    public static final int move_left = 2131296501;
    public static final int move_right = 2131296502;
    public static final int move_top = 2131296499;
    public static final int msgLinearLayout = 2131296646;
    public static final int msgTextView = 2131296392;
    public static final int msgTextview = 2131296523;
    public static final int msgTitleTextView = 2131296647;
    public static final int msg_et = 2131296507;
    public static final int msg_textview = 2131296527;
    public static final int myGrid = 2131296487;
    public static final int my_book_shelf = 2131297130;
    public static final int myletterlistview = 2131296648;
    public static final int newIcon = 2131296327;
    public static final int new_sort_button = 2131297170;
    public static final int new_sort_layout = 2131297168;
    public static final int next_button = 2131297857;
    public static final int none = 2131296265;
    public static final int note_menu = 2131297850;
    /**
     * The note style options are notestyle_line (2131297638), notestyle_highlight (2131297639) and
     * notestyle_both (2131297640), after text_notice (2131297637). Next come text_voice
     * (2131297641), volumekey_page (2131297642) and volumekey_vol (2131297643). They follow the
     * order of the values, not of the listing.
     */
    public static final int notestyle_both = 2131297640;
    public static final int notestyle_highlight = 2131297639;
    public static final int notestyle_line = 2131297638;
    public static final int nullEffect = 2131297951;
    public static final int null_tishi = 2131297015;
    /**
     * Several switches use the same bg, close, open triple in steps of one: offline_btn_
     * (2131296703 to 2131296705), mobilenetwork_btn_ (2131296711 to 2131296713), permission_btn_
     * (2131297756 to 2131297758), upgradesoftware_btn_ (2131297759 to 2131297761) and push_btn_
     * (2131297762 to 2131297764). The close value is always the bg value plus one, and open is
     * plus two, within these five triples.
     */
    public static final int offline_btn_bg = 2131296703;
    public static final int offline_btn_close = 2131296704;
    public static final int offline_btn_open = 2131296705;
    public static final int offline_layout = 2131296714;
    public static final int offline_setting = 2131296702;
    public static final int offline_size = 2131296715;
    public static final int ok_edit = 2131296718;
    /**
     * flingRemove (2131296267), onDown (2131296268), onMove (2131296269) and onLongPress
     * (2131296270) continue the low run that starts at top. clickRemove (2131296266) directly
     * precedes them. The listing order puts onLongPress before onMove, the reverse of their
     * values.
     */
    public static final int onDown = 2131296268;
    public static final int onLongPress = 2131296270;
    public static final int onMove = 2131296269;
    public static final int open_edit_layout = 2131296730;
    public static final int operateDelButton = 2131296620;
    public static final int operateDoneButton = 2131296619;
    public static final int orderItemSelect = 2131296674;
    public static final int orderItemText = 2131296673;
    public static final int orderListview = 2131296672;
    public static final int order_text = 2131297809;
    public static final int pagepdfoutlineitem = 2131296757;
    public static final int panel = 2131296511;
    public static final int panelLayout = 2131296510;
    /**
     * parentPanel (2131296682) and contentPanel (2131296683) are different ids from
     * easyDialog_parentPanel (2131296591) and easyDialog_contentPanel (2131296597). A layout that
     * uses one family cannot be searched with the other's constants.
     */
    public static final int parentPanel = 2131296682;
    public static final int pay_card_title = 2131297710;
    public static final int pay_confirm = 2131297716;
    public static final int pay_desc = 2131297709;
    public static final int pay_line_layout = 2131296758;
    public static final int pay_pwd_title = 2131297713;
    public static final int payecoReadProLoadingLayout = 2131296966;
    public static final int payecoReadProLoadingView = 2131296967;
    public static final int payecoReadProtocolWebView = 2131296964;
    public static final int payeco_bank_view = 2131296859;
    public static final int payeco_bt_back_merchant = 2131296854;
    public static final int payeco_bt_cancelRiskControl = 2131296958;
    public static final int payeco_bt_confirmPay = 2131296960;
    public static final int payeco_bt_confirmRiskControl = 2131296959;
    public static final int payeco_bt_to_cancelPay = 2131296837;
    public static final int payeco_bt_to_pay = 2131296838;
    public static final int payeco_cb_open_cqpAuth = 2131296955;
    public static final int payeco_character_keyboard = 2131296805;
    public static final int payeco_close_creditInfo = 2131296812;
    public static final int payeco_close_webview_bt = 2131296965;
    public static final int payeco_close_webview_tv = 2131296963;
    public static final int payeco_confirm_keyboard = 2131296807;
    public static final int payeco_cqpAuthPinInputLayout = 2131296944;
    public static final int payeco_cqpAuth_checkbox_layout = 2131296954;
    public static final int payeco_cqpAuth_confirm_layout = 2131296953;
    public static final int payeco_cqpAuth_cvn2_edit = 2131296952;
    public static final int payeco_cqpAuth_cvn2_tv = 2131296951;
    public static final int payeco_cqpAuth_month_spinner = 2131296949;
    public static final int payeco_cqpAuth_readProtocol = 2131296957;
    public static final int payeco_cqpAuth_year_spinner = 2131296950;
    public static final int payeco_cqp_authPin_edit = 2131296946;
    public static final int payeco_cqp_authPin_tv = 2131296945;
    public static final int payeco_cqp_authValidate_tv = 2131296948;
    public static final int payeco_cqp_pan_edit = 2131296858;
    public static final int payeco_cqp_pan_tv = 2131296857;
    public static final int payeco_cqpbindPanEditLayout = 2131296856;
    public static final int payeco_creditLayout = 2131296947;
    public static final int payeco_credit_info = 2131296860;
    public static final int payeco_digitBodyLayout = 2131296787;
    /**
     * payeco_digit_0 (2131296800) is not below digit_1 (2131296789). Digits 1 to 4 take 2131296789
     * to 2131296792 and digits 5 to 8 take 2131296794 to 2131296797. Digit 9 is 2131296799, digit
     * 0 is 2131296800 and clear is 2131296801. The display ids fill the gaps at 2131296788,
     * 2131296793 and 2131296798, so no single base plus digit formula fits.
     */
    public static final int payeco_digit_0 = 2131296800;
    public static final int payeco_digit_1 = 2131296789;
    public static final int payeco_digit_2 = 2131296790;
    public static final int payeco_digit_3 = 2131296791;
    public static final int payeco_digit_4 = 2131296792;
    public static final int payeco_digit_5 = 2131296794;
    public static final int payeco_digit_6 = 2131296795;
    public static final int payeco_digit_7 = 2131296796;
    public static final int payeco_digit_8 = 2131296797;
    public static final int payeco_digit_9 = 2131296799;
    public static final int payeco_digit_clear = 2131296801;
    public static final int payeco_digit_display_1 = 2131296788;
    public static final int payeco_digit_display_2 = 2131296793;
    public static final int payeco_digit_display_3 = 2131296798;
    public static final int payeco_digit_keyboard = 2131296804;
    public static final int payeco_firstRiskControl_layout = 2131296861;
    public static final int payeco_keyboard = 2131296783;
    /**
     * The keyboard frame ids climb from payeco_keyboardLayout (2131296780) through Key, Tips,
     * keyboard, editText, password and BodyLayout to payeco_digitBodyLayout (2131296787). The
     * digits follow, then payeco_keyboardButtonLayout (2131296802), keyboard_type, digit_keyboard,
     * character_keyboard, symbol_keyboard and confirm_keyboard (2131296807).
     */
    public static final int payeco_keyboardBodyLayout = 2131296786;
    public static final int payeco_keyboardButtonLayout = 2131296802;
    public static final int payeco_keyboardKey = 2131296781;
    public static final int payeco_keyboardLayout = 2131296780;
    public static final int payeco_keyboardTips = 2131296782;
    public static final int payeco_keyboard_editText = 2131296784;
    public static final int payeco_keyboard_password = 2131296785;
    public static final int payeco_keyboard_type = 2131296803;
    public static final int payeco_loadingIconView = 2131296813;
    public static final int payeco_loadingTextView = 2131296814;
    public static final int payeco_newUser_inputLayout = 2131296827;
    public static final int payeco_new_pay_pan_edit = 2131296829;
    public static final int payeco_new_pay_pan_tv = 2131296828;
    public static final int payeco_oldUser_inputLayout = 2131296830;
    public static final int payeco_old_pay_panBank_layout = 2131296831;
    public static final int payeco_old_pay_panBank_tv = 2131296832;
    public static final int payeco_old_pay_pan_edit = 2131296833;
    public static final int payeco_old_pay_usecqp_layout = 2131296835;
    public static final int payeco_orderDetailLayout = 2131296811;
    /**
     * In the order detail block each edit id is its label id plus one. orderId_tv 2131296819 pairs
     * with edit 2131296820, orderDesc_tv 2131296822 with edit 2131296823, and orderAmt_tv
     * 2131296824 with edit 2131296825. The orderId and orderDesc layouts precede their tv at
     * 2131296818 and 2131296821, but orderAmt has no layout id.
     */
    public static final int payeco_orderDetail_orderAmt_edit = 2131296825;
    public static final int payeco_orderDetail_orderAmt_tv = 2131296824;
    public static final int payeco_orderDetail_orderDesc_edit = 2131296823;
    public static final int payeco_orderDetail_orderDesc_layout = 2131296821;
    public static final int payeco_orderDetail_orderDesc_tv = 2131296822;
    public static final int payeco_orderDetail_orderId_edit = 2131296820;
    public static final int payeco_orderDetail_orderId_layout = 2131296818;
    public static final int payeco_orderDetail_orderId_tv = 2131296819;
    public static final int payeco_payInputLayout = 2131296855;
    /**
     * The pay result rows keep the same tv then edit pattern. merchantName (2131296841,
     * 2131296842), orderId (843, 844), orderAmt (845, 846), orderTime (847, 848), payState (849,
     * 850) and failReason (852, 853) each have edit equal to tv plus one. payeco_payResultLayout
     * is 2131296839, and the reason layout takes 2131296851.
     */
    public static final int payeco_payResultLayout = 2131296839;
    public static final int payeco_payResult_failReason_edit = 2131296853;
    public static final int payeco_payResult_failReason_tv = 2131296852;
    public static final int payeco_payResult_merchantName_edit = 2131296842;
    public static final int payeco_payResult_merchantName_layout = 2131296840;
    public static final int payeco_payResult_merchantName_tv = 2131296841;
    public static final int payeco_payResult_orderAmt_edit = 2131296846;
    public static final int payeco_payResult_orderAmt_tv = 2131296845;
    public static final int payeco_payResult_orderId_edit = 2131296844;
    public static final int payeco_payResult_orderId_tv = 2131296843;
    public static final int payeco_payResult_orderTime_edit = 2131296848;
    public static final int payeco_payResult_orderTime_tv = 2131296847;
    public static final int payeco_payResult_payState_edit = 2131296850;
    public static final int payeco_payResult_payState_tv = 2131296849;
    public static final int payeco_payResult_reasonlayout = 2131296851;
    public static final int payeco_paystep_first = 2131296815;
    public static final int payeco_paystep_lime = 2131296808;
    public static final int payeco_paystep_second = 2131296816;
    public static final int payeco_paystep_solid = 2131296809;
    public static final int payeco_paystep_third = 2131296817;
    public static final int payeco_paystep_tip = 2131296810;
    public static final int payeco_progressBar = 2131296962;
    public static final int payeco_quickPayChangeCard = 2131296834;
    /**
     * The two risk control forms mirror each other with an offset of 41. For each shown pair the
     * value ending in 2 equals the one ending in 1 plus 41: rcAddressInputLayout 2131296883 and
     * 2131296924, userName_edit 2131296864 and 2131296905, idCardPhoto_view 2131296901 and
     * 2131296942. payeco_firstRiskControl_layout (2131296861) and payeco_secondRiskControl_layout
     * (2131296902) are also 41 apart.
     */
    public static final int payeco_rcAddressInputLayout1 = 2131296883;
    public static final int payeco_rcAddressInputLayout2 = 2131296924;
    public static final int payeco_rcBankAddrInputLayout1 = 2131296871;
    public static final int payeco_rcBankAddrInputLayout2 = 2131296912;
    public static final int payeco_rcBenifitNameInputLayout1 = 2131296877;
    public static final int payeco_rcBenifitNameInputLayout2 = 2131296918;
    public static final int payeco_rcIdCardPhotoInputLayout1 = 2131296897;
    public static final int payeco_rcIdCardPhotoInputLayout2 = 2131296938;
    public static final int payeco_rcIdNumInputLayout1 = 2131296868;
    public static final int payeco_rcIdNumInputLayout2 = 2131296909;
    public static final int payeco_rcIdTypeInputLayout1 = 2131296865;
    public static final int payeco_rcIdTypeInputLayout2 = 2131296906;
    public static final int payeco_rcMobileInputLayout1 = 2131296889;
    public static final int payeco_rcMobileInputLayout2 = 2131296930;
    public static final int payeco_rcMobileMacInputLayout1 = 2131296893;
    public static final int payeco_rcMobileMacInputLayout2 = 2131296934;
    public static final int payeco_rcMobileNumInputLayout1 = 2131296890;
    public static final int payeco_rcMobileNumInputLayout2 = 2131296931;
    public static final int payeco_rcPhotoDescInputLayout1 = 2131296880;
    public static final int payeco_rcPhotoDescInputLayout2 = 2131296921;
    public static final int payeco_rcUserNameInputLayout1 = 2131296862;
    public static final int payeco_rcUserNameInputLayout2 = 2131296903;
    public static final int payeco_rcYixiantongInputLayout1 = 2131296886;
    public static final int payeco_rcYixiantongInputLayout2 = 2131296927;
    public static final int payeco_riskControl_address_edit1 = 2131296885;
    public static final int payeco_riskControl_address_edit2 = 2131296926;
    public static final int payeco_riskControl_address_tv1 = 2131296884;
    public static final int payeco_riskControl_address_tv2 = 2131296925;
    public static final int payeco_riskControl_bankAddrCt_tv1 = 2131296874;
    public static final int payeco_riskControl_bankAddrCt_tv2 = 2131296915;
    public static final int payeco_riskControl_bankAddrPr_tv1 = 2131296873;
    public static final int payeco_riskControl_bankAddrPr_tv2 = 2131296914;
    public static final int payeco_riskControl_bankAddr_tv1 = 2131296872;
    public static final int payeco_riskControl_bankAddr_tv2 = 2131296913;
    public static final int payeco_riskControl_benifitName_edit1 = 2131296879;
    public static final int payeco_riskControl_benifitName_edit2 = 2131296920;
    public static final int payeco_riskControl_benifitName_tv1 = 2131296878;
    public static final int payeco_riskControl_benifitName_tv2 = 2131296919;
    public static final int payeco_riskControl_city_spinner1 = 2131296876;
    public static final int payeco_riskControl_city_spinner2 = 2131296917;
    public static final int payeco_riskControl_getMobileMac_bt1 = 2131296896;
    public static final int payeco_riskControl_getMobileMac_bt2 = 2131296937;
    public static final int payeco_riskControl_idCardPhoto_img1 = 2131296900;
    public static final int payeco_riskControl_idCardPhoto_img2 = 2131296941;
    public static final int payeco_riskControl_idCardPhoto_tv1 = 2131296899;
    public static final int payeco_riskControl_idCardPhoto_tv2 = 2131296940;
    public static final int payeco_riskControl_idCardPhoto_view1 = 2131296901;
    public static final int payeco_riskControl_idCardPhoto_view2 = 2131296942;
    public static final int payeco_riskControl_idNum_edit1 = 2131296870;
    public static final int payeco_riskControl_idNum_edit2 = 2131296911;
    public static final int payeco_riskControl_idNum_tv1 = 2131296869;
    public static final int payeco_riskControl_idNum_tv2 = 2131296910;
    public static final int payeco_riskControl_idType_spinner1 = 2131296867;
    public static final int payeco_riskControl_idType_spinner2 = 2131296908;
    public static final int payeco_riskControl_idType_tv1 = 2131296866;
    public static final int payeco_riskControl_idType_tv2 = 2131296907;
    public static final int payeco_riskControl_mobileMac_edit1 = 2131296895;
    public static final int payeco_riskControl_mobileMac_edit2 = 2131296936;
    public static final int payeco_riskControl_mobileMac_tv1 = 2131296894;
    public static final int payeco_riskControl_mobileMac_tv2 = 2131296935;
    public static final int payeco_riskControl_mobileNum_edit1 = 2131296892;
    public static final int payeco_riskControl_mobileNum_edit2 = 2131296933;
    public static final int payeco_riskControl_mobileNum_tv1 = 2131296891;
    public static final int payeco_riskControl_mobileNum_tv2 = 2131296932;
    public static final int payeco_riskControl_photoDesc_edit1 = 2131296882;
    public static final int payeco_riskControl_photoDesc_edit2 = 2131296923;
    public static final int payeco_riskControl_photoDesc_tv1 = 2131296881;
    public static final int payeco_riskControl_photoDesc_tv2 = 2131296922;
    public static final int payeco_riskControl_province_spinner1 = 2131296875;
    public static final int payeco_riskControl_province_spinner2 = 2131296916;
    public static final int payeco_riskControl_takephototips_tv1 = 2131296898;
    public static final int payeco_riskControl_takephototips_tv2 = 2131296939;
    public static final int payeco_riskControl_userName_edit1 = 2131296864;
    public static final int payeco_riskControl_userName_edit2 = 2131296905;
    public static final int payeco_riskControl_userName_tv1 = 2131296863;
    public static final int payeco_riskControl_userName_tv2 = 2131296904;
    public static final int payeco_riskControl_yixiantong_edit1 = 2131296888;
    public static final int payeco_riskControl_yixiantong_edit2 = 2131296929;
    public static final int payeco_riskControl_yixiantong_tv1 = 2131296887;
    public static final int payeco_riskControl_yixiantong_tv2 = 2131296928;
    public static final int payeco_secondRiskControl_layout = 2131296902;
    public static final int payeco_supportBank = 2131296826;
    public static final int payeco_symbol_keyboard = 2131296806;
    public static final int payeco_tv_open_cqpAuth = 2131296956;
    public static final int payeco_unIvrLayout = 2131296943;
    public static final int payeco_use_cqpAuth = 2131296836;
    /**
     * The run from payeco_cqpAuthPinInputLayout (2131296944) climbs by one through the auth, cvn2,
     * checkbox and risk control buttons to payeco_bt_confirmPay (2131296960). After that come
     * payeco_waitHttpResDialog (2131296961), payeco_progressBar (2131296962), the close webview
     * text and the protocol webview, then payecoReadProLoadingView at 2131296967.
     */
    public static final int payeco_waitHttpResDialog = 2131296961;
    public static final int paygrid = 2131297708;
    public static final int paylist = 2131296685;
    public static final int pb_download_progress = 2131296583;
    public static final int pdf_layout = 2131297815;
    public static final int percent = 2131297654;
    public static final int permission_btn_bg = 2131297756;
    public static final int permission_btn_close = 2131297757;
    public static final int permission_btn_open = 2131297758;
    public static final int pifu = 2131297669;
    public static final int popTitleLine = 2131297072;
    public static final int preview_status = 2131296325;
    public static final int previous_button = 2131297855;
    public static final int privateMsgLayout = 2131297794;
    public static final int privateMsgNum = 2131297795;
    public static final int privateMsgText = 2131297796;
    public static final int pro_loading = 2131296453;
    public static final int progess_input_1 = 2131297047;
    public static final int progess_input_2 = 2131297049;
    public static final int progess_percent = 2131297050;
    public static final int progess_segmentation = 2131297048;
    public static final int progress = 2131297592;
    public static final int progress1 = 2131297920;
    public static final int progress2 = 2131297924;
    public static final int progress3 = 2131297928;
    public static final int progress4 = 2131297932;
    public static final int progress5 = 2131297936;
    public static final int progress6 = 2131297940;
    public static final int progressBar1 = 2131296754;
    public static final int progressBar_loading = 2131296343;
    public static final int progressBgFrameLayout = 2131296461;
    public static final int progress_layout = 2131296450;
    public static final int progress_text = 2131296452;
    public static final int progressbar = 2131296488;
    public static final int promptMsg = 2131296469;
    /**
     * pullDownFromTop (2131296260) and pullUpFromBottom (2131296261) are unrelated to
     * pullFromStart (2131296288) and pullFromEnd (2131296289), despite the similar names.
     * pullToView (2131297019) and pull_to_display_webview (2131296458) belong to yet other ranges.
     */
    public static final int pullDownFromTop = 2131296260;
    public static final int pullFromEnd = 2131296289;
    public static final int pullFromStart = 2131296288;
    public static final int pullToView = 2131297019;
    public static final int pullUpFromBottom = 2131296261;
    public static final int pull_to_display_webview = 2131296458;
    /**
     * header_framelayout (2131296997), body_framelayout (2131296998), pull_to_refresh_text
     * (2131296999), pull_to_refresh_progress (2131297000), pull_to_refresh_image (2131297001) and
     * fl_inner (2131297002) are consecutive. This run crosses the decimal thousand boundary
     * without any meaning attached; the hex entry parts run from 0x2ED to 0x2F2.
     */
    public static final int pull_to_refresh_image = 2131297001;
    public static final int pull_to_refresh_progress = 2131297000;
    public static final int pull_to_refresh_text = 2131296999;
    public static final int pulltowebview = 2131296457;
    public static final int push_btn_bg = 2131297762;
    public static final int push_btn_close = 2131297763;
    public static final int push_btn_open = 2131297764;
    public static final int pwd_affirm_edittext = 2131297107;
    public static final int pwd_button_layout = 2131296611;
    public static final int pwd_cancel = 2131296613;
    public static final int pwd_edit = 2131296609;
    public static final int pwd_edittext = 2131297106;
    public static final int pwd_msg_textview = 2131297105;
    public static final int pwd_ok = 2131296612;
    public static final int pwd_prompt = 2131296610;
    public static final int pwd_title_textview = 2131296608;
    public static final int query_progressBar = 2131297721;
    /**
     * radioGroup1 (2131296982) sits directly before radio0 (2131296983), radio1 (2131296984) and
     * radio2 (2131296985). radio k equals 2131296983 + k for these three. go_recharge (2131296986)
     * and go_free (2131296987) follow immediately after.
     */
    public static final int radio0 = 2131296983;
    public static final int radio1 = 2131296984;
    public static final int radio2 = 2131296985;
    public static final int radioGroup1 = 2131296982;
    public static final int rankBtnLayout = 2131296633;
    public static final int rb_grade = 2131296654;
    public static final int read_button = 2131296313;
    public static final int read_layout = 2131296312;
    public static final int read_tv = 2131296314;
    public static final int readendtext = 2131297022;
    public static final int readendtext1 = 2131297023;
    public static final int reader = 2131297847;
    public static final int reader_bg_layout = 2131297846;
    public static final int reader_popumenu_item_body = 2131297886;
    public static final int readermenu = 2131296991;
    public static final int readgroup_iv = 2131297065;
    public static final int readgroup_tv = 2131297066;
    public static final int recharge = 2131297742;
    public static final int rechargeFrameLayout = 2131297797;
    public static final int rechargeName = 2131297799;
    public static final int rechargePoint = 2131297798;
    public static final int recharge_bottom = 2131297699;
    public static final int recommand_title = 2131297030;
    public static final int recommend_tip = 2131296409;
    public static final int recordLinearLayout = 2131297077;
    public static final int recordListView = 2131297080;
    public static final int regain = 2131297903;
    public static final int remain_reflash = 2131297678;
    public static final int remain_tv = 2131297676;
    public static final int remaining = 2131296764;
    public static final int result = 2131297734;
    public static final int result_button1 = 2131297740;
    public static final int result_button2 = 2131297741;
    public static final int result_icon = 2131297736;
    public static final int result_str = 2131297737;
    public static final int result_tips = 2131297738;
    public static final int retry_btn = 2131296376;
    public static final int right = 2131296259;
    public static final int rightButton = 2131296516;
    public static final int rightText = 2131297833;
    public static final int right_btn = 2131297681;
    public static final int right_button = 2131297946;
    public static final int right_button1 = 2131297921;
    public static final int right_button2 = 2131297925;
    public static final int right_button3 = 2131297929;
    public static final int right_button4 = 2131297933;
    public static final int right_button5 = 2131297937;
    public static final int right_button6 = 2131297941;
    public static final int righttext = 2131297902;
    public static final int rl_tv_alert = 2131296578;
    public static final int rotate = 2131296291;
    public static final int rotate0 = 2131297634;
    public static final int rotate1 = 2131297635;
    public static final int rotate2 = 2131297636;
    /**
     * The rss_ toolbar values climb by one in layout, button, text triples. They start with
     * rss_comment_layout (2131297081), rss_comment_btn and rss_comment_text, then share, then
     * enshrine and collection. rss_more and rss_back follow as layout and button pairs, ending
     * with rss_back_btn at 2131297093 and menu_more_layout at 2131297094.
     */
    public static final int rss_back_btn = 2131297093;
    public static final int rss_back_layout = 2131297092;
    public static final int rss_collection_btn = 2131297088;
    public static final int rss_collection_text = 2131297089;
    public static final int rss_comment_btn = 2131297082;
    public static final int rss_comment_layout = 2131297081;
    public static final int rss_comment_text = 2131297083;
    public static final int rss_enshrine_layout = 2131297087;
    public static final int rss_more_btn = 2131297091;
    public static final int rss_more_layout = 2131297090;
    public static final int rss_night_style = 2131297099;
    public static final int rss_night_textview = 2131297100;
    public static final int rss_share_btn = 2131297085;
    public static final int rss_share_layout = 2131297084;
    public static final int rss_share_text = 2131297086;
    public static final int save_button = 2131296317;
    public static final int save_image = 2131296698;
    public static final int save_layout = 2131296316;
    /**
     * scanningTotal (2131297101), scanningResult (2131297102) and scanningCancel (2131297103) are
     * consecutive. They are distinct from scanning_cancel (2131296680) and scanning_ok
     * (2131296679). The camel-case and underscore families cannot be used in place of each other.
     */
    public static final int scanningCancel = 2131297103;
    public static final int scanningResult = 2131297102;
    public static final int scanningTotal = 2131297101;
    public static final int scanning_button = 2131297811;
    public static final int scanning_cancel = 2131296680;
    public static final int scanning_layout = 2131297812;
    public static final int scanning_ok = 2131296679;
    public static final int scanning_ok_layout = 2131297813;
    public static final int scanning_title3 = 2131297820;
    public static final int scrollLayout = 2131297718;
    public static final int scrollView1 = 2131296549;
    public static final int scrollview01 = 2131296701;
    public static final int scroll_layout_notoc = 2131297013;
    public static final int sctv_type = 2131297692;
    public static final int searchActionLayout = 2131296395;
    public static final int searchBack = 2131296428;
    public static final int searchForward = 2131296429;
    public static final int searchNoBookLayout = 2131296393;
    public static final int searchText = 2131296427;
    public static final int searchTextMsg = 2131296394;
    public static final int search_button = 2131297649;
    public static final int search_edit = 2131297648;
    public static final int search_et = 2131297180;
    public static final int search_layout = 2131296542;
    public static final int search_list = 2131297653;
    public static final int search_text = 2131297652;
    public static final int second_star = 2131296656;
    public static final int seekBarLinear = 2131297610;
    public static final int seekBarValue = 2131297612;
    public static final int seekForFontSize = 2131297611;
    public static final int selectall_text = 2131297808;
    public static final int selected_view = 2131296286;
    public static final int send_btn = 2131296509;
    public static final int send_layout = 2131296508;
    public static final int set_custom_bg = 2131296706;
    public static final int settings_reset = 2131297601;
    public static final int share = 2131297025;
    public static final int share_button = 2131297853;
    public static final int shelfBtnLayout = 2131296630;
    public static final int shelfFrameLayout = 2131297663;
    public static final int shelfSearchLayout = 2131297124;
    public static final int shelf_framelayout = 2131296349;
    public static final int shelfname_button_layout = 2131297111;
    public static final int shelfname_cancel = 2131297113;
    public static final int shelfname_edittext = 2131297110;
    public static final int shelfname_msg_textview = 2131297109;
    public static final int shelfname_ok = 2131297112;
    public static final int shelfname_title_textview = 2131297108;
    public static final int shelf_name_layout = 2131297128;
    public static final int shelf_scrollview = 2131296283;
    public static final int showText = 2131296681;
    public static final int shujia = 2131297026;
    public static final int simple_item_text_view = 2131296615;
    /**
     * The size choices run size_small (2131297095), size_middle (2131297096), size_larger
     * (2131297097) and size_largest (2131297098) in order of size. rss_night_style (2131297099)
     * and rss_night_textview (2131297100) follow directly after them.
     */
    public static final int size_larger = 2131297097;
    public static final int size_largest = 2131297098;
    public static final int size_middle = 2131297096;
    public static final int size_small = 2131297095;
    public static final int skin_download_progress = 2131297754;
    public static final int skin_gridview = 2131297673;
    public static final int sliding_menu_float_btn = 2131296627;
    public static final int sliding_menu_float_btn_main_icon = 2131297133;
    public static final int sliding_menu_float_btn_new_icon = 2131297134;
    public static final int sliding_menu_tab_icon = 2131297135;
    public static final int sliding_menu_tab_new_icon = 2131297137;
    public static final int sliding_menu_tab_summary = 2131297138;
    public static final int sliding_menu_tab_title = 2131297136;
    public static final int slidingmenumain = 2131297139;
    public static final int sms_prompt = 2131297682;
    public static final int softsettingButton = 2131297779;
    public static final int softsetting_layout = 2131297778;
    public static final int software_bg = 2131297163;
    public static final int software_bg_layout = 2131297670;
    public static final int software_logo = 2131297164;
    public static final int software_style_layout = 2131297672;
    public static final int sortBtnLayout = 2131296632;
    public static final int sortItemLayout = 2131296614;
    public static final int sortListview = 2131296410;
    public static final int sortNameEdittext = 2131296618;
    public static final int sort_checkbox = 2131296616;
    public static final int sort_gridview = 2131296439;
    public static final int sort_image1 = 2131296405;
    /**
     * sort_image1 to sort_image4 equal 2131296404 plus their suffix: 2131296405 to 2131296408.
     * sort_layout takes 2131296404 itself. recommend_tip (2131296409) and sortListview
     * (2131296410) continue the run.
     */
    public static final int sort_image2 = 2131296406;
    public static final int sort_image3 = 2131296407;
    public static final int sort_image4 = 2131296408;
    public static final int sort_item_text = 2131297165;
    public static final int sort_layout = 2131296404;
    public static final int sort_linearlayout = 2131297166;
    public static final int sort_listview = 2131297167;
    public static final int sort_name_edittext = 2131297172;
    public static final int sort_name_layout = 2131297173;
    public static final int sort_name_ok = 2131297174;
    public static final int split_line = 2131296520;
    public static final int spliteLine = 2131297078;
    public static final int splite_line = 2131296445;
    public static final int storage_card = 2131296719;
    public static final int storage_space = 2131296720;
    public static final int styleDialog0 = 2131297872;
    public static final int styleDialog1 = 2131297878;
    public static final int submit_button = 2131296369;
    /**
     * The subscribe_ block climbs by one from subscribe_add_layout (2131296411) and
     * subscribe_add_button (2131296412), through the refresh and close layout and button pairs and
     * lineLayout, return, pre, next, share, comment and imagebutton_refresh, to
     * subscribe_loading_anim (2131296424). subscribe_LongProgressBar is the exception at
     * 2131297769.
     */
    public static final int subscribe_LongProgressBar = 2131297769;
    public static final int subscribe_add_button = 2131296412;
    public static final int subscribe_add_layout = 2131296411;
    public static final int subscribe_close_button = 2131296416;
    public static final int subscribe_close_layout = 2131296415;
    public static final int subscribe_comment = 2131296422;
    public static final int subscribe_imageButton_return = 2131296418;
    public static final int subscribe_imagebutton_refresh = 2131296423;
    public static final int subscribe_lineLayout = 2131296417;
    public static final int subscribe_loading_anim = 2131296424;
    public static final int subscribe_next = 2131296420;
    public static final int subscribe_pre = 2131296419;
    public static final int subscribe_refresh_button = 2131296414;
    public static final int subscribe_refresh_layout = 2131296413;
    public static final int subscribe_share = 2131296421;
    public static final int tab = 2131297751;
    public static final int tabs = 2131296687;
    public static final int tab_layout = 2131296537;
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
    public static final int tcl_alert_back = 2131297401;
    public static final int tcl_alert_btn2 = 2131297402;
    public static final int tcl_alert_text = 2131297400;
    public static final int tcl_auth_pay_next_btn = 2131297239;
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
    public static final int tcl_banks_country_lv = 2131297472;
    public static final int tcl_banks_country_progressBar = 2131297474;
    public static final int tcl_banks_country_tv = 2131297473;
    public static final int tcl_banks_country_tvend = 2131297475;
    public static final int tcl_banquan = 2131297320;
    public static final int tcl_banquan_year = 2131297319;
    public static final int tcl_bar = 2131297317;
    public static final int tcl_card_list_layout = 2131297476;
    public static final int tcl_currency_type_tv = 2131297418;
    public static final int tcl_currency_type_val = 2131297419;
    /**
     * The two date rows differ by four throughout. tcl_date_add_b2 (2131297279) is add_b1
     * (2131297275) plus 4, l1_e2 (2131297280) is l1_e1 (2131297276) plus 4, min_b2 (2131297281) is
     * min_b1 (2131297277) plus 4, and tcl_date_month_tv (2131297282) is tcl_date_year_tv
     * (2131297278) plus 4. tcl_date_btn closes the run at 2131297283.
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
    public static final int tcl_fastpay_step1_forget_password = 2131297286;
    public static final int tcl_fastpay_step1_login_btn = 2131297289;
    public static final int tcl_fastpay_step1_login_name = 2131297284;
    public static final int tcl_fastpay_step1_login_password = 2131297285;
    public static final int tcl_fastpay_step1_to_directpay = 2131297290;
    public static final int tcl_fastpay_step1_validCode_img = 2131297288;
    public static final int tcl_fastpay_step1_valid_code = 2131297287;
    public static final int tcl_fastpay_step2_back = 2131297312;
    /**
     * The fastpay step 2 ids climb from tcl_fastpay_step2_usr_img (2131297291) to
     * tcl_fastpay_step2_back (2131297312). tcl_upay_f1_l1 (2131297294), tcl_upay_f2_l2
     * (2131297297) and tcl_upay_f2_l3 (2131297303) are interleaved in the run. So the step2 prefix
     * alone does not enclose a gapless range.
     */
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
     * For n from 0 to 29, tcl_key_char_btn_n equals 2131297321 + n. For example, btn_19 is
     * 2131297340 and btn_29 is 2131297350, with confirm next at 2131297351. The listing sorts the
     * suffixes as text, so 10 to 19 appear before 2, but the values follow the numbers.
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
     * The letter keys break the base plus n rule halfway. tcl_key_letter_btn_n is 2131297358 + n
     * for n from 0 to 18, ending at 2131297376. Then btn_UP (2131297377) and
     * tcl_key_letter_lower_icon (2131297378) intervene, so btn_19 is 2131297379, which is
     * 2131297358 + 21, and btn_25 is 2131297385.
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
    public static final int tcl_key_letter_btn_UP = 2131297377;
    public static final int tcl_key_letter_btn_confirm = 2131297386;
    public static final int tcl_key_letter_lower_icon = 2131297378;
    /**
     * The number keys follow tcl_key_num_btn_n = 2131297387 + n for n from 0 to 9. Check: btn_9 is
     * 2131297396. tcl_key_num_btn_confirm follows at 2131297397, directly after the letter confirm
     * key at 2131297386 and the keyboard ids that lead into these blocks.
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
     * The keyboard header ids run tcl_keyboard_header (2131297352), title_l (2131297353), title_m
     * (2131297354), title_r (2131297355), tcl_keyboard_password (2131297356) and
     * tcl_keyboard_password_del (2131297357). They sit between the last character key (2131297351)
     * and the first letter key (2131297358).
     */
    public static final int tcl_keyboard_header = 2131297352;
    public static final int tcl_keyboard_password = 2131297356;
    public static final int tcl_keyboard_password_del = 2131297357;
    public static final int tcl_keyboard_title_l = 2131297353;
    public static final int tcl_keyboard_title_m = 2131297354;
    public static final int tcl_keyboard_title_r = 2131297355;
    public static final int tcl_loading_bar = 2131297404;
    public static final int tcl_loading_logo = 2131297316;
    public static final int tcl_merchantNameText = 2131297409;
    public static final int tcl_merchantNameValue = 2131297410;
    public static final int tcl_order_no_tv = 2131297414;
    public static final int tcl_order_no_val = 2131297415;
    public static final int tcl_order_time_tv = 2131297416;
    public static final int tcl_order_time_val = 2131297417;
    public static final int tcl_order_type_tv = 2131297420;
    public static final int tcl_order_type_val = 2131297421;
    public static final int tcl_payAmtText = 2131297411;
    public static final int tcl_payAmtValue = 2131297412;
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
    public static final int tcl_pay_succ_back_mer = 2131297456;
    public static final int tcl_pay_succ_linear = 2131297454;
    public static final int tcl_pay_succ_merchant_name = 2131297439;
    public static final int tcl_pay_succ_merchant_name_text = 2131297440;
    public static final int tcl_pay_succ_next_btn = 2131297455;
    public static final int tcl_pay_succ_order_date = 2131297448;
    public static final int tcl_pay_succ_order_date_text = 2131297449;
    /**
     * Among the success screen rows, each name value comes before its _text value: merchant_name
     * 2131297439 then 2131297440, pay_amt 2131297442 then 2131297443, order_no 2131297445 then
     * 2131297446, order_date 2131297448 then 2131297449. order_detail breaks this pattern, with
     * _text at 2131297451 and order_detail at 2131297452.
     */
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
    /**
     * The divider ids tcl_pay_succ_v1 to tcl_pay_succ_v5 are 2131297437, 2131297441, 2131297444,
     * 2131297447 and 2131297450. The gaps are 4, 3, 3 and 3. Each divider precedes a name and
     * _text pair, except v1, which is followed by relalayout and merchant_name.
     */
    public static final int tcl_pay_succ_v1 = 2131297437;
    public static final int tcl_pay_succ_v2 = 2131297441;
    public static final int tcl_pay_succ_v3 = 2131297444;
    public static final int tcl_pay_succ_v4 = 2131297447;
    public static final int tcl_pay_succ_v5 = 2131297450;
    public static final int tcl_payhead1_hide_layout = 2131297413;
    public static final int tcl_pop_info_tv = 2131297424;
    public static final int tcl_right_order_info_btn = 2131297422;
    public static final int tcl_right_show_order_btn = 2131297423;
    public static final int tcl_safe_ques = 2131297465;
    public static final int tcl_safe_ques_cancel = 2131297464;
    public static final int tcl_safe_ques_confirm = 2131297463;
    public static final int tcl_safe_ques_listv = 2131297459;
    public static final int tcl_self_define_ques = 2131297462;
    public static final int tcl_self_define_ques_tv = 2131297461;
    public static final int tcl_subank_bankname = 2131297469;
    public static final int tcl_subank_country = 2131297466;
    public static final int tcl_support_bank_country = 2131297470;
    public static final int tcl_support_bank_scrollview = 2131297471;
    public static final int tcl_titleimg1 = 2131297313;
    public static final int tcl_title_img2 = 2131297274;
    public static final int tcl_title_img3 = 2131297403;
    public static final int tcl_upay_add_bnkcard2_v2 = 2131297205;
    public static final int tcl_upay_f1_l1 = 2131297294;
    public static final int tcl_upay_f2_l2 = 2131297297;
    public static final int tcl_upay_f2_l3 = 2131297303;
    public static final int tcl_upay_reg_pact_btn = 2131297544;
    public static final int tcl_upay_reg_pact_line = 2131297543;
    public static final int tcl_upay_reg_pact_scroll = 2131297545;
    public static final int tcl_upay_reg_pact_title = 2131297542;
    public static final int tcl_upay_reg_pact_wv = 2131297546;
    public static final int tcl_upay_safe_ques_v = 2131297460;
    public static final int tcl_usr_mng_bind_card = 2131297554;
    public static final int tcl_usr_mng_bind_card_img = 2131297553;
    public static final int tcl_usr_mng_bind_card_val = 2131297555;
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
    /**
     * The two card panels mirror each other only in part. tcl_usr_mng_card_relative1 (2131297478)
     * is relative2 (2131297262) plus 216, and the same offset links info and info2 (2131297479 and
     * 2131297263) and showinfo_img1 and showinfo_img2 (2131297480 and 2131297264). show_view and
     * show_view2 (2131297482 and 2131297265) are 217 apart, so the offset cannot be relied on.
     */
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
    public static final int tcl_usr_mng_reg = 2131297491;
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
    /**
     * In the registration form tcl_usr_mng_reg_tv1 is 2131297498, tcl_usr_mng_reg_v1 is
     * 2131297499, tv3 is 2131297500 and tv2 is 2131297501. So tv3 sits below tv2. The block
     * continues with tcl_usr_mng_reg_nextbtn (2131297502) and tcl_usr_mng_reg_backmer
     * (2131297503).
     */
    public static final int tcl_usr_mng_reg_tv1 = 2131297498;
    public static final int tcl_usr_mng_reg_tv2 = 2131297501;
    public static final int tcl_usr_mng_reg_tv3 = 2131297500;
    public static final int tcl_usr_mng_reg_uname_tv = 2131297492;
    public static final int tcl_usr_mng_reg_usrname = 2131297493;
    public static final int tcl_usr_mng_reg_v1 = 2131297499;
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
    public static final int testbtn = 2131297398;
    public static final int text = 2131297132;
    public static final int textView1 = 2131296688;
    public static final int textView2 = 2131296689;
    public static final int textView3 = 2131296684;
    public static final int textViewProgress = 2131296755;
    public static final int textView_again = 2131296347;
    public static final int textView_download = 2131296332;
    public static final int textView_info = 2131296335;
    public static final int textView_pinglun = 2131296334;
    public static final int textView_tuijian = 2131296333;
    public static final int text_clickarea = 2131297624;
    public static final int text_clickarea_help = 2131297627;
    public static final int text_double = 2131297628;
    public static final int text_footer = 2131297910;
    public static final int text_header = 2131297908;
    public static final int text_item = 2131297755;
    public static final int text_light_timer = 2131297644;
    public static final int text_message = 2131296624;
    public static final int text_notice = 2131297637;
    public static final int text_pageturning = 2131297605;
    public static final int text_sel_epub = 2131296559;
    public static final int text_sel_pdf = 2131296557;
    public static final int text_sel_txt = 2131296555;
    public static final int text_sel_umd = 2131296678;
    public static final int text_size = 2131297602;
    public static final int text_status = 2131297913;
    public static final int text_style = 2131297632;
    public static final int text_tips = 2131297905;
    public static final int text_typeface = 2131297615;
    public static final int text_typeface_layout = 2131297614;
    public static final int text_voice = 2131297641;
    public static final int text_zoom = 2131297862;
    public static final int textsize_layout = 2131297604;
    public static final int textsub0 = 2131297618;
    public static final int textview = 2131296443;
    public static final int textview01 = 2131297588;
    public static final int textview02 = 2131297591;
    public static final int textview03 = 2131297595;
    public static final int textviewName = 2131296339;
    public static final int textviewForTips = 2131297586;
    public static final int textview_1 = 2131297744;
    public static final int textview_2 = 2131297746;
    public static final int textview_desc = 2131297747;
    public static final int textview_first_msg = 2131296344;
    public static final int textview_message = 2131296463;
    public static final int textviewt = 2131297860;
    public static final int third_star = 2131296657;
    public static final int this_book_postil = 2131297032;
    public static final int time_select = 2131296707;
    public static final int time_show = 2131296709;
    public static final int tipMessage = 2131296530;
    public static final int tips_layout = 2131297650;
    public static final int tips_text = 2131297651;
    public static final int title = 2131296275;
    public static final int title1 = 2131296276;
    public static final int titleBodySpliteLine = 2131296522;
    public static final int titleLayout = 2131297717;
    public static final int titleLine = 2131296470;
    public static final int titleTextview = 2131296521;
    public static final int titlepdfoutlineitem = 2131296756;
    public static final int title_body_splite_line = 2131297074;
    public static final int title_content = 2131296576;
    public static final int title_layout = 2131296534;
    public static final int title_line = 2131297033;
    public static final int title_line2 = 2131297034;
    public static final int title_msg = 2131296570;
    public static final int title_splite_line = 2131296517;
    public static final int title_template = 2131296462;
    public static final int title_text_view = 2131296676;
    public static final int title_textview = 2131296700;
    public static final int tjtsList = 2131297031;
    /**
     * top is 2131296256, that is 0x7F090000 in hex, so its entry part is zero. The entry part of
     * any identifier of this form is its value minus 2131296256. For example, webview01's
     * 2131296989 gives 733, which is 0x2DD. top is listed here only because the listing is
     * alphabetical; numerically it leads the run before bottom.
     */
    public static final int top = 2131296256;
    public static final int topBar2 = 2131296425;
    public static final int top_line = 2131296351;
    public static final int totalSize = 2131296586;
    public static final int total_item_textview = 2131297131;
    public static final int tv = 2131296479;
    public static final int tvUri = 2131297823;
    public static final int tv_account = 2131296761;
    public static final int tv_account_name = 2131296762;
    public static final int tv_achieve = 2131296481;
    public static final int tv_alert = 2131296579;
    public static final int tv_balance = 2131296763;
    public static final int tv_bindmsg = 2131297732;
    public static final int tv_bookname = 2131296767;
    public static final int tv_bookname_msg = 2131296768;
    public static final int tv_buytext = 2131296770;
    public static final int tv_cap = 2131296772;
    public static final int tv_cap_from = 2131296771;
    public static final int tv_cap_to = 2131296773;
    public static final int tv_cap_total = 2131296775;
    public static final int tv_download_filesize = 2131296581;
    public static final int tv_download_progress = 2131296584;
    public static final int tv_download_status = 2131296582;
    public static final int tv_download_task = 2131296580;
    public static final int tv_grade = 2131296660;
    public static final int tv_loading = 2131297687;
    public static final int tv_message = 2131296550;
    public static final int tv_mid = 2131297695;
    public static final int tv_mobile = 2131297730;
    public static final int tv_msg = 2131296779;
    public static final int tv_need_fee = 2131296778;
    public static final int tv_need_fee_header = 2131296777;
    public static final int tv_percent = 2131297830;
    public static final int tv_privileges = 2131297703;
    public static final int tv_progress = 2131296589;
    public static final int tv_promo = 2131297697;
    public static final int tv_promo2 = 2131297698;
    public static final int tv_remaining = 2131297720;
    public static final int tv_result = 2131297724;
    public static final int tv_result_1 = 2131297725;
    public static final int tv_server_msg = 2131297733;
    public static final int tv_str = 2131297701;
    public static final int tv_tishi_01 = 2131297689;
    public static final int tv_tishi_02 = 2131297690;
    public static final int tv_tishi_more = 2131297688;
    public static final int tv_title = 2131296432;
    public static final int tv_top = 2131297684;
    public static final int tv_up = 2131297696;
    public static final int tv_username = 2131297719;
    public static final int txtItem = 2131297104;
    /**
     * txt_customstyle1 (2131297918) starts the four-wide pattern shared with left_button1,
     * progress1 and right_button1. custom_style takes 2131297917, just before it. Code that walks
     * the six styles by adding four would depend on this exact spacing; the constants themselves
     * say nothing about it.
     */
    public static final int txt_customstyle1 = 2131297918;
    public static final int txt_customstyle2 = 2131297922;
    public static final int txt_customstyle3 = 2131297926;
    public static final int txt_customstyle4 = 2131297930;
    public static final int txt_customstyle5 = 2131297934;
    public static final int txt_customstyle6 = 2131297938;
    public static final int txt_font = 2131297892;
    public static final int txt_layout = 2131297814;
    public static final int txt_sel = 2131297898;
    public static final int txt_size = 2131297895;
    public static final int txt_title = 2131297617;
    public static final int umd_layout = 2131297817;
    public static final int up_down = 2131297626;
    public static final int up_note_menu = 2131297851;
    public static final int upgradesoftware_btn_bg = 2131297759;
    public static final int upgradesoftware_btn_close = 2131297760;
    public static final int upgradesoftware_btn_open = 2131297761;
    public static final int upload_book_button_layout = 2131297660;
    public static final int upload_cancel = 2131297662;
    public static final int upload_layout = 2131297657;
    public static final int upload_msg_textview = 2131297659;
    public static final int upload_ok = 2131297661;
    public static final int upload_title_textview = 2131297658;
    public static final int userDisp = 2131296973;
    public static final int userGet = 2131296976;
    public static final int userId = 2131297783;
    /**
     * The user info ids climb by one from userinfoFrameLayout (2131297773) through userLogo,
     * userImage and userRank to userinfoData (2131297777). softsetting_layout and
     * softsettingButton (2131297778 and 2131297779) come next, then the user, attention, fans and
     * private message ids. They end at privateMsgText (2131297796), with userinfoNewImageView
     * (2131297789) placed inside the attention group.
     */
    public static final int userImage = 2131297775;
    public static final int userInfBtnLayout = 2131296628;
    public static final int userLayout = 2131297781;
    public static final int userLogo = 2131297774;
    public static final int userName = 2131297782;
    public static final int userRank = 2131297776;
    public static final int userSign = 2131297784;
    public static final int userinfoData = 2131297777;
    public static final int userinfoFrameLayout = 2131297773;
    public static final int userinfoLineLayout = 2131297780;
    public static final int userinfoNewImageView = 2131297789;
    public static final int userinfoOperateLayout = 2131297786;
    public static final int userlogo_linearlayout = 2131297655;
    public static final int userlogo_listview = 2131297656;
    public static final int user_bill_FrameLayout01 = 2131297693;
    public static final int user_bill_FrameLayout02 = 2131297694;
    public static final int user_button_FrameLayout01 = 2131297702;
    public static final int user_name_layout = 2131296759;
    public static final int user_setting_gridview = 2131297671;
    public static final int usermain = 2131296699;
    /**
     * hor (2131297953) and ver (2131297954) are adjacent and follow nullEffect (2131297951) and
     * auto (2131297952). They are distinct from buttonHorSlide (2131297621), buttonVerSlide
     * (2131297622) and horSlide (2131297949), so each option name maps to its own view only.
     */
    public static final int ver = 2131297954;
    public static final int version = 2131296971;
    public static final int vip_info = 2131297729;
    public static final int volumekey_page = 2131297642;
    public static final int volumekey_vol = 2131297643;
    /**
     * The waiting popup ids run wait_dialog_title (2131297825), waittingPopLayout (2131297826),
     * waiting_framelayout (2131297827), closeDialogButton (2131297828), container_layout
     * (2131297829), tv_percent (2131297830) and loadingBgBottom (2131297831). waittingFrameLayout
     * (2131296373) and waittingMsg (2131296454) use a different spelling and range.
     */
    public static final int wait_dialog_title = 2131297825;
    public static final int wait_pic = 2131297848;
    public static final int waiting_framelayout = 2131297827;
    public static final int waittingFrameLayout = 2131296373;
    public static final int waittingMsg = 2131296454;
    public static final int waittingPopLayout = 2131297826;
    /**
     * webView1 (2131297835) is one of four web view spellings here. The others are webview
     * (2131296279), web_view (2131297182) and webview01 (2131296989). They are separate constants,
     * and a lookup only finds the view whose layout declared that exact spelling. It returns null
     * in a hierarchy that uses another one.
     */
    public static final int webView1 = 2131297835;
    public static final int webView_booklist = 2131296337;
    public static final int webviewFrameLayout = 2131296456;
    public static final int webviewLayout = 2131296512;
    public static final int webviewLayout1 = 2131296690;
    public static final int web_button_close = 2131296723;
    public static final int web_note_button_close = 2131297845;
    public static final int web_toc_menu = 2131297836;
    /**
     * web_view (2131297182) sits directly after cxy_Button03 (2131297181), far from the other web
     * view ids. A name change in a layout without the matching change to the field it is read
     * through leaves the lookup returning null, which typically surfaces later as a
     * NullPointerException when the view is used.
     */
    public static final int web_view = 2131297182;
    public static final int webview = 2131296279;
    /**
     * webview01 is 0x7F0902DD, entry part 733. As a constant variable its number is copied into
     * the code that reads it. If this value changed but a reading class was not rebuilt, that
     * class would keep looking up 2131296989 and could find a different view or none.
     */
    public static final int webview01 = 2131296989;
}
