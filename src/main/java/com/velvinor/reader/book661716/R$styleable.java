/*
 * Pairs arrays of attribute IDs with index constants for six groups of custom XML attributes. A
 * view passes one array to Context.obtainStyledAttributes and gets a TypedArray whose slot i holds
 * the value for that array's element i. It then reads a slot using the matching index constant.
 * Within each group, the constants cover 0 through the array length minus one with no gaps or
 * repeats. A constant is meaningful only with its own array, since indices repeat across groups:
 * Panel_animationDuration and DragSortListView_collapsed_height are both 0.
 */
package com.velvinor.reader.book661716;

public final class R$styleable {
		/**
		 * The 18 DragSortListView constants, 0 to 17, index dragSortListViewAttrs. For example,
		 * DragSortListView_drag_enabled = 10 reads element 10, which is attribute 2130772023
		 * (2130772013 + 10).
		 */
		public static final int DragSortListView_click_remove_id = 16;
		public static final int DragSortListView_collapsed_height = 0;
		public static final int DragSortListView_drag_enabled = 10;
		public static final int DragSortListView_drag_handle_id = 14;
		public static final int DragSortListView_drag_scroll_start = 1;
		public static final int DragSortListView_drag_start_mode = 13;
		public static final int DragSortListView_drop_animation_duration = 9;
		public static final int DragSortListView_fling_handle_id = 15;
		public static final int DragSortListView_float_alpha = 6;
		public static final int DragSortListView_float_background_color = 3;
		public static final int DragSortListView_max_drag_scroll_speed = 2;
		public static final int DragSortListView_remove_animation_duration = 8;
		public static final int DragSortListView_remove_enabled = 12;
		public static final int DragSortListView_remove_mode = 4;
		public static final int DragSortListView_slide_shuffle_speed = 7;
		public static final int DragSortListView_sort_enabled = 11;
		public static final int DragSortListView_track_drag_sort = 5;
		public static final int DragSortListView_use_default_controller = 17;
		/**
		 * Panel indices 0 to 7 line up with the eight IDs of panelAttrs, 2130771968 to 2130771975.
		 * Panel_content = 3 therefore reads attribute 2130771971.
		 */
		public static final int Panel_animationDuration = 0;
		public static final int Panel_closedHandle = 7;
		public static final int Panel_content = 3;
		public static final int Panel_handle = 2;
		public static final int Panel_linearFlying = 4;
		public static final int Panel_openedHandle = 6;
		public static final int Panel_position = 1;
		public static final int Panel_weight = 5;
		/**
		 * PullToRefresh indices 0 to 22 match the 23 slots of pullToRefreshAttrs. The four names
		 * without the ptr prefix take slots 0 to 3 (IDs 2130771976 to 2130771979), and the
		 * ptr-prefixed names take slots 4 to 22. So mode (3) and ptrMode (8) read two separate
		 * attributes.
		 */
		public static final int PullToRefresh_adapterViewBackground = 0;
		public static final int PullToRefresh_headerBackground = 1;
		public static final int PullToRefresh_headerTextColor = 2;
		public static final int PullToRefresh_mode = 3;
		/**
		 * Slot 20 holds 2130772047, the seventeenth ID in the contiguous run 2130772031 to
		 * 2130772049 that fills slots 4 through 22.
		 */
		public static final int PullToRefresh_ptrAdapterViewBackground = 20;
		public static final int PullToRefresh_ptrAnimationStyle = 16;
		public static final int PullToRefresh_ptrDrawable = 10;
		public static final int PullToRefresh_ptrDrawableBottom = 22;
		public static final int PullToRefresh_ptrDrawableEnd = 12;
		public static final int PullToRefresh_ptrDrawableStart = 11;
		public static final int PullToRefresh_ptrDrawableTop = 21;
		public static final int PullToRefresh_ptrHeaderBackground = 5;
		public static final int PullToRefresh_ptrHeaderSubTextColor = 7;
		public static final int PullToRefresh_ptrHeaderTextAppearance = 14;
		public static final int PullToRefresh_ptrHeaderTextColor = 6;
		public static final int PullToRefresh_ptrListViewExtrasEnabled = 18;
		public static final int PullToRefresh_ptrMode = 8;
		public static final int PullToRefresh_ptrOverScroll = 13;
		public static final int PullToRefresh_ptrRefreshableViewBackground = 4;
		public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 19;
		public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 17;
		public static final int PullToRefresh_ptrShowIndicator = 9;
		public static final int PullToRefresh_ptrSubHeaderTextAppearance = 15;
		/**
		 * SlidingMenu indices 0 to 15 pair with slidingMenuAttrs, which spans 2130771997 to
		 * 2130772012. SlidingMenu_slidingMode = 1 reads 2130771998.
		 */
		public static final int SlidingMenu_behindOffset = 5;
		public static final int SlidingMenu_behindScrollScale = 7;
		public static final int SlidingMenu_behindWidth = 6;
		public static final int SlidingMenu_fadeDegree = 13;
		public static final int SlidingMenu_fadeEnabled = 12;
		public static final int SlidingMenu_selectorDrawable = 15;
		public static final int SlidingMenu_selectorEnabled = 14;
		public static final int SlidingMenu_shadowDrawable = 10;
		public static final int SlidingMenu_shadowWidth = 11;
		public static final int SlidingMenu_slidingMode = 1;
		public static final int SlidingMenu_state_affected = 0;
		public static final int SlidingMenu_touchModeAbove = 8;
		public static final int SlidingMenu_touchModeBehind = 9;
		public static final int SlidingMenu_viewAbove = 2;
		public static final int SlidingMenu_viewBehind = 3;
		public static final int SlidingMenu_viewFixed = 4;
		/**
		 * Three slots index staggeredGridViewAttrs: numColumns = 1 reads 2130771981, and
		 * itemMargin = 2 reads 2130771982.
		 */
		public static final int StaggeredGridView_drawSelectorOnTop = 0;
		public static final int StaggeredGridView_itemMargin = 2;
		public static final int StaggeredGridView_numColumns = 1;
		/**
		 * sliding_menu_tab_pref indices 0 to 13 pair with the 14 IDs of slidingMenuTabPrefAttrs.
		 * dataKey = 13 reads the last of them, 2130771996.
		 */
		public static final int sliding_menu_tab_pref_dataKey = 13;
		public static final int sliding_menu_tab_pref_icon = 0;
		public static final int sliding_menu_tab_pref_newIcon = 9;
		public static final int sliding_menu_tab_pref_receiveBroadcast = 12;
		public static final int sliding_menu_tab_pref_selectedBg = 10;
		public static final int sliding_menu_tab_pref_showNew = 11;
		public static final int sliding_menu_tab_pref_showSummary = 8;
		public static final int sliding_menu_tab_pref_styleUserInf = 1;
		public static final int sliding_menu_tab_pref_summary = 5;
		public static final int sliding_menu_tab_pref_summarySelectedColor = 7;
		public static final int sliding_menu_tab_pref_summarySize = 6;
		public static final int sliding_menu_tab_pref_title = 2;
		public static final int sliding_menu_tab_pref_titleSelectedColor = 4;
		public static final int sliding_menu_tab_pref_titleSize = 3;
		/**
		 * The array fields are final references, but an array is not a constant expression: javac
		 * does not inline them, and every caller reads the same array object. Across all six
		 * arrays, the attribute IDs cover 2130771968 to 2130772049 once each (82 IDs), each array
		 * is in ascending order, and no ID appears in two arrays.
		 */
		public static final int[] dragSortListViewAttrs = new int[] {2130772013,
		        2130772014, 2130772015, 2130772016, 2130772017, 2130772018,
		        2130772019, 2130772020, 2130772021, 2130772022, 2130772023,
		        2130772024, 2130772025, 2130772026, 2130772027, 2130772028,
		        2130772029, 2130772030};
		/**
		 * Eight elements, one for each Panel_ index 0 to 7.
		 */
		public static final int[] panelAttrs = new int[] { 2130771968,
		        2130771969, 2130771970, 2130771971, 2130771972, 2130771973,
		        2130771974, 2130771975 };
		/**
		 * 23 elements. The first four come from a lower block than the other nineteen, yet the
		 * array stays ascending, so the PullToRefresh_ index values follow this order.
		 */
		public static final int[] pullToRefreshAttrs = new int[] { 2130771976,
		        2130771977, 2130771978, 2130771979, 2130772031, 2130772032,
		        2130772033, 2130772034, 2130772035, 2130772036, 2130772037,
		        2130772038, 2130772039, 2130772040, 2130772041, 2130772042,
		        2130772043, 2130772044, 2130772045, 2130772046, 2130772047,
		        2130772048, 2130772049 };
		/**
		 * 16 elements, matching SlidingMenu_ indices 0 to 15.
		 */
		public static final int[] slidingMenuAttrs = new int[] { 2130771997,
		        2130771998, 2130771999, 2130772000, 2130772001, 2130772002,
		        2130772003, 2130772004, 2130772005, 2130772006, 2130772007,
		        2130772008, 2130772009, 2130772010, 2130772011, 2130772012 };
		/**
		 * 3 elements, matching StaggeredGridView_ indices 0 to 2.
		 */
		public static final int[] staggeredGridViewAttrs = new int[] {
		        2130771980, 2130771981, 2130771982 };
		/**
		 * 14 elements, matching sliding_menu_tab_pref_ indices 0 to 13.
		 */
		public static final int[] slidingMenuTabPrefAttrs = new int[] {
		        2130771983, 2130771984, 2130771985, 2130771986, 2130771987,
		        2130771988, 2130771989, 2130771990, 2130771991, 2130771992,
		        2130771993, 2130771994, 2130771995, 2130771996 };
	}
