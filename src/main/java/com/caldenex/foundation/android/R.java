package com.caldenex.foundation.android;

public final class R {
    public static final class anim {

        /** 左右翻转动画
         */
        public static int flipping_left_in = 0x7f040007;
        public static int flipping_left_out = 0x7f040008;
        public static int flipping_right_in = 0x7f040009;
        public static int flipping_right_out = 0x7f04000a;
        public static int grow_from_bottom = 0x7f04000b;
        public static int grow_from_bottomleft_to_topright = 0x7f04000c;
        public static int grow_from_bottomright_to_topleft = 0x7f04000d;
        public static int grow_from_downbottom = 0x7f04000e;
        public static int grow_from_top = 0x7f04000f;
        public static int grow_from_topleft_to_bottomright = 0x7f040010;
        public static int grow_from_topright_to_bottomleft = 0x7f040011;
        public static int pump_bottom = 0x7f040018;
        public static int pump_top = 0x7f040019;
        public static int rotate = 0x7f040025;

        public static int shrink_from_bottom = 0x7f04002d;

        public static int shrink_from_bottomleft_to_topright = 0x7f04002e;
        public static int shrink_from_bottomright_to_topleft = 0x7f04002f;
        public static int shrink_from_downbottom = 0x7f040030;
        public static int shrink_from_top = 0x7f040031;
        public static int shrink_from_topleft_to_bottomright = 0x7f040032;
        public static int shrink_from_topright_to_bottomleft = 0x7f040033;

        public static int indicator_loading = 0x7f040012;

        /*******************等待对话框************************/
        public static int dialog_fade_in = 0x7f040002;
        public static int dialog_fade_in_normal = 0x7f040003;
        public static int dialog_fade_out = 0x7f040004;
        public static int dialog_fade_out_normal = 0x7f040005;

        public static int disappear = 0x7f040006;

        /********************SweetAlertDialog******************/
        public static int rail = 0x7f040024;
        public static int sweetdialog_error_frame_in = 0x7f040036;
        public static int sweetdialog_error_x_in = 0x7f040037;
        public static int sweetdialog_modal_in = 0x7f040038;
        public static int sweetdialog_modal_out = 0x7f040039;
        public static int sweetdialog_success_bow_roate = 0x7f04003a;
        public static int sweetdialog_success_mask_layout = 0x7f04003b;
    }

    public static final class attr {
        public static int avatar_mode=0x7f010020;
        public static int aspect=0x7f010021;
        public static int state_selectable=0x7f010024;
        public static int state_current_month=0x7f010025;
        public static int state_today=0x7f010026;
        public static int state_range_first=0x7f010027;
        public static int state_range_middle=0x7f010028;
        public static int state_range_last=0x7f010029;
        public static int state_highlighted=0x7f01002a;

        public static int loading_text=0x7f010022;
        public static int loading_mode=0x7f010023;


        public static int toDeg=0x7f01001d;
        public static int fromDeg=0x7f01001c;
        public static int pivotX=0x7f01001e;
        public static int pivotY=0x7f01001f;
        public static int rollType=0x7f01001b;

        /** XXListView
         */
        public static int divider_mode=0x7f01001a;
        public static int dividerWidth=0x7f010019;

        /** SlidingMenu
         */
        public static int fadeEnabled=0x7f010035;
        public static int selectorDrawable=0x7f010038;

        public static int selectorEnabled=0x7f010037;
        public static int behindOffset=0x7f01002e;
        public static int behindScrollScale=0x7f010030;
        public static int behindWidth=0x7f01002f;
        public static int fadeDegree=0x7f010036;
        public static int mode=0x7f01002b;
        public static int shadowDrawable=0x7f010033;
        public static int shadowWidth=0x7f010034;
        public static int touchModeAbove=0x7f010031;
        public static int touchModeBehind=0x7f010032;
        public static int viewAbove=0x7f01002c;
        public static int viewBehind=0x7f01002d;

        /** 滑动标签
         */
        public static int pstsTextAllCaps=0x7f010039;
        public static int pstsIndicatorColor=0x7f01003a;
        public static int pstsIndicatorHeight=0x7f01003b;
        public static int pstsUnderlineColor=0x7f01003c;
        public static int pstsUnderlineHeight=0x7f01003d;
        public static int pstsDividerColor=0x7f01003e;
        public static int pstsDividerWidth=0x7f01003f;
        public static int pstsDividerPadding=0x7f010040;
        public static int pstsScrollOffset=0x7f010041;
        public static int pstsShouldExpand=0x7f010042;
        public static int pstsPaddingMiddle=0x7f010043;

        public static int pstsTabPaddingLeftRight=0x7f010044;
        public static int pstsTabBackground=0x7f010045;
        public static int pstsTabTextSize=0x7f010046;
        public static int pstsTabTextColor=0x7f010047;
        public static int pstsTabTextStyle=0x7f010048;
        public static int pstsTabTextAllCaps=0x7f010049;

        public static int pstsTabTextAlpha=0x7f01004a;
        public static int pstsTabTextFontFamily=0x7f01004b;
    }
    public static final class drawable {

        public static int transparent = 0x7f020285;

        public static int bg_module_edittext = 0x7f020025;
        public static int bg_module_edittext_search = 0x7f020026;

        public static int bg_pim_bottom = 0x7f020029;
        public static int bg_pim_bottom_focus = 0x7f02002a;

        public static int btn_code_lock_default = 0x7f020050;
        public static int btn_code_lock_default_holo = 0x7f020051;
        public static int btn_code_lock_touched = 0x7f020052;
        public static int btn_code_lock_touched_holo = 0x7f020053;
        public static int btn_del_search_normal = 0x7f02005b;
        public static int calendar_bg_selector = 0x7f020068;
        public static int divider = 0x7f020096;
        public static int divider_bright = 0x7f020097;
        public static int foundation_btn_back_selector = 0x7f0200f2;
        public static int foundation_btn_title_back = 0x7f0200f3;

        public static int foundation_listview_empty_icon = 0x7f0200f4;
        public static int foundation_pick_image = 0x7f0200f5;
        public static int foundation_progress_loading1 = 0x7f0200f6;

        public static int foundation_progress_loading2 = 0x7f0200f7;

        public static int foundation_tabstrip_background_tab = 0x7f0200f8;
        public static int foundation_take_image = 0x7f0200f9;
        public static int foundation_wheel_bg = 0x7f0200fa;
        public static int foundation_wheel_val = 0x7f0200fb;

        /** DropDownList
         */
        public static int ic_dropdown_item_selector = 0x7f02012f;

        public static int ic_foundation_default_avatar = 0x7f020138;
        public static int ic_foundation_download_image_default = 0x7f020139;
        public static int ic_foundation_photo_shadow = 0x7f02013a;
        public static int ic_foundation_top_indicate = 0x7f02013b;
        public static int ic_foundation_top_indicate_focus = 0x7f02013c;


        public static int ic_loading_large_icon = 0x7f020154;
        public static int ic_loading_large_icon2 = 0x7f020155;
        public static int ic_loading_small_icon = 0x7f020156;
        public static int ic_loading_small_icon2 = 0x7f020157;
        public static int ic_module_arrow_bottom = 0x7f02015a;
        public static int ic_module_arrow_left = 0x7f02015b;
        public static int ic_module_arrow_right = 0x7f02015c;
        public static int ic_module_arrow_top = 0x7f02015d;
        public static int ic_module_dropdown_bg = 0x7f02015e;
        public static int ic_module_pim_bg = 0x7f02015f;
        public static int ic_module_pulltorefresh = 0x7f020160;
        public static int ic_module_search = 0x7f020161;
        public static int ic_module_shadow = 0x7f020162;
        public static int ic_module_spotlight = 0x7f020163;
        /** 黑色向右箭头
         */
        public static int ic_right_arrow_dark = 0x7f020170;

        public static int ic_shadow = 0x7f020176;

        public static int indicator_code_lock_drag_direction_green_up_holo = 0x7f0201a7;
        public static int indicator_code_lock_drag_direction_red_up = 0x7f0201a8;
        public static int indicator_code_lock_drag_direction_red_up_holo = 0x7f0201a9;
        public static int indicator_code_lock_point_area_default = 0x7f0201aa;
        public static int indicator_code_lock_point_area_default_holo = 0x7f0201ab;
        public static int indicator_code_lock_point_area_green = 0x7f0201ac;
        public static int indicator_code_lock_point_area_green_holo = 0x7f0201ad;
        public static int indicator_code_lock_point_area_red = 0x7f0201ae;
        public static int indicator_code_lock_point_area_red_holo = 0x7f0201af;

        public static int keyboard_backspace = 0x7f0201b0;
        public static int keyboard_logo = 0x7f0201b1;

        public static int normal_key_bg = 0x7f0201cc;
        public static int normal_key_hl_bg = 0x7f0201cd;

        public static int loading_indicator = 0x7f0201bc;

        public static int photograph_dir_choose = 0x7f0201d3;
        public static int photograph_no = 0x7f0201d4;

        public static int photograph_pic_dir = 0x7f0201d5;
        public static int photograph_selected = 0x7f0201d6;
        public static int photograph_unselected = 0x7f0201d7;

        public static int popup_comment_bg = 0x7f0201e4;

        public static int popup_comment_selector = 0x7f0201e5;

        /******************psts_view**************************/
        public static int psts_background_tab = 0x7f0201e6;

        public static int quickaction_arrow_blue_down = 0x7f0201e8;
        public static int quickaction_arrow_blue_up = 0x7f0201e9;
        public static int quickaction_arrow_down = 0x7f0201ea;
        public static int quickaction_arrow_favorite_down = 0x7f0201eb;
        public static int quickaction_arrow_favorite_up = 0x7f0201ec;
        public static int quickaction_arrow_up = 0x7f0201ed;
        public static int quickaction_bg_favorite = 0x7f0201ee;
        public static int quickaction_blue_btn = 0x7f0201ef;
        public static int quickaction_blue_btn_pressed = 0x7f0201f0;
        public static int quickaction_blue_btn_selector = 0x7f0201f1;
        public static int quickaction_bottom_frame = 0x7f0201f2;
        public static int quickaction_disambig_bottom_bg = 0x7f0201f3;
        public static int quickaction_disambig_divider = 0x7f0201f4;
        public static int quickaction_drop_shadow = 0x7f0201f5;
        public static int quickaction_favorite_btn = 0x7f0201f6;
        public static int quickaction_favorite_btn_pressed = 0x7f0201f7;
        public static int quickaction_photo_frame = 0x7f0201f8;
        public static int quickaction_slider_background = 0x7f0201f9;
        public static int quickaction_slider_btn = 0x7f0201fa;
        public static int quickaction_slider_btn_normal = 0x7f0201fb;
        public static int quickaction_slider_btn_on = 0x7f0201fc;
        public static int quickaction_slider_btn_pressed = 0x7f0201fd;
        public static int quickaction_slider_btn_selected = 0x7f0201fe;
        public static int quickaction_slider_grip_left = 0x7f0201ff;
        public static int quickaction_slider_grip_right = 0x7f020200;
        public static int quickaction_top_frame = 0x7f020201;

        public static int residemenu_shadow = 0x7f020203;

        public static int scrollbar_vertical_thumb = 0x7f020207;
        public static int shape_gray_no_corner = 0x7f02020c;
        public static int shape_no_corner_focus = 0x7f02020f;
        public static int shape_no_corner_selector = 0x7f020210;
        public static int shape_round_corner = 0x7f020211;
        public static int shape_round_corner_bottom_focus = 0x7f020212;
        public static int shape_round_corner_bottom_selector = 0x7f020213;
        public static int shape_round_corner_focus = 0x7f020214;
        public static int shape_round_corner_meduim = 0x7f020215;
        public static int shape_round_corner_selector = 0x7f020216;
        public static int shape_round_corner_top_focus = 0x7f020217;
        public static int shape_round_corner_top_selector = 0x7f020218;
        public static int sweetdialog_background = 0x7f020270;
        public static int sweetdialog_blue_button_background = 0x7f020271;
        public static int sweetdialog_error_center_x = 0x7f020272;
        public static int sweetdialog_error_circle = 0x7f020273;
        public static int sweetdialog_gray_button_background = 0x7f020274;
        public static int sweetdialog_progress = 0x7f020275;
        public static int sweetdialog_red_button_background = 0x7f020276;
        public static int sweetdialog_success_bow = 0x7f020277;
        public static int sweetdialog_success_circle = 0x7f020278;
        public static int sweetdialog_warning_circle = 0x7f020279;
        public static int sweetdialog_warning_sigh = 0x7f02027a;
        public static int sym_keyboard_delete = 0x7f02027b;
        public static int sym_keyboard_done = 0x7f02027c;
        public static int sym_keyboard_left = 0x7f02027d;
        public static int sym_keyboard_right = 0x7f02027e;
        public static int sym_keyboard_search = 0x7f02027f;
        public static int sym_keyboard_shift = 0x7f020280;
        public static int sym_keyboard_space = 0x7f020281;

        /** XListView下拉上拉加载更多
         */
        public static int xlistview_arrow = 0x7f02028d;
        public static int xrlistview_arrow = 0x7f02028e;

        public static int yms_connection_pic_eight = 0x7f02028f;
        public static int yms_connection_pic_five = 0x7f020290;
        public static int yms_connection_pic_four = 0x7f020291;
        public static int yms_connection_pic_one = 0x7f020292;
        public static int yms_connection_pic_seven = 0x7f020293;
        public static int yms_connection_pic_six = 0x7f020294;
        public static int yms_connection_pic_three = 0x7f020295;
        public static int yms_connection_pic_two = 0x7f020296;

        public static int metro_light_color = 0x7f02029d;


        public static int drawable_c0_transparent = 0x7f020299;

        public static int drawable_7f_transparent = 0x7f020298;

        public static int foundation_color_title_shadow = 0x7f02029a;

        public static int foundation_list_border_green= 0x7f020297;
        public static int foundation_list_border= 0x7f02029b;

        public static int window_shadow= 0x7f02029c;


        public static int popup_action= 0x7f02029e;
        public static int popup_action_press= 0x7f02029f;



        public static int ic_launcher = 0x7f020152;

    }
    public static final class dimen {

        public static int setting_flip_bottom_padding_top=0x7f080035;
        public static int setting_flip_item_padding=0x7f080036;
        public static int setting_flip_item_padding_top=0x7f080037;
        public static int setting_flip_item_split_top=0x7f080038;
        public static int setting_flip_header_padding=0x7f080039;
        public static int setting_flip_header_padding_bottom=0x7f08003a;

        /**
         * the resource id of dimen which used for control the dropdownaction.
         */
        public static int dropdown_height = 0x7f08003b;
        public static int dropdown_min_width= 0x7f08003c;
        public static int dropdown_height_offset = 0x7f08003d;
        public static int dropdown_width_offset = 0x7f08003e;
        public static int dropdown_top_offset = 0x7f08003f;
        public static int dropdown_left_offset = 0x7f080040;

        /** Calendar
         */
        public static int calendar_day_headers_paddingbottom = 0x7f080041;
        public static int calendar_month_topmargin = 0x7f080042;
        public static int calendar_month_title_bottommargin = 0x7f080043;
        public static int calendar_text_medium = 0x7f080044;
        public static int calendar_text_small = 0x7f080045;

    }

    public static final class color {
        public static int transparent= 0x7f070049;

        public static int white = 0x7f07004b;

        public static int middle_gray = 0x7f07004f;
        public static int light_gray = 0x7f070050;

        public static int ms_gray = 0x7f070052;

        public static int blacak = 0x7f07004d;
        public static int black = 0x7f07004c;
        public static int blue = 0x7f070065;
        public static int blue_btn_bg_color = 0x7f070080;
        public static int blue_btn_bg_pressed_color = 0x7f070081;
        public static int button_text_color = 0x7f07007d;
        public static int color_bf_transparent = 0x7f070057;
        public static int column_gray = 0x7f070055;
        public static int dark_black = 0x7f07004e;
        public static int dark_blue = 0x7f070068;
        public static int dark_gray = 0x7f07004a;
        public static int dropdown_color = 0x7f07005b;
        public static int error_stroke_color = 0x7f070084;
        public static int favorite_gray = 0x7f070054;
        public static int float_transparent = 0x7f07007b;
        public static int gray_btn_bg_color = 0x7f07007e;
        public static int gray_btn_bg_pressed_color = 0x7f07007f;
        public static int green = 0x7f070069;
        public static int light_blue = 0x7f070066;
        public static int light_yellow = 0x7f070060;
        public static int list_primary_color = 0x7f070058;
        public static int list_secondary_color = 0x7f070059;
        public static int listitem_bg = 0x7f07005d;
        public static int listitem_empty = 0x7f07005e;
        public static int purple = 0x7f07005c;
        public static int red = 0x7f070063;
        public static int red_btn_bg_color = 0x7f070082;
        public static int red_btn_bg_pressed_color = 0x7f070083;
        public static int reder = 0x7f070064;
        public static int round_corner_border = 0x7f07005a;
        public static int shape_yellow = 0x7f070061;
        public static int shark_blue = 0x7f070067;
        public static int shark_gray = 0x7f070051;
        public static int smart_gray = 0x7f070053;
        public static int success_stroke_color = 0x7f070085;
        public static int tabstrip_bg_pressed = 0x7f07007a;
        public static int text_yellow = 0x7f070062;
        public static int trans_success_stroke_color = 0x7f070086;
        public static int warning_stroke_color = 0x7f070087;
        public static int white_gray = 0x7f070056;
        public static int yellow = 0x7f07005f;

        /** Calendar
         */
        public static int calendar_bg = 0x7f07006a;
        public static int calendar_bg_active = 0x7f07006b;
        public static int calendar_bg_unactive = 0x7f07006c;
        public static int calendar_divider = 0x7f07006d;
        public static int calendar_active_month_bg = 0x7f07006e;
        public static int calendar_inactive_month_bg = 0x7f07006f;
        public static int calendar_selected_day_bg = 0x7f070070;
        public static int calendar_today_bg = 0x7f070071;
        public static int calendar_highlighted_day_bg = 0x7f070072;
        public static int calendar_selected_range_bg = 0x7f070073;
        public static int calendar_day_header = 0x7f070074;
        public static int calendar_text_month = 0x7f070075;
        public static int calendar_text_inactive = 0x7f070076;
        public static int calendar_text_active = 0x7f070077;
        public static int calendar_text_selected = 0x7f070078;
        public static int calendar_text_unselectable = 0x7f070079;
        public static int calendar_text_selector = 0x7f070116;

        public static int psts_background_tab_pressed = 0x7f070088;
        public static int psts_background_tab_pressed_ripple = 0x7f070089;

        public static int sweet_dialog_bg_color = 0x7f07007c;
    }
    public static final class layout {
        public static int foundation_timepicker = 0x7f030026;
        public static int foundation_title_popup = 0x7f030027;
        public static int foundation_xxlistview = 0x7f030028;
        public static int foundation_xxlistview_largedivider = 0x7f030029;

        public static int foundation_dropdown_dialog_item_layout = 0x7f030020;
        public static int foundation_dropdownaction = 0x7f030021;
        public static int foundation_listitem_choose_items = 0x7f030022;
        public static int foundation_progress_notification = 0x7f030023;

        public static int foundation_slidingmenumain = 0x7f030024;

        public static int foundation_sweet_alert_dialog = 0x7f030025;

        public static int foundation_avatar_large = 0x7f03001c;
        public static int foundation_avatar_small = 0x7f03001d;

        public static int foundation_calendarmonth = 0x7f03001e;
        public static int foundation_calendarweek = 0x7f03001f;

        public static int xlistview_header = 0x7f03007c;
        public static int xlistview_footer = 0x7f03007b;
        public static int xrlistview_header = 0x7f03007e;
        public static int xrlistview_footer = 0x7f03007d;

        public static int psts_tab = 0x7f03005e;

        /** quickaction
         */
        public static int quickaction = 0x7f03005f;
        public static int quickaction_item = 0x7f030066;
        public static int quickaction_favorite = 0x7f030064;
        public static int quickaction_favorite_item = 0x7f030065;
        public static int quickaction_blue = 0x7f030060;
        public static int quickaction_blue_item = 0x7f030061;
        public static int quickaction_dropdown = 0x7f030062;
        public static int quickaction_dropdown2 = 0x7f030063;

        public static int residemenu = 0x7f030067;
        public static int residemenu_item= 0x7f030068;

        public static int rtppull_list_head = 0x7f030069;

        public static int layout_search_view = 0x7f03004c;
        public static int list_item = 0x7f03004d;

        public static int photograph_activity_pic_select = 0x7f030059;
        public static int photograph_list_dir_item = 0x7f03005b;
        public static int photograph_grid_item = 0x7f03005a;

        public static int photograph_activity_pic_folder = 0x7f030058;



        public static int main = 0x7f030054;

    }

    public static final class style {

        public static int foundation_dialog_animation_null=0x7f0a000c;


        public static int foundation_dialog_animation_normal =0x7f0a000b;
        public static int foundation_popupDialog_exit =0x7f0a000f;
        public static int foundation_popupDialog_null =0x7f0a0010;

        public static int foundation_dialog_animation =0x7f0a000d;

        public static int foundation_popupDialog =0x7f0a000e;


        public static int sweet_alert_dialog =0x7f0a0008;


        public static int sweet_dialog_blue_button =0x7f0a0009;

        public static int Theme_Popup = 0x7f0a000a;

        public static int Animations = 0x7f0a0026;
        public static int Animations_PopUpMenu = 0x7f0a002c;
        public static int Animations_PopUpMenu_Left = 0x7f0a002d;
        public static int Animations_PopUpMenu_Right = 0x7f0a002e;
        public static int Animations_PopUpMenu_Top = 0x7f0a002f;
        public static int Animations_PopUpMenu_Bottom = 0x7f0a0030;


        public static int Animations_PopUpMenu_Reflect = 0x7f0a0031;
        public static int Animations_PopDownMenu = 0x7f0a0027;
        public static int Animations_PopDownMenu_Left = 0x7f0a0028;
        public static int Animations_PopDownMenu_Right = 0x7f0a0029;
        public static int Animations_PopDownMenu_Bottom = 0x7f0a002a;
        public static int Animations_PopDownMenu_Top = 0x7f0a002b;
        public static int Animations_PopDownMenu_Reflect = 0x7f0a0032;

        public static int Button = 0x7f0a001a;
        public static int Button_Search = 0x7f0a001b;

        public static int TextView = 0x7f0a001c;

        public static int TextView_Small_Black = 0x7f0a0022;

        public static int TextView_Medium_Gray = 0x7f0a001f;

        public static int TextView_Medium_White = 0x7f0a0020;

        public static int TextView_Large = 0x7f0a001d;

        public static int TextView_Small = 0x7f0a0021;

        public static int TextView_Medium = 0x7f0a001e;

        public static int XListView = 0x7f0a0006;

        public static int XXListView = 0x7f0a0007;

        public static int EditText = 0x7f0a0023;


        public static int EditText_Search = 0x7f0a0024;

        public static int EditText_Input = 0x7f0a0025;

        public static int View = 0x7f0a0011;
        public static int View_ProductMargin = 0x7f0a0012;
        public static int View_Full = 0x7f0a0013;
        public static int View_Action = 0x7f0a0014;
        public static int View_Match = 0x7f0a0015;
        public static int View_Horizontal = 0x7f0a0016;
        public static int View_Vertical = 0x7f0a0017;
        public static int View_Match_MarginTop = 0x7f0a0018;
        public static int View_Match_MarginNoTop = 0x7f0a0019;

        /** Calendar
         */
        public static int CalendarTitle = 0x7f0a0033;
        public static int CalendarTitle_Middle = 0x7f0a0034;
        public static int CalendarCell = 0x7f0a0035;
        public static int CalendarCell_DayHeader = 0x7f0a0036;
        public static int CalendarCell_CalendarDate = 0x7f0a0037;
    }
    public static final class id {

        public static int cancel_button = 0x7f0b04d2;
        public static int confirm_button = 0x7f0b04d3;
        public static int day = 0x7f0b04d7;

        public static int myRadioGroup = 0x7f0b04bf;

        public static int layout_header_view = 0x7f0b04fa;
        public static int dropdown_image = 0x7f0b058e;
        public static int tv_cancel = 0x7f0b04c4;
        public static int dropdown = 0x7f0b04bc;

        public static int customeView = 0x7f0b04c8;


        public static int left = 0x7f0b0426;

        public static int bold = 0x7f0b042a;

        public static int emptyView = 0x7f0b04dd;

        public static int text = 0x7f0b058f;

        public static int title_text = 0x7f0b04d0;

        public static int warning_frame = 0x7f0b04cf;
        public static int chooseTitle = 0x7f0b04be;

        public static int success_tick = 0x7f0b04ce;

        public static int hour = 0x7f0b04d8;

        public static int dropdown_desc = 0x7f0b058d;

        public static int content_text = 0x7f0b04d1;

        public static int pull_leftframe = 0x7f0b0598;

        /**
         * 标题栏
         */
        public static int title = 0x7f0b04b9;


        public static int round = 0x7f0b0424;

        public static int id_pic_rl_container = 0x7f0b057d;

        public static int delete_search = 0x7f0b0559;

        public static int id_dir_item_image = 0x7f0b0580;

        public static int actionLayoutView = 0x7f0b04da;
        public static int actionTextView = 0x7f0b04db;
        public static int arrow_down = 0x7f0b058a;
        public static int arrow_up = 0x7f0b0586;
        public static int borderView = 0x7f0b04dc;
        public static int calendar_grid = 0x7f0b04ba;
        public static int custom_image = 0x7f0b04c7;
        public static int dropdown_text = 0x7f0b058c;
        public static int edit_search = 0x7f0b0558;
        public static int error_frame = 0x7f0b04c9;
        public static int error_x = 0x7f0b04ca;
        public static int footer = 0x7f0b0589;
        public static int fullscreen = 0x7f0b0428;
        public static int head_arrowImageView = 0x7f0b059b;
        public static int head_contentLayout = 0x7f0b0597;
        public static int head_lastUpdatedTextView = 0x7f0b059a;
        public static int head_progressBar = 0x7f0b059c;
        public static int head_tipsTextView = 0x7f0b0599;
        public static int header2 = 0x7f0b0585;
        public static int icon = 0x7f0b058b;
        public static int id_dir_item_count = 0x7f0b0582;
        public static int id_dir_item_name = 0x7f0b0581;
        public static int id_gridView = 0x7f0b0578;
        public static int id_item_image = 0x7f0b057e;
        public static int id_item_select = 0x7f0b057f;
        public static int id_pic_bottom_btn = 0x7f0b057a;
        public static int id_pic_choose_dir = 0x7f0b057b;
        public static int id_pic_total_count = 0x7f0b057c;
        public static int image_arrow = 0x7f0b04bb;
        public static int img_avatar = 0x7f0b04b8;
        public static int italic = 0x7f0b042b;
        public static int item_description = 0x7f0b055c;
        public static int item_display_name = 0x7f0b04aa;
        public static int item_display_name2 = 0x7f0b055b;
        public static int item_image_view = 0x7f0b04b2;
        public static int item_left_image = 0x7f0b055a;
        public static int item_right_image = 0x7f0b04a7;
        public static int item_text_view = 0x7f0b04b3;
        public static int iv_background = 0x7f0b0590;
        public static int iv_icon = 0x7f0b0596;
        public static int iv_shadow = 0x7f0b0591;
        public static int large = 0x7f0b041f;
        public static int layout_left_menu = 0x7f0b0593;
        public static int layout_left_view = 0x7f0b04fb;
        public static int layout_right_menu = 0x7f0b0595;
        public static int layout_right_view = 0x7f0b0502;
        public static int left_view = 0x7f0b0577;
        public static int listView = 0x7f0b045e;
        public static int loading = 0x7f0b04c6;
        public static int loadingOnly = 0x7f0b0425;
        public static int loadingViewLayout = 0x7f0b045d;
        public static int margin = 0x7f0b0429;
        public static int mask_left = 0x7f0b04cd;
        public static int mask_right = 0x7f0b04cc;
        public static int min = 0x7f0b04d9;
        public static int month = 0x7f0b04d6;
        public static int normal = 0x7f0b042c;
        public static int notifyIconView = 0x7f0b04c0;
        public static int notifyProgressView = 0x7f0b04c2;
        public static int notifyTextView = 0x7f0b04c3;
        public static int pic_dir_list = 0x7f0b0576;
        public static int psts_tab_title = 0x7f0b0584;
        public static int right = 0x7f0b0427;
        public static int right_textview = 0x7f0b0507;
        public static int rl_trans_dark_bg = 0x7f0b0579;
        public static int scroll = 0x7f0b0587;
        public static int selected_view = 0x7f0b0000;
        public static int slidingmenumain = 0x7f0b04c5;
        public static int small = 0x7f0b0420;
        public static int success_frame = 0x7f0b04cb;
        public static int sv_left_menu = 0x7f0b0592;
        public static int sv_right_menu = 0x7f0b0594;
        public static int tableLayout = 0x7f0b04bd;
        public static int timePicker1 = 0x7f0b04d4;
        public static int titleView = 0x7f0b047b;
        public static int tracks = 0x7f0b0588;
        public static int tv_title = 0x7f0b04c1;
        public static int x = 0x7f0b0421;
        public static int xlistview_footer_content = 0x7f0b05c2;
        public static int xlistview_footer_hint_textview = 0x7f0b05c4;
        public static int xlistview_footer_progressbar = 0x7f0b05c3;
        public static int xlistview_header_arrow = 0x7f0b05c9;
        public static int xlistview_header_content = 0x7f0b05c5;
        public static int xlistview_header_hint_textview = 0x7f0b05c7;
        public static int xlistview_header_progressbar = 0x7f0b05ca;
        public static int xlistview_header_text = 0x7f0b05c6;
        public static int xlistview_header_time = 0x7f0b05c8;
        public static int xrlistview_footer_content = 0x7f0b05cb;
        public static int xrlistview_footer_progressbar = 0x7f0b05cc;
        public static int xrlistview_header_arrow = 0x7f0b05d0;
        public static int xrlistview_header_content = 0x7f0b05cd;
        public static int xrlistview_header_hint_textview = 0x7f0b05ce;
        public static int xrlistview_header_progressbar = 0x7f0b05d1;
        public static int xrlistview_header_time = 0x7f0b05cf;
        public static int y = 0x7f0b0422;
        public static int year = 0x7f0b04d5;
        public static int z = 0x7f0b0423;


    }

    public static final class string {
        public static int alarm = 0x7f090008;
        public static int warning = 0x7f090009;
        public static int delete = 0x7f09000a;
        public static int ok = 0x7f09000b;
        public static int cancel = 0x7f09000c;
        public static int search = 0x7f09000d;
        public static int back = 0x7f09000e;
        public static int refresh = 0x7f09000f;
        public static int loading = 0x7f090010;
        public static int loading_amtf = 0x7f090011;
        public static int waiting = 0x7f090012;
        public static int module_release_to_refresh = 0x7f090013;
        public static int module_pull_to_refresh = 0x7f090014;
        public static int module_refreshing = 0x7f090015;
        public static int xlistview_header_hint_normal = 0x7f090016;
        public static int xlistview_header_hint_ready = 0x7f090017;
        public static int xlistview_header_hint_loading = 0x7f090018;
        public static int xlistview_header_last_time = 0x7f090019;
        public static int xlistview_footer_hint_normal = 0x7f09001a;
        public static int xlistview_footer_hint_ready = 0x7f09001b;
        public static int xrlistview_header_hint_normal = 0x7f09001c;
        public static int xrlistview_header_hint_ready = 0x7f09001d;
        public static int xrlistview_header_hint_loading = 0x7f09001e;
        public static int loading_title = 0x7f09001f;
        public static int no_sdcard = 0x7f090020;
        public static int sdcard_no_memory = 0x7f090021;
        public static int net_exception = 0x7f090022;
        public static int connect_error_message = 0x7f090023;
        public static int connect_none_alert = 0x7f090024;
        public static int connect_none_message = 0x7f090025;
        public static int message_exit_system_again = 0x7f090026;
        public static int dialog_default_title = 0x7f090027;
        public static int upgrade_content_background = 0x7f090028;
        public static int dialog_ok = 0x7f090029;
        public static int dialog_cancel = 0x7f09002a;
        public static int lockscreen_access_pattern_start = 0x7f09002b;
        public static int lockscreen_access_pattern_cleared = 0x7f09002c;
        public static int lockscreen_access_pattern_cell_added = 0x7f09002d;
        public static int lockscreen_access_pattern_detected = 0x7f09002e;
    }

    public static final class styleable {
        public static final int[] AvatarView = {0x7f010020};
        public static int AvatarView_avatar_mode = 0;

        public static final int[] CalendarCell = {0x7f010024, 0x7f010025, 0x7f010026, 0x7f010027, 0x7f010028,
                0x7f010029, 0x7f01002a};
        public static int CalendarCell_state_selectable = 0;
        public static int CalendarCell_state_current_month = 1;
        public static int CalendarCell_state_today = 2;
        public static int CalendarCell_state_range_first = 3;
        public static int CalendarCell_state_range_middle = 4;
        public static int CalendarCell_state_range_last = 5;
        public static int CalendarCell_state_highlighted = 6;

        /** android:fadingEdgeLength, android:divider, dividerWidth
         */
        public static final int[] HorizontalListView = {0x010100e0, 0x01010129, 0x7f010019};
        public static int HorizontalListView_android_fadingEdgeLength = 0;
        public static int HorizontalListView_android_divider = 1;
        public static int HorizontalListView_dividerWidth = 2;

        public static final int[] LoadingView = {0x7f010022, 0x7f010023};
        public static int LoadingView_loading_text = 0;
        public static int LoadingView_loading_mode = 1;

        public static final int[] LockPatternView = {0x7f010021};
        public static int LockPatternView_aspect = 0;

        public static final int[] PagerSlidingTabStrip = {0x7f010039, 0x7f01003a, 0x7f01003b, 0x7f01003c, 0x7f01003d,
                0x7f01003e, 0x7f01003f, 0x7f010040, 0x7f010041, 0x7f010042, 0x7f010043, 0x7f010044, 0x7f010045,
                0x7f010046, 0x7f010047, 0x7f010048, 0x7f010049, 0x7f01004a, 0x7f01004b};
        public static int PagerSlidingTabStrip_pstsTextAllCaps = 0;
        public static int PagerSlidingTabStrip_pstsIndicatorColor = 1;
        public static int PagerSlidingTabStrip_pstsIndicatorHeight = 2;
        public static int PagerSlidingTabStrip_pstsUnderlineColor = 3;
        public static int PagerSlidingTabStrip_pstsUnderlineHeight = 4;
        public static int PagerSlidingTabStrip_pstsDividerColor = 5;
        public static int PagerSlidingTabStrip_pstsDividerWidth = 6;
        public static int PagerSlidingTabStrip_pstsDividerPadding = 7;
        public static int PagerSlidingTabStrip_pstsScrollOffset = 8;
        public static int PagerSlidingTabStrip_pstsShouldExpand = 9;
        public static int PagerSlidingTabStrip_pstsPaddingMiddle = 10;
        public static int PagerSlidingTabStrip_pstsTabPaddingLeftRight = 11;
        public static int PagerSlidingTabStrip_pstsTabBackground = 12;
        public static int PagerSlidingTabStrip_pstsTabTextSize = 13;
        public static int PagerSlidingTabStrip_pstsTabTextColor = 14;
        public static int PagerSlidingTabStrip_pstsTabTextStyle = 15;
        public static int PagerSlidingTabStrip_pstsTabTextAllCaps = 16;
        public static int PagerSlidingTabStrip_pstsTabTextAlpha = 17;
        public static int PagerSlidingTabStrip_pstsTabTextFontFamily = 18;

        public static final int[] Rotate3dAnimation = {0x7f01001b, 0x7f01001c, 0x7f01001d, 0x7f01001e, 0x7f01001f};
        public static int Rotate3dAnimation_rollType = 0;
        public static int Rotate3dAnimation_fromDeg = 1;
        public static int Rotate3dAnimation_toDeg = 2;
        public static int Rotate3dAnimation_pivotX = 3;
        public static int Rotate3dAnimation_pivotY = 4;

        public static final int[] SlidingMenu = {0x7f01002b, 0x7f01002c, 0x7f01002d, 0x7f01002e, 0x7f01002f, 0x7f010030,
                0x7f010031, 0x7f010032, 0x7f010033, 0x7f010034, 0x7f010035, 0x7f010036, 0x7f010037, 0x7f010038};
        public static int SlidingMenu_mode = 0;
        public static int SlidingMenu_viewAbove = 1;
        public static int SlidingMenu_viewBehind = 2;
        public static int SlidingMenu_behindOffset = 3;
        public static int SlidingMenu_behindWidth = 4;
        public static int SlidingMenu_behindScrollScale = 5;
        public static int SlidingMenu_touchModeAbove = 6;
        public static int SlidingMenu_touchModeBehind = 7;
        public static int SlidingMenu_shadowDrawable = 8;
        public static int SlidingMenu_shadowWidth = 9;
        public static int SlidingMenu_fadeEnabled = 10;
        public static int SlidingMenu_fadeDegree = 11;
        public static int SlidingMenu_selectorEnabled = 12;
        public static int SlidingMenu_selectorDrawable = 13;

        public static final int[] XXListView = {0x7f01001a};
        public static int XXListView_divider_mode = 0;
    }

    public static final class xml {
        public static int qwerty = 0x7f050007;
        public static int symbols1 = 0x7f050008;
        public static int symbols2 = 0x7f050009;
    }
}
