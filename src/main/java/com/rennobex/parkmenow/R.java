package com.rennobex.parkmenow;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {

	public static final class attr {
		/** Desired type of map.
    <p>
        Possible values are:
        <ul>
        <li>{@code none}&#160;&#160;&#160;&#160;&#160;Do not display a map.</li>
        <li>{@code normal}&#160;Typical road map. Roads, some man-made features, and important natural features
            such as rivers are shown. Labels for major roads and features are shown at certain zoom levels. This
            is the default map type.</li>
        <li>{@code satellite} An aerial photograph. Note that satellite imagery at certain zoom levels may be
            older than street data.</li>
        <li>{@code hybrid} Combination of satellite and normal mode. Both satellite images and streets are shown,
            and major labels appear.</li>
        <li>{@code terrain} Topographical data. The map includes colors, contour lines and labels, and
            perspective shading.</li>
        </ul> */
		public static final int mapType = 0x7f010000;
		/** Bearing of the camera for the initial map view, in degrees clockwise from North.
    <p>
        This value must be a number between 0 and 360.0 inclusive. */
		public static final int cameraBearing = 0x7f010001;
		/** Latitude for the initial map view. */
		public static final int cameraTargetLat = 0x7f010002;
		/** Longitude for the initial map view. */
		public static final int cameraTargetLng = 0x7f010003;
		/** Angle, in degrees, of the camera angle from the nadir (directly facing the Earth).
    <p>
        <ul>
        <li>0 (default value): point straight down.</li>
        <li>90: point toward the horizon.</li>
        </ul>
        This value must be a number between 0 and 90 inclusive. */
		public static final int cameraTilt = 0x7f010004;
		/** Zoom level for the initial map view. */
		public static final int cameraZoom = 0x7f010005;
		/** Whether the compass is available. */
		public static final int uiCompass = 0x7f010006;
		/** Whether rotate gestures are available. */
		public static final int uiRotateGestures = 0x7f010007;
		/** Whether scroll gestures are available. */
		public static final int uiScrollGestures = 0x7f010008;
		/** Whether tilt gestures are available. */
		public static final int uiTiltGestures = 0x7f010009;
		/** Whether zoom controls are available. */
		public static final int uiZoomControls = 0x7f01000a;
		/** Whether zoom gestures are available. */
		public static final int uiZoomGestures = 0x7f01000b;
		/** Whether the camera can persist when leaving the context of the MapFragment, whether you need the ViewLifeycle of the fragment to be preserved.
    <p>
        The only time the camera state needs to be retained is when the MapFragment is part of some
        fragment structure, such as in a ViewPager, and the current camera position is expected to
        persist when leaving this fragment and returning to it later. In this case, setting this
        boolean to false will enable retaining of the same camera state as that from when the fragment
        was persisted, such that when the fragment returns the camera will start from a previously
        saved location. */
		public static final int useViewLifecycle = 0x7f01000c;
		/** Whether the UI should be managed in a separate window of the same Z order
    <p>
        By default, the underlying implementations of the fragment/view are not directly in the layer
        heirarchy. With this attribute set to true, the implementations will be layered on top of the
        MapFragment's parent context. This makes it appear to act as a view even though there are no
        direct functionality breaks to use it in a Fragment as there are with a SurfaceView. */
		public static final int zOrderOnTop = 0x7f01000d;
	}
	public static final class color {
		public static final int common_action_bar_splitter=0x7f050009;
		public static final int common_signin_btn_dark_text_default=0x7f050000;
		public static final int common_signin_btn_dark_text_disabled=0x7f050002;
		public static final int common_signin_btn_dark_text_focused=0x7f050003;
		public static final int common_signin_btn_dark_text_pressed=0x7f050001;
		public static final int common_signin_btn_default_background=0x7f050008;
		public static final int common_signin_btn_light_text_default=0x7f050004;
		public static final int common_signin_btn_light_text_disabled=0x7f050006;
		public static final int common_signin_btn_light_text_focused=0x7f050007;
		public static final int common_signin_btn_light_text_pressed=0x7f050005;
		public static final int common_signin_btn_text_dark=0x7f05000a;
		public static final int common_signin_btn_text_light=0x7f05000b;
	}
	public static final class dimen {
		public static final int activity_horizontal_margin=0x7f080000;
		public static final int activity_vertical_margin=0x7f080001;
		public static final int app_defaultsize_h=0x7f080003;
		public static final int app_defaultsize_w=0x7f080002;
		public static final int app_minimumsize_h=0x7f080005;
		public static final int app_minimumsize_w=0x7f080004;
	}
	public static final class drawable {
		public static final int alpha0=0x7f020000;
		public static final int btn=0x7f020001;
		public static final int btn_background2_center=0x7f020002;
		public static final int btn_background2_center_focused=0x7f020003;
		public static final int btn_background2_left=0x7f020004;
		public static final int btn_background2_right=0x7f020005;
		public static final int btn_bg_l=0x7f020006;
		public static final int btn_bg_l_focused=0x7f020007;
		public static final int btn_bg_r=0x7f020008;
		public static final int btn_bg_r_focused=0x7f020009;
		public static final int btn_focused=0x7f02000a;
		public static final int btn_map_car=0x7f02000b;
		public static final int btn_map_car_focused=0x7f02000c;
		public static final int btn_map_parking_refresh=0x7f02000d;
		public static final int btn_map_parking_refresh_focused=0x7f02000e;
		public static final int btn_parking=0x7f02000f;
		public static final int btn_parking_focused=0x7f020010;
		public static final int common_signin_btn_icon_dark=0x7f020011;
		public static final int common_signin_btn_icon_disabled_dark=0x7f020012;
		public static final int common_signin_btn_icon_disabled_focus_dark=0x7f020013;
		public static final int common_signin_btn_icon_disabled_focus_light=0x7f020014;
		public static final int common_signin_btn_icon_disabled_light=0x7f020015;
		public static final int common_signin_btn_icon_focus_dark=0x7f020016;
		public static final int common_signin_btn_icon_focus_light=0x7f020017;
		public static final int common_signin_btn_icon_light=0x7f020018;
		public static final int common_signin_btn_icon_normal_dark=0x7f020019;
		public static final int common_signin_btn_icon_normal_light=0x7f02001a;
		public static final int common_signin_btn_icon_pressed_dark=0x7f02001b;
		public static final int common_signin_btn_icon_pressed_light=0x7f02001c;
		public static final int common_signin_btn_text_dark=0x7f02001d;
		public static final int common_signin_btn_text_disabled_dark=0x7f02001e;
		public static final int common_signin_btn_text_disabled_focus_dark=0x7f02001f;
		public static final int common_signin_btn_text_disabled_focus_light=0x7f020020;
		public static final int common_signin_btn_text_disabled_light=0x7f020021;
		public static final int common_signin_btn_text_focus_dark=0x7f020022;
		public static final int common_signin_btn_text_focus_light=0x7f020023;
		public static final int common_signin_btn_text_light=0x7f020024;
		public static final int common_signin_btn_text_normal_dark=0x7f020025;
		public static final int common_signin_btn_text_normal_light=0x7f020026;
		public static final int common_signin_btn_text_pressed_dark=0x7f020027;
		public static final int common_signin_btn_text_pressed_light=0x7f020028;
		public static final int dot44_green=0x7f020029;
		public static final int dot44_red=0x7f02002a;
		public static final int dot44_yellow=0x7f02002b;
		public static final int home_background=0x7f02002c;
		public static final int home_line=0x7f02002d;
		public static final int home_line_repeat=0x7f02002e;
		public static final int ic_action_help=0x7f02002f;
		public static final int ic_action_locate=0x7f020030;
		public static final int ic_action_send=0x7f020031;
		public static final int ic_action_settings=0x7f020032;
		public static final int ic_action_share=0x7f020033;
		public static final int ic_app=0x7f020034;
		public static final int ic_app_full=0x7f020035;
		public static final int ic_car_locate=0x7f020036;
		public static final int ic_car_set=0x7f020037;
		public static final int ic_launcher=0x7f020038;
		public static final int ic_location_map=0x7f020039;
		public static final int ic_location_place=0x7f02003a;
		public static final int ic_parking=0x7f02003b;
		public static final int ic_parking2=0x7f02003c;
		public static final int ic_parking2_48_48=0x7f02003d;
		public static final int ic_parking2_off=0x7f02003e;
		public static final int ic_plusone_medium_off_client=0x7f02003f;
		public static final int ic_plusone_small_off_client=0x7f020040;
		public static final int ic_plusone_standard_off_client=0x7f020041;
		public static final int ic_plusone_tall_off_client=0x7f020042;
		public static final int ic_social_group=0x7f020043;
		public static final int ic_timer=0x7f020044;
		public static final int ic_timer_off=0x7f020045;
		public static final int locate=0x7f020046;
		public static final int locate_off=0x7f020047;
		public static final int logo_car=0x7f020048;
		public static final int logo_livraison_ko=0x7f020049;
		public static final int logo_livraison_ok=0x7f02004a;
		public static final int logo_parking=0x7f02004b;
		public static final int marker_car_mine=0x7f02004c;
		public static final int marker_car_other=0x7f02004d;
		public static final int marker_free_place=0x7f02004e;
		public static final int marker_guy_other=0x7f02004f;
		public static final int marker_position_other=0x7f020050;
		public static final int off2=0x7f020051;
		public static final int parking=0x7f020052;
		public static final int parking_off=0x7f020053;
		public static final int pmn=0x7f020054;
		public static final int share=0x7f020055;
		public static final int share_off=0x7f020056;
		public static final int target=0x7f020057;
		public static final int title_pmn=0x7f020058;
		public static final int title_pmn_zh=0x7f020059;
		public static final int widget_background=0x7f02005a;
	}
	public static final class id {
		public static final int ImageView01=0x7f060023;
		public static final int ImageView02=0x7f06003f;
		public static final int ImageView03=0x7f060045;
		public static final int ImageView04=0x7f060042;
		public static final int ImageView05=0x7f060039;
		public static final int ImageView06=0x7f060036;
		public static final int ImageView07=0x7f06003d;
		public static final int ImageView08=0x7f06003a;
		public static final int ImageView09=0x7f060035;
		public static final int ImageView10=0x7f060032;
		public static final int TextView01=0x7f060041;
		public static final int TextView02=0x7f060044;
		public static final int TextView04=0x7f06003c;
		public static final int action_settings=0x7f06004b;
		public static final int action_social=0x7f060046;
		public static final int action_social_car=0x7f06004a;
		public static final int action_social_pos=0x7f060048;
		public static final int adView=0x7f060009;
		public static final int adslayout=0x7f060008;
		public static final int backgroundElement=0x7f06000d;
		public static final int bottomLayout=0x7f060024;
		public static final int btn_about=0x7f060043;
		public static final int btn_default=0x7f06003e;
		public static final int btn_down=0x7f06001a;
		public static final int btn_exit=0x7f060025;
		public static final int btn_legal=0x7f060040;
		public static final int btn_locate=0x7f06001e;
		public static final int btn_locate_gray=0x7f060021;
		public static final int btn_optimize_gps=0x7f06003b;
		public static final int btn_parking=0x7f060016;
		public static final int btn_rate_pmn=0x7f060033;
		public static final int btn_rate_pmn_text=0x7f060034;
		public static final int btn_rem_ads=0x7f060037;
		public static final int btn_rem_ads_text=0x7f060038;
		public static final int btn_set=0x7f06001b;
		public static final int btn_up=0x7f060015;
		public static final int check_box=0x7f06002c;
		public static final int container=0x7f060005;
		public static final int content=0x7f060029;
		public static final int drawDelivery=0x7f060030;
		public static final int drawFree=0x7f060031;
		public static final int drawPark=0x7f06002f;
		public static final int freeBar=0x7f06002e;
		public static final int freeText=0x7f06002d;
		public static final int group_car=0x7f060049;
		public static final int group_pos=0x7f060047;
		public static final int headerLayout=0x7f06000f;
		public static final int homeLayout=0x7f06000b;
		public static final int hybrid=0x7f060004;
		public static final int imageView1=0x7f060013;
		public static final int imageView2=0x7f060018;
		public static final int imageView3=0x7f06001c;
		public static final int imageView4=0x7f06001f;
		public static final int imageView5=0x7f060010;
		public static final int iw_content=0x7f060027;
		public static final int iw_title=0x7f060026;
		public static final int layersContainer=0x7f06000c;
		public static final int leftLayout=0x7f060012;
		public static final int map=0x7f060028;
		public static final int map_overlay=0x7f060006;
		public static final int message=0x7f06002b;
		public static final int middleLayout=0x7f060014;
		public static final int none=0x7f060000;
		public static final int normal=0x7f060001;
		public static final int notif_text=0x7f06002a;
		public static final int rightLayout=0x7f060022;
		public static final int satellite=0x7f060002;
		public static final int screenElements=0x7f06000e;
		public static final int section_label=0x7f06000a;
		public static final int spacer=0x7f060017;
		public static final int terrain=0x7f060003;
		public static final int textView1=0x7f060019;
		public static final int textView2=0x7f06001d;
		public static final int textView3=0x7f060020;
		public static final int topLayout=0x7f060011;
		public static final int touch_layout=0x7f060007;
	}
	public static final class layout {
		public static final int activity_main=0x7f030000;
		public static final int fragment_home_dummy=0x7f030001;
		public static final int home=0x7f030002;
		public static final int info_window=0x7f030003;
		public static final int map=0x7f030004;
		public static final int mini_text_view=0x7f030005;
		public static final int notification=0x7f030006;
		public static final int optimize_dialog=0x7f030007;
		public static final int parameters_inapp_rate=0x7f030008;
		public static final int parameters_minimal=0x7f030009;
		public static final int widget=0x7f03000a;
	}
	public static final class menu {
		public static final int home_full=0x7f0a0000;
		public static final int home_no_car=0x7f0a0001;
		public static final int home_no_gps=0x7f0a0002;
		public static final int home_none=0x7f0a0003;
	}
	public static final class string {
		public static final int about=0x7f070029;
		public static final int about_content=0x7f07002a;
		public static final int action_settings=0x7f07001b;
		public static final int action_social=0x7f07001c;
		public static final int action_social_car=0x7f07001e;
		public static final int action_social_pos=0x7f07001d;
		public static final int all_dialog_ko=0x7f07003a;
		public static final int all_dialog_message=0x7f070038;
		public static final int all_dialog_ok=0x7f070039;
		public static final int all_dialog_title=0x7f070037;
		public static final int app_name=0x7f070019;
		public static final int app_short_name=0x7f07001a;
		public static final int assist=0x7f07002c;
		public static final int assist_off=0x7f07002e;
		public static final int assist_on=0x7f07002d;
		public static final int auth_client_needs_enabling_title=0x7f070014;
		public static final int auth_client_needs_installation_title=0x7f070015;
		public static final int auth_client_needs_update_title=0x7f070016;
		public static final int auth_client_play_services_err_notification_msg=0x7f070017;
		public static final int auth_client_requested_by_msg=0x7f070018;
		public static final int auth_client_using_bad_version_title=0x7f070013;
		public static final int common_google_play_services_enable_button=0x7f070006;
		public static final int common_google_play_services_enable_text=0x7f070005;
		public static final int common_google_play_services_enable_title=0x7f070004;
		public static final int common_google_play_services_install_button=0x7f070003;
		public static final int common_google_play_services_install_text_phone=0x7f070001;
		public static final int common_google_play_services_install_text_tablet=0x7f070002;
		public static final int common_google_play_services_install_title=0x7f070000;
		public static final int common_google_play_services_invalid_account_text=0x7f07000c;
		public static final int common_google_play_services_invalid_account_title=0x7f07000b;
		public static final int common_google_play_services_network_error_text=0x7f07000a;
		public static final int common_google_play_services_network_error_title=0x7f070009;
		public static final int common_google_play_services_unknown_issue=0x7f07000d;
		public static final int common_google_play_services_unsupported_text=0x7f07000f;
		public static final int common_google_play_services_unsupported_title=0x7f07000e;
		public static final int common_google_play_services_update_button=0x7f070010;
		public static final int common_google_play_services_update_text=0x7f070008;
		public static final int common_google_play_services_update_title=0x7f070007;
		public static final int common_signin_button_text=0x7f070011;
		public static final int common_signin_button_text_long=0x7f070012;
		public static final int default_params=0x7f070056;
		public static final int delivery_comment=0x7f07005d;
		public static final int delivery_night_comment=0x7f07005f;
		public static final int delivery_night_title=0x7f07005e;
		public static final int delivery_title=0x7f07005c;
		public static final int dlg_title_payment_cancelled=0x7f070065;
		public static final int dlg_title_payment_error=0x7f070063;
		public static final int dlg_title_payment_success=0x7f070066;
		public static final int exit_dialog_ko=0x7f070048;
		public static final int exit_dialog_ok=0x7f070047;
		public static final int exit_dialog_title=0x7f070046;
		public static final int forced_park_toast=0x7f070021;
		public static final int found=0x7f070022;
		public static final int gps_dialog_ko=0x7f070032;
		public static final int gps_dialog_message=0x7f070030;
		public static final int gps_dialog_ok=0x7f070031;
		public static final int gps_dialog_title=0x7f07002f;
		public static final int in_app_purchase=0x7f070061;
		public static final int info_car_address=0x7f07006f;
		public static final int info_car_distance=0x7f070070;
		public static final int info_car_unavailable=0x7f07006e;
		public static final int info_loading=0x7f07006c;
		public static final int info_your_address=0x7f07006d;
		public static final int invalid_iap_package=0x7f070062;
		public static final int legal=0x7f070058;
		public static final int legal_content=0x7f07005b;
		public static final int legal_ko=0x7f07005a;
		public static final int legal_ok=0x7f070059;
		public static final int loading=0x7f070055;
		public static final int locate=0x7f070027;
		public static final int msg_invalid_purchase=0x7f070067;
		public static final int msg_payment_was_not_processed_successfully=0x7f070064;
		public static final int network_dialog_ko=0x7f070036;
		public static final int network_dialog_message=0x7f070034;
		public static final int network_dialog_ok=0x7f070035;
		public static final int network_dialog_title=0x7f070033;
		public static final int ok=0x7f07002b;
		public static final int park_car=0x7f070020;
		public static final int parking=0x7f070028;
		public static final int place_formatted_address=0x7f070068;
		public static final int place_international_phone_number=0x7f070069;
		public static final int place_rating=0x7f07006b;
		public static final int place_time=0x7f070023;
		public static final int place_website=0x7f07006a;
		public static final int rate_pmn=0x7f070072;
		public static final int rate_pmn_content=0x7f070075;
		public static final int rate_pmn_failure=0x7f070073;
		public static final int rate_pmn_ko=0x7f070077;
		public static final int rate_pmn_ok=0x7f070076;
		public static final int rate_pmn_title=0x7f070074;
		public static final int released_place=0x7f070071;
		public static final int share=0x7f070049;
		public static final int share_car=0x7f07004e;
		public static final int share_car_google=0x7f07004c;
		public static final int share_dialog_car=0x7f070052;
		public static final int share_dialog_ko=0x7f070054;
		public static final int share_dialog_ok=0x7f070053;
		public static final int share_dialog_pos=0x7f070051;
		public static final int share_dialog_title=0x7f070050;
		public static final int share_pmn=0x7f07004a;
		public static final int share_pmn_store=0x7f07004f;
		public static final int share_pos=0x7f07004d;
		public static final int share_pos_google=0x7f07004b;
		public static final int shearch=0x7f07001f;
		public static final int sub_pub=0x7f070057;
		public static final int toast_park_force=0x7f070060;
		public static final int upgrade_dialog_gps=0x7f070043;
		public static final int upgrade_dialog_ko=0x7f070040;
		public static final int upgrade_dialog_message=0x7f07003e;
		public static final int upgrade_dialog_network=0x7f070044;
		public static final int upgrade_dialog_none=0x7f07003c;
		public static final int upgrade_dialog_ok=0x7f07003f;
		public static final int upgrade_dialog_ok_gps=0x7f070041;
		public static final int upgrade_dialog_ok_wifi=0x7f070042;
		public static final int upgrade_dialog_stop=0x7f07003b;
		public static final int upgrade_dialog_title=0x7f07003d;
		public static final int upgrade_dialog_wifi=0x7f070045;
		public static final int view_delivery=0x7f070026;
		public static final int view_park=0x7f070025;
		public static final int view_place=0x7f070024;
	}
	public static final class style {
		public static final int AppBaseTheme=0x7f090000;
		public static final int AppTheme=0x7f090001;
	}
	public static final class styleable {
		/** Attributes that can be assigned to a GoogleMap.

        @see #MapAttrs_cameraBearing
        @see #MapAttrs_cameraTargetLat
        @see #MapAttrs_cameraTargetLng
        @see #MapAttrs_cameraTilt
        @see #MapAttrs_cameraZoom
        @see #MapAttrs_mapType
        @see #MapAttrs_uiCompass
        @see #MapAttrs_uiRotateGestures
        @see #MapAttrs_uiScrollGestures
        @see #MapAttrs_uiTiltGestures
        @see #MapAttrs_uiZoomControls
        @see #MapAttrs_uiZoomGestures
        @see #MapAttrs_useViewLifecycle
        @see #MapAttrs_zOrderOnTop
    */
		public static final int[] MapAttrs={
			0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
			0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
			0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
			0x7f01000c, 0x7f01000d
		};
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.rennobex.parkmenow.R.attr#mapType}
		 * attribute's value can be found in the {@link #MapAttrs} array.
		 *
		 * <p>Must be one of the following constant values.</p>
		 *
		 * <table>
		 * <colgroup align="left" />
		 * <colgroup align="left" />
		 * <colgroup align="left" />
		 * <tr><th>Constant</th><th>Value</th><th>Description</th></tr>
		 * <tr><td><code>none</code></td><td>0</td><td></td></tr>
		 * <tr><td><code>normal</code></td><td>1</td><td></td></tr>
		 * <tr><td><code>satellite</code></td><td>2</td><td></td></tr>
		 * <tr><td><code>terrain</code></td><td>3</td><td></td></tr>
		 * <tr><td><code>hybrid</code></td><td>4</td><td></td></tr>
		 * </table>
		 *
		 * @attr ref com.rennobex.parkmenow.R.styleable#MapAttrs_mapType
		 */
		public static final int MapAttrs_mapType=0;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.rennobex.parkmenow.R.attr#cameraBearing}
		 * attribute's value can be found in the {@link #MapAttrs} array.
		 *
		 *
		 * @attr ref com.rennobex.parkmenow.R.styleable#MapAttrs_cameraBearing
		 */
		public static final int MapAttrs_cameraBearing=1;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.rennobex.parkmenow.R.attr#cameraTargetLat}
		 * attribute's value can be found in the {@link #MapAttrs} array.
		 *
		 *
		 * @attr ref com.rennobex.parkmenow.R.styleable#MapAttrs_cameraTargetLat
		 */
		public static final int MapAttrs_cameraTargetLat=2;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.rennobex.parkmenow.R.attr#cameraTargetLng}
		 * attribute's value can be found in the {@link #MapAttrs} array.
		 *
		 *
		 * @attr ref com.rennobex.parkmenow.R.styleable#MapAttrs_cameraTargetLng
		 */
		public static final int MapAttrs_cameraTargetLng=3;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.rennobex.parkmenow.R.attr#cameraTilt}
		 * attribute's value can be found in the {@link #MapAttrs} array.
		 *
		 *
		 * @attr ref com.rennobex.parkmenow.R.styleable#MapAttrs_cameraTilt
		 */
		public static final int MapAttrs_cameraTilt=4;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.rennobex.parkmenow.R.attr#cameraZoom}
		 * attribute's value can be found in the {@link #MapAttrs} array.
		 *
		 *
		 * @attr ref com.rennobex.parkmenow.R.styleable#MapAttrs_cameraZoom
		 */
		public static final int MapAttrs_cameraZoom=5;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.rennobex.parkmenow.R.attr#uiCompass}
		 * attribute's value can be found in the {@link #MapAttrs} array.
		 *
		 *
		 * @attr ref com.rennobex.parkmenow.R.styleable#MapAttrs_uiCompass
		 */
		public static final int MapAttrs_uiCompass=6;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.rennobex.parkmenow.R.attr#uiRotateGestures}
		 * attribute's value can be found in the {@link #MapAttrs} array.
		 *
		 *
		 * @attr ref com.rennobex.parkmenow.R.styleable#MapAttrs_uiRotateGestures
		 */
		public static final int MapAttrs_uiRotateGestures=7;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.rennobex.parkmenow.R.attr#uiScrollGestures}
		 * attribute's value can be found in the {@link #MapAttrs} array.
		 *
		 *
		 * @attr ref com.rennobex.parkmenow.R.styleable#MapAttrs_uiScrollGestures
		 */
		public static final int MapAttrs_uiScrollGestures=8;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.rennobex.parkmenow.R.attr#uiTiltGestures}
		 * attribute's value can be found in the {@link #MapAttrs} array.
		 *
		 *
		 * @attr ref com.rennobex.parkmenow.R.styleable#MapAttrs_uiTiltGestures
		 */
		public static final int MapAttrs_uiTiltGestures=9;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.rennobex.parkmenow.R.attr#uiZoomControls}
		 * attribute's value can be found in the {@link #MapAttrs} array.
		 *
		 *
		 * @attr ref com.rennobex.parkmenow.R.styleable#MapAttrs_uiZoomControls
		 */
		public static final int MapAttrs_uiZoomControls=10;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.rennobex.parkmenow.R.attr#uiZoomGestures}
		 * attribute's value can be found in the {@link #MapAttrs} array.
		 *
		 *
		 * @attr ref com.rennobex.parkmenow.R.styleable#MapAttrs_uiZoomGestures
		 */
		public static final int MapAttrs_uiZoomGestures=11;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.rennobex.parkmenow.R.attr#useViewLifecycle}
		 * attribute's value can be found in the {@link #MapAttrs} array.
		 *
		 *
		 * @attr ref com.rennobex.parkmenow.R.styleable#MapAttrs_useViewLifecycle
		 */
		public static final int MapAttrs_useViewLifecycle=12;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.rennobex.parkmenow.R.attr#zOrderOnTop}
		 * attribute's value can be found in the {@link #MapAttrs} array.
		 *
		 *
		 * @attr ref com.rennobex.parkmenow.R.styleable#MapAttrs_zOrderOnTop
		 */
		public static final int MapAttrs_zOrderOnTop=13;
	}
	public static final class xml {
		public static final int btn=0x7f040000;
		public static final int btn_background2_center=0x7f040001;
		public static final int btn_bg_l=0x7f040002;
		public static final int btn_bg_r=0x7f040003;
		public static final int btn_map_car=0x7f040004;
		public static final int btn_map_parking_refresh=0x7f040005;
		public static final int btn_parking=0x7f040006;
		public static final int pmn_widget=0x7f040007;
	}
}
