/*
 * Holds fixed attribute-id arrays and matching index constants for custom views, all in the nested
 * Styleable class, laid out in the shape Android's Context.obtainStyledAttributes and TypedArray
 * use. Each int[] selects the attributes for one widget, and each int constant is the position in
 * that array where one attribute's value is read back. Nothing is computed at runtime and nothing
 * changes, so no call order applies. Correctness rests on two rules: every index must equal the
 * position of its id in its own array, and every literal id must equal the id the app's compiled
 * resources give that attribute.
 */
package com.valvilia.bodhisattva;

/**
 * 此类用来替换com.valvilia.bodhisattva包名下的R.styleable里面的字段
 */
public final class ResourceIds {
	/**
	 * Grouped per widget: an array named after the widget, then one index per entry, each preceded
	 * by a comment giving the id at that position. Within every array the ids ascend, so inserting
	 * an id anywhere but the end shifts every later index, and all of those constants must be
	 * renumbered together.
	 */
	public static final class Styleable {

		/**
		 * A one-entry array, so its only valid index is 0; the same holds for every other
		 * single-id array below.
		 */
		public static final int[] AvatarView = { 0x7f010020 };
		/* 0x7f010020 */
		public static final int AvatarView_avatar_mode = 0;

		/**
		 * The id 0x7f010003 here is the same one used by most Bootstrap arrays below, but an index
		 * is only meaningful for its own array: it happens to be 0 in each of them, while other
		 * shared ids are not at the same index.
		 */
		public static final int[] AwesomeTextView = { 0x7f010003, 0x7f010013,
				0x7f010017, 0x7f010018 };
		/* 0x7f010003 */
		public static final int AwesomeTextView_bootstrapBrand = 0;
		/* 0x7f010013 */
		public static final int AwesomeTextView_bootstrapText = 1;
		/* 0x7f010017 */
		public static final int AwesomeTextView_fontAwesomeIcon = 2;
		/* 0x7f010018 */
		public static final int AwesomeTextView_typicon = 3;

		/**
		 * One entry, 0x7f010050, which sits between LifoToolView's 0x7f01004f and VolleyView's
		 * 0x7f010051 in the id range.
		 */
		public static final int[] BlogActionView = { 0x7f010050 };
		/* 0x7f010050 */
		public static final int BlogActionView_actionType = 0;

		/**
		 * The constants are declared out of array order, but each still matches its position:
		 * dismissible is 3 because 0x7f010012 is the fourth element, and strongText is 1 because
		 * 0x7f01000f is the second.
		 */
		public static final int[] BootstrapAlert = { 0x7f010003, 0x7f01000f,
				0x7f010010, 0x7f010012 };
		/* 0x7f010003 */
		public static final int BootstrapAlert_bootstrapBrand = 0;
		/* 0x7f010012 */
		public static final int BootstrapAlert_dismissible = 3;
		/* 0x7f010010 */
		public static final int BootstrapAlert_messageText = 2;
		/* 0x7f01000f */
		public static final int BootstrapAlert_strongText = 1;

		/**
		 * badgeText reads index 1 here, while the same id 0x7f010011 is index 6 in
		 * BootstrapButton, so mixing constants between arrays reads the wrong slot.
		 */
		public static final int[] BootstrapBadge = { 0x7f010005, 0x7f010011 };
		/* 0x7f010005 */
		public static final int BootstrapBadge_bootstrapSize = 0;
		/* 0x7f010011 */
		public static final int BootstrapBadge_badgeText = 1;

		/**
		 * Seven ids, so valid indexes run 0 to 6; bootstrapSize is 2 here because 0x7f010005 is
		 * third, unlike index 0 in BootstrapBadge and BootstrapWell.
		 */
		public static final int[] BootstrapButton = { 0x7f010003, 0x7f010004,
				0x7f010005, 0x7f010008, 0x7f010009, 0x7f01000c, 0x7f010011 };
		/* 0x7f010003 */
		public static final int BootstrapButton_bootstrapBrand = 0;
		/* 0x7f010004 */
		public static final int BootstrapButton_buttonMode = 1;
		/* 0x7f010005 */
		public static final int BootstrapButton_bootstrapSize = 2;
		/* 0x7f010008 */
		public static final int BootstrapButton_showOutline = 3;
		/* 0x7f010009 */
		public static final int BootstrapButton_roundedCorners = 4;
		/* 0x7f01000c */
		public static final int BootstrapButton_checked = 5;
		/* 0x7f010011 */
		public static final int BootstrapButton_badgeText = 6;

		/**
		 * Shares the first five ids, at the same indexes 0 to 4, with BootstrapButton; only slot 5
		 * differs, holding 0x7f01000b, which is below 0x7f01000c and so keeps the ascending order.
		 */
		public static final int[] BootstrapButtonGroup = { 0x7f010003,
				0x7f010004, 0x7f010005, 0x7f010008, 0x7f010009, 0x7f01000b };
		/* 0x7f010003 */
		public static final int BootstrapButtonGroup_bootstrapBrand = 0;
		/* 0x7f010004 */
		public static final int BootstrapButtonGroup_buttonMode = 1;
		/* 0x7f010005 */
		public static final int BootstrapButtonGroup_bootstrapSize = 2;
		/* 0x7f010008 */
		public static final int BootstrapButtonGroup_showOutline = 3;
		/* 0x7f010009 */
		public static final int BootstrapButtonGroup_roundedCorners = 4;
		/* 0x7f01000b */
		public static final int BootstrapButtonGroup_checkedButton = 5;

		/**
		 * hasBorder is 2 here because this array has no 0x7f010009; in BootstrapThumbnail the same
		 * id 0x7f01000a is index 3.
		 */
		public static final int[] BootstrapCircleThumbnail = { 0x7f010003,
				0x7f010005, 0x7f01000a };
		/* 0x7f010003 */
		public static final int BootstrapCircleThumbnail_bootstrapBrand = 0;
		/* 0x7f010005 */
		public static final int BootstrapCircleThumbnail_bootstrapSize = 1;
		/* 0x7f01000a */
		public static final int BootstrapCircleThumbnail_hasBorder = 2;

		/**
		 * bootstrapSize is 1 here, not 2 as in BootstrapButton, because 0x7f010004 is absent;
		 * showOutline and roundedCorners still land on 3 and 4 since 0x7f010007 fills the gap.
		 */
		public static final int[] BootstrapDropDown = { 0x7f010003, 0x7f010005,
				0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000d, 0x7f01000e };
		/* 0x7f010003 */
		public static final int BootstrapDropDown_bootstrapBrand = 0;
		/* 0x7f010005 */
		public static final int BootstrapDropDown_bootstrapSize = 1;
		/* 0x7f010007 */
		public static final int BootstrapDropDown_bootstrapExpandDirection = 2;
		/* 0x7f010008 */
		public static final int BootstrapDropDown_showOutline = 3;
		/* 0x7f010009 */
		public static final int BootstrapDropDown_roundedCorners = 4;
		/* 0x7f01000d */
		public static final int BootstrapDropDown_dropdownResource = 5;
		/* 0x7f01000e */
		public static final int BootstrapDropDown_itemHeight = 6;

		/**
		 * Three ids, indexes 0 to 2; roundedCorners is 2 here but 1 in BootstrapLabel and 4 in
		 * BootstrapButton.
		 */
		public static final int[] BootstrapEditText = { 0x7f010003, 0x7f010005,
				0x7f010009 };
		/* 0x7f010003 */
		public static final int BootstrapEditText_bootstrapBrand = 0;
		/* 0x7f010005 */
		public static final int BootstrapEditText_bootstrapSize = 1;
		/* 0x7f010009 */
		public static final int BootstrapEditText_roundedCorners = 2;

		/**
		 * Two ids with a gap between them, 0x7f010006 and 0x7f010009, so indexes are 0 and 1
		 * regardless of the id difference.
		 */
		public static final int[] BootstrapLabel = { 0x7f010006, 0x7f010009 };
		/* 0x7f010006 */
		public static final int BootstrapLabel_bootstrapHeading = 0;
		/* 0x7f010009 */
		public static final int BootstrapLabel_roundedCorners = 1;

		/**
		 * Six ids; the last three, 0x7f010014 to 0x7f010016, are consecutive and map to indexes 3
		 * to 5.
		 */
		public static final int[] BootstrapProgressBar = { 0x7f010003,
				0x7f010005, 0x7f010009, 0x7f010014, 0x7f010015, 0x7f010016 };
		/* 0x7f010003 */
		public static final int BootstrapProgressBar_bootstrapBrand = 0;
		/* 0x7f010005 */
		public static final int BootstrapProgressBar_bootstrapSize = 1;
		/* 0x7f010009 */
		public static final int BootstrapProgressBar_roundedCorners = 2;
		/* 0x7f010014 */
		public static final int BootstrapProgressBar_striped = 3;
		/* 0x7f010015 */
		public static final int BootstrapProgressBar_animated = 4;
		/* 0x7f010016 */
		public static final int BootstrapProgressBar_progress = 5;

		/**
		 * Four ids; it equals BootstrapEditText's array plus 0x7f01000a appended at index 3.
		 */
		public static final int[] BootstrapThumbnail = { 0x7f010003,
				0x7f010005, 0x7f010009, 0x7f01000a };
		/* 0x7f010003 */
		public static final int BootstrapThumbnail_bootstrapBrand = 0;
		/* 0x7f010005 */
		public static final int BootstrapThumbnail_bootstrapSize = 1;
		/* 0x7f010009 */
		public static final int BootstrapThumbnail_roundedCorners = 2;
		/* 0x7f01000a */
		public static final int BootstrapThumbnail_hasBorder = 3;

		/**
		 * The single id 0x7f010005 also appears in six other Bootstrap arrays, at indexes 0, 1 or
		 * 2 depending on the array.
		 */
		public static final int[] BootstrapWell = { 0x7f010005 };
		/* 0x7f010005 */
		public static final int BootstrapWell_bootstrapSize = 0;

		/**
		 * Seven consecutive ids, so index equals id minus 0x7f010024: state_highlighted at
		 * 0x7f01002a gives 6.
		 */
		public static final int[] CalendarCell = { 0x7f010024, 0x7f010025,
				0x7f010026, 0x7f010027, 0x7f010028, 0x7f010029, 0x7f01002a };
		/* 0x7f010024 */
		public static final int CalendarCell_state_selectable = 0;
		/* 0x7f010025 */
		public static final int CalendarCell_state_current_month = 1;
		/* 0x7f010026 */
		public static final int CalendarCell_state_today = 2;
		/* 0x7f010027 */
		public static final int CalendarCell_state_range_first = 3;
		/* 0x7f010028 */
		public static final int CalendarCell_state_range_middle = 4;
		/* 0x7f010029 */
		public static final int CalendarCell_state_range_last = 5;
		/* 0x7f01002a */
		public static final int CalendarCell_state_highlighted = 6;

		/**
		 * Nine consecutive ids from 0x7f010075, so activeRadius at 0x7f01007d is index 8.
		 */
		public static final int[] CircleFlowIndicator = { 0x7f010075,
				0x7f010076, 0x7f010077, 0x7f010078, 0x7f010079, 0x7f01007a,
				0x7f01007b, 0x7f01007c, 0x7f01007d };
		/* 0x7f010075 */
		public static final int CircleFlowIndicator_activeColor = 0;
		/* 0x7f010076 */
		public static final int CircleFlowIndicator_inactiveColor = 1;
		/* 0x7f010077 */
		public static final int CircleFlowIndicator_radius = 2;
		/* 0x7f010078 */
		public static final int CircleFlowIndicator_centered = 3;
		/* 0x7f010079 */
		public static final int CircleFlowIndicator_fadeOut = 4;
		/* 0x7f01007a */
		public static final int CircleFlowIndicator_inactiveType = 5;
		/* 0x7f01007b */
		public static final int CircleFlowIndicator_activeType = 6;
		/* 0x7f01007c */
		public static final int CircleFlowIndicator_circleSeparation = 7;
		/* 0x7f01007d */
		public static final int CircleFlowIndicator_activeRadius = 8;

		/**
		 * Two consecutive ids at the top of the range used here, indexes 0 and 1.
		 */
		public static final int[] CircleImageView = { 0x7f01007e, 0x7f01007f };
		/* 0x7f01007e */
		public static final int CircleImageView_border_width = 0;
		/* 0x7f01007f */
		public static final int CircleImageView_border_color = 1;

		/**
		 * Five consecutive ids from 0x7f010069; Inside_Interval at 0x7f01006d is index 4.
		 */
		public static final int[] CircleProgressBar = { 0x7f010069,
				0x7f01006a, 0x7f01006b, 0x7f01006c, 0x7f01006d };
		/* 0x7f010069 */
		public static final int CircleProgressBar_max = 0;
		/* 0x7f01006a */
		public static final int CircleProgressBar_fill = 1;
		/* 0x7f01006b */
		public static final int CircleProgressBar_Paint_Width = 2;
		/* 0x7f01006c */
		public static final int CircleProgressBar_Paint_Color = 3;
		/* 0x7f01006d */
		public static final int CircleProgressBar_Inside_Interval = 4;

		/**
		 * Holds the three lowest ids in the class, 0x7f010000 to 0x7f010002, at indexes 0 to 2.
		 */
		public static final int[] CmbEditText = { 0x7f010000, 0x7f010001,
				0x7f010002 };
		/* 0x7f010000 */
		public static final int CmbEditText_KeyBoardType = 0;
		/* 0x7f010001 */
		public static final int CmbEditText_Length = 1;
		/* 0x7f010002 */
		public static final int CmbEditText_isPassword = 2;

		/**
		 * Three consecutive ids; scrollBarPanelOutAnimation at 0x7f010068 is index 2.
		 */
		public static final int[] ExtendedListView = { 0x7f010066, 0x7f010067,
				0x7f010068 };
		/* 0x7f010066 */
		public static final int ExtendedListView_scrollBarPanel = 0;
		/* 0x7f010067 */
		public static final int ExtendedListView_scrollBarPanelInAnimation = 1;
		/* 0x7f010068 */
		public static final int ExtendedListView_scrollBarPanelOutAnimation = 2;

		/**
		 * Seven consecutive ids from 0x7f010053, so shadow_enable at 0x7f010059 is index 6.
		 */
		public static final int[] HeaderView = { 0x7f010053, 0x7f010054,
				0x7f010055, 0x7f010056, 0x7f010057, 0x7f010058, 0x7f010059 };
		/* 0x7f010053 */
		public static final int HeaderView_left_view = 0;
		/* 0x7f010054 */
		public static final int HeaderView_middle_view = 1;
		/* 0x7f010055 */
		public static final int HeaderView_right_view = 2;
		/* 0x7f010056 */
		public static final int HeaderView_right_view2 = 3;
		/* 0x7f010057 */
		public static final int HeaderView_right_text_view = 4;
		/* 0x7f010058 */
		public static final int HeaderView_right_inner_text_view = 5;
		/* 0x7f010059 */
		public static final int HeaderView_shadow_enable = 6;

		/**
		 * Mixes two platform attributes, taken from android.R.attr rather than written as
		 * literals, with one app attribute; the app id 0x7f010019 is larger than both, so it stays
		 * last at index 2 to keep the ascending order.
		 */
		public static final int[] HorizontalListView = {
				android.R.attr.fadingEdgeLength, android.R.attr.divider,
				0x7f010019 };
		/* 0x010100e0 */
		public static final int HorizontalListView_android_fadingEdgeLength = 0;
		/* 0x01010129 */
		public static final int HorizontalListView_android_divider = 1;
		/* 0x7f010019 */
		public static final int HorizontalListView_dividerWidth = 2;

		/**
		 * One entry, read only at index 0.
		 */
		public static final int[] LifoToolView = { 0x7f01004f };
		/* 0x7f01004f */
		public static final int LifoToolView_type = 0;

		/**
		 * Two consecutive ids, loading_text at 0 and loading_mode at 1.
		 */
		public static final int[] LoadingView = { 0x7f010022, 0x7f010023 };
		/* 0x7f010022 */
		public static final int LoadingView_loading_text = 0;
		/* 0x7f010023 */
		public static final int LoadingView_loading_mode = 1;

		/**
		 * One entry, 0x7f010021, read at index 0.
		 */
		public static final int[] LockPatternView = { 0x7f010021 };
		/* 0x7f010021 */
		public static final int LockPatternView_aspect = 0;

		/**
		 * Six consecutive ids from 0x7f01006e; bottomLine at 0x7f010073 is index 5.
		 */
		public static final int[] MenuItemView = { 0x7f01006e, 0x7f01006f,
				0x7f010070, 0x7f010071, 0x7f010072, 0x7f010073 };
		/* 0x7f01006e */
		public static final int MenuItemView_leftImage = 0;
		/* 0x7f01006f */
		public static final int MenuItemView_rightImage = 1;
		/* 0x7f010070 */
		public static final int MenuItemView_centerText = 2;
		/* 0x7f010071 */
		public static final int MenuItemView_centerBottomText = 3;
		/* 0x7f010072 */
		public static final int MenuItemView_position = 4;
		/* 0x7f010073 */
		public static final int MenuItemView_bottomLine = 5;

		/**
		 * Eleven consecutive ids, so index equals id minus 0x7f01005a: metro_background at
		 * 0x7f010064 gives 10.
		 */
		public static final int[] MetroView = { 0x7f01005a, 0x7f01005b,
				0x7f01005c, 0x7f01005d, 0x7f01005e, 0x7f01005f, 0x7f010060,
				0x7f010061, 0x7f010062, 0x7f010063, 0x7f010064 };
		/* 0x7f01005a */
		public static final int MetroView_metro_model = 0;
		/* 0x7f01005b */
		public static final int MetroView_metro_text = 1;
		/* 0x7f01005c */
		public static final int MetroView_metro_text_size = 2;
		/* 0x7f01005d */
		public static final int MetroView_metro_text_align = 3;
		/* 0x7f01005e */
		public static final int MetroView_metro_pic = 4;
		/* 0x7f01005f */
		public static final int MetroView_metro_pic_2 = 5;
		/* 0x7f010060 */
		public static final int MetroView_metro_pic_3 = 6;
		/* 0x7f010061 */
		public static final int MetroView_metro_pic_4 = 7;
		/* 0x7f010062 */
		public static final int MetroView_metro_pic_align = 8;
		/* 0x7f010063 */
		public static final int MetroView_metro_text_slogen = 9;
		/* 0x7f010064 */
		public static final int MetroView_metro_background = 10;

		/**
		 * Nineteen consecutive ids, so index equals id minus 0x7f010039: pstsTabTextSize at
		 * 0x7f010046 gives 0xd, which is 13.
		 */
		public static final int[] PagerSlidingTabStrip = { 0x7f010039,
				0x7f01003a, 0x7f01003b, 0x7f01003c, 0x7f01003d, 0x7f01003e,
				0x7f01003f, 0x7f010040, 0x7f010041, 0x7f010042, 0x7f010043,
				0x7f010044, 0x7f010045, 0x7f010046, 0x7f010047, 0x7f010048,
				0x7f010049, 0x7f01004a, 0x7f01004b };
		/* 0x7f010039 */
		public static final int PagerSlidingTabStrip_pstsTextAllCaps = 0;
		/* 0x7f01003a */
		public static final int PagerSlidingTabStrip_pstsIndicatorColor = 1;
		/* 0x7f01003b */
		public static final int PagerSlidingTabStrip_pstsIndicatorHeight = 2;
		/* 0x7f01003c */
		public static final int PagerSlidingTabStrip_pstsUnderlineColor = 3;
		/* 0x7f01003d */
		public static final int PagerSlidingTabStrip_pstsUnderlineHeight = 4;
		/* 0x7f01003e */
		public static final int PagerSlidingTabStrip_pstsDividerColor = 5;
		/* 0x7f01003f */
		public static final int PagerSlidingTabStrip_pstsDividerWidth = 6;
		/* 0x7f010040 */
		public static final int PagerSlidingTabStrip_pstsDividerPadding = 7;
		/* 0x7f010041 */
		public static final int PagerSlidingTabStrip_pstsScrollOffset = 8;
		/* 0x7f010042 */
		public static final int PagerSlidingTabStrip_pstsShouldExpand = 9;
		/* 0x7f010043 */
		public static final int PagerSlidingTabStrip_pstsPaddingMiddle = 10;
		/* 0x7f010044 */
		public static final int PagerSlidingTabStrip_pstsTabPaddingLeftRight = 11;
		/* 0x7f010045 */
		public static final int PagerSlidingTabStrip_pstsTabBackground = 12;
		/* 0x7f010046 */
		public static final int PagerSlidingTabStrip_pstsTabTextSize = 13;
		/* 0x7f010047 */
		public static final int PagerSlidingTabStrip_pstsTabTextColor = 14;
		/* 0x7f010048 */
		public static final int PagerSlidingTabStrip_pstsTabTextStyle = 15;
		/* 0x7f010049 */
		public static final int PagerSlidingTabStrip_pstsTabTextAllCaps = 16;
		/* 0x7f01004a */
		public static final int PagerSlidingTabStrip_pstsTabTextAlpha = 17;
		/* 0x7f01004b */
		public static final int PagerSlidingTabStrip_pstsTabTextFontFamily = 18;

		/**
		 * Five consecutive ids from 0x7f01001b; pivotY at 0x7f01001f is index 4.
		 */
		public static final int[] Rotate3dAnimation = { 0x7f01001b,
				0x7f01001c, 0x7f01001d, 0x7f01001e, 0x7f01001f };
		/* 0x7f01001b */
		public static final int Rotate3dAnimation_rollType = 0;
		/* 0x7f01001c */
		public static final int Rotate3dAnimation_fromDeg = 1;
		/* 0x7f01001d */
		public static final int Rotate3dAnimation_toDeg = 2;
		/* 0x7f01001e */
		public static final int Rotate3dAnimation_pivotX = 3;
		/* 0x7f01001f */
		public static final int Rotate3dAnimation_pivotY = 4;

		/**
		 * One entry, 0x7f010065, read at index 0.
		 */
		public static final int[] RoundedCornersImage = { 0x7f010065 };
		/* 0x7f010065 */
		public static final int RoundedCornersImage_cornerRadius = 0;

		/**
		 * Fourteen consecutive ids, so index equals id minus 0x7f01002b: selectorDrawable at
		 * 0x7f010038 gives 13.
		 */
		public static final int[] SlidingMenu = { 0x7f01002b, 0x7f01002c,
				0x7f01002d, 0x7f01002e, 0x7f01002f, 0x7f010030, 0x7f010031,
				0x7f010032, 0x7f010033, 0x7f010034, 0x7f010035, 0x7f010036,
				0x7f010037, 0x7f010038 };
		/* 0x7f01002b */
		public static final int SlidingMenu_mode = 0;
		/* 0x7f01002c */
		public static final int SlidingMenu_viewAbove = 1;
		/* 0x7f01002d */
		public static final int SlidingMenu_viewBehind = 2;
		/* 0x7f01002e */
		public static final int SlidingMenu_behindOffset = 3;
		/* 0x7f01002f */
		public static final int SlidingMenu_behindWidth = 4;
		/* 0x7f010030 */
		public static final int SlidingMenu_behindScrollScale = 5;
		/* 0x7f010031 */
		public static final int SlidingMenu_touchModeAbove = 6;
		/* 0x7f010032 */
		public static final int SlidingMenu_touchModeBehind = 7;
		/* 0x7f010033 */
		public static final int SlidingMenu_shadowDrawable = 8;
		/* 0x7f010034 */
		public static final int SlidingMenu_shadowWidth = 9;
		/* 0x7f010035 */
		public static final int SlidingMenu_fadeEnabled = 10;
		/* 0x7f010036 */
		public static final int SlidingMenu_fadeDegree = 11;
		/* 0x7f010037 */
		public static final int SlidingMenu_selectorEnabled = 12;
		/* 0x7f010038 */
		public static final int SlidingMenu_selectorDrawable = 13;

		/**
		 * Three consecutive ids; itemMargin at 0x7f01004e is index 2.
		 */
		public static final int[] StaggeredGridView = { 0x7f01004c,
				0x7f01004d, 0x7f01004e };
		/* 0x7f01004c */
		public static final int StaggeredGridView_drawSelectorOnTop = 0;
		/* 0x7f01004d */
		public static final int StaggeredGridView_numColumns = 1;
		/* 0x7f01004e */
		public static final int StaggeredGridView_itemMargin = 2;

		/**
		 * One entry, 0x7f010074, read at index 0.
		 */
		public static final int[] ViewFlow = { 0x7f010074 };
		/* 0x7f010074 */
		public static final int ViewFlow_sidebuffer = 0;

		/**
		 * Two consecutive ids, default_image at 0 and error_image at 1.
		 */
		public static final int[] VolleyView = { 0x7f010051, 0x7f010052 };
		/* 0x7f010051 */
		public static final int VolleyView_default_image = 0;
		/* 0x7f010052 */
		public static final int VolleyView_error_image = 1;

		/**
		 * One entry, 0x7f01001a, read at index 0; it sits just below Rotate3dAnimation's first id.
		 */
		public static final int[] XXListView = { 0x7f01001a };
		/* 0x7f01001a */
		public static final int XXListView_divider_mode = 0;
	}
}
