/*
 * Maps style and theme names to their resource IDs. These IDs can be passed wherever the framework
 * expects a style, such as a Dialog theme argument, Activity.setTheme,
 * PopupWindow.setAnimationStyle or TextView.setTextAppearance. Like the other resource constants,
 * each value is inlined into compiled callers. The 44 values cover 2131427328 through 2131427371
 * with no gaps or repeats, but they are not in name order.
 */
package com.velvinor.reader.book661716;

public final class R$style {
		/**
		 * IDs here do not rise with the alphabetical order of the names. For example,
		 * AnimationCustomMenuAnim is 2131427355 while Animation_menuAnim, listed after it, is
		 * 2131427353. Never derive one style's ID from a neighbouring field.
		 */
		public static final int AnimationCustomMenuAnim = 2131427355;
		public static final int AnimationCustomMenuAnimTop = 2131427356;
		public static final int Animation_ClassifyMenu = 2131427354;
		public static final int Animation_menuAnim = 2131427353;
		public static final int ButtonText1 = 2131427361;
		public static final int Buttonmianfeixiazai = 2131427362;
		public static final int ContentOverlay = 2131427363;
		public static final int CustomDialog = 2131427350;
		public static final int CustomDialog2 = 2131427351;
		public static final int DialogStyle = 2131427346;
		public static final int EasyDialogTheme = 2131427366;
		public static final int LogoOverlay = 2131427348;
		public static final int PopupAnimation = 2131427347;
		public static final int TitleText1 = 2131427352;
		public static final int TitleText2 = 2131427360;
		public static final int Titleshuming = 2131427357;
		public static final int Titlexing = 2131427359;
		public static final int Titlezuozhe = 2131427358;
		public static final int Widget = 2131427367;
		public static final int Widget_AbsListView = 2131427370;
		public static final int Widget_Button = 2131427369;
		public static final int Widget_ListView = 2131427371;
		public static final int Widget_TextView = 2131427368;
		/**
		 * customBackground holds the lowest style ID, 2131427328 = 0x7f0b0000, with entry index 0
		 * under type byte 0x0b. Any field's value minus 2131427328 gives its entry index; for
		 * example, ratingBar is 37.
		 */
		public static final int customBackground = 2131427328;
		public static final int iyd_edit_text_style = 2131427364;
		public static final int logoTheme = 2131427349;
		public static final int payeco_applicationBgStyle = 2131427331;
		public static final int payeco_fullHeightDialog = 2131427330;
		public static final int payeco_fullScreendialog = 2131427329;
		public static final int payeco_keyboardButton = 2131427344;
		public static final int payeco_keyboardDigitButton = 2131427345;
		public static final int payeco_pluginButtonSingle = 2131427341;
		public static final int payeco_pluginCancelButton = 2131427343;
		public static final int payeco_pluginConfirmButton = 2131427342;
		public static final int payeco_pluginNormalEditText = 2131427336;
		public static final int payeco_pluginNormalInputLayout = 2131427338;
		public static final int payeco_pluginNormalLayout = 2131427340;
		public static final int payeco_pluginNormalText = 2131427334;
		public static final int payeco_pluginNormalText2 = 2131427335;
		public static final int payeco_pluginNormalUnInputLayout = 2131427339;
		public static final int payeco_pluginPasswordButton = 2131427337;
		public static final int payeco_pluginTitleLayout = 2131427332;
		public static final int payeco_pluginTitleText = 2131427333;
		public static final int ratingBar = 2131427365;
	}
