package hu.garvetro.weatherflow;

public final class R {
    public static final class anim {
        public static final int sun_effect=0x7f040000;
    }
    public static final class attr {
        public static final int about_button=0x7f01004f;

        public static final int about_email=0x7f01004c;

        public static final int about_emailaddress=0x7f010050;

        public static final int about_text=0x7f01004e;

        public static final int about_title=0x7f01004d;

        public static final int accentColor=0x7f01005e;

        public static final int addnewbutton=0x7f01003f;

        public static final int addnewcity_current_text=0x7f01003b;

        public static final int addnewcity_item=0x7f01003d;

        public static final int addnewcity_loading=0x7f010055;

        public static final int addnewcity_loadingbar=0x7f010056;

        public static final int basicOverlayColor=0x7f010019;

    	
        public static final int bg0=0x7f01001a;

    	
        public static final int centered=0x7f010004;

    	
        public static final int clipPadding=0x7f01000c;

    	
        public static final int daily_container=0x7f01002c;

        public static final int daily_day_text=0x7f01002f;

        public static final int daily_text_container=0x7f010031;

        public static final int daily_title_high=0x7f01002e;

        public static final int daily_title_image=0x7f010030;

        public static final int daily_title_low=0x7f01002d;

        public static final int datetime_am=0x7f010040;

    	
        public static final int datetime_date=0x7f01001e;

    	
        public static final int datetime_time=0x7f01001d;

    	
        public static final int details_description=0x7f01005a;

        public static final int details_icon=0x7f010057;

        public static final int details_title=0x7f010058;

        public static final int details_value=0x7f010059;

        public static final int fillColor=0x7f010005;

    	
        public static final int footerColor=0x7f01000d;

    	
        public static final int footerIndicatorHeight=0x7f010010;

        /**  Type of footer indicator
         */
        public static final int footerIndicatorStyle=0x7f01000f;

        public static final int footerIndicatorUnderlinePadding=0x7f010011;

        public static final int footerLineHeight=0x7f01000e;

        public static final int footerPadding=0x7f010012;

    	
        public static final int hour_title=0x7f010027;

        public static final int hourly_container=0x7f010028;

        public static final int hourly_degree_text=0x7f01002a;

        public static final int hourly_image_title=0x7f01002b;

        public static final int hourly_title_upper_container=0x7f010029;

        public static final int icsedit_bg=0x7f01003c;

        public static final int icsedit_edit=0x7f01003e;

        public static final int line_style=0x7f010038;

        public static final int loading_font=0x7f010053;

        public static final int loading_shine_color=0x7f010054;

        public static final int loading_sun_color=0x7f010052;

        public static final int location_city=0x7f01001b;

        public static final int location_container=0x7f010032;

        public static final int location_country=0x7f01001c;

        public static final int location_leftarrow=0x7f010034;

        public static final int location_refresh=0x7f010041;

        public static final int location_rightarrow=0x7f010035;

        public static final int location_settings=0x7f010033;

        public static final int orientation=0x7f010007;

        public static final int pageColor=0x7f010006;

        public static final int radius=0x7f010008;

        public static final int selectedBold=0x7f010014;

        public static final int selectedColor=0x7f010013;

        public static final int settings_div1=0x7f010042;

        public static final int settings_div2=0x7f010043;

        public static final int settings_div3=0x7f010044;

        public static final int settings_editfield=0x7f010036;

        public static final int settings_header1=0x7f010045;

        public static final int settings_header2=0x7f010046;

        public static final int settings_location_header=0x7f010047;

        public static final int settings_location_item_text=0x7f01004a;

        public static final int settings_location_item_text_selected=0x7f01004b;

        public static final int settings_newcity_bg=0x7f010037;

        public static final int settings_section_item_text=0x7f010048;

        public static final int settings_section_item_text_selected=0x7f010049;

        public static final int snap=0x7f010009;

    	
        public static final int strokeColor=0x7f01000a;

        public static final int strokeWidth=0x7f01000b;

        public static final int tab_indicator=0x7f010039;

        public static final int text=0x7f01005c;

    	
        public static final int textColor=0x7f010015;

    	
        public static final int textSize=0x7f010016;

        public static final int textunderline=0x7f01003a;

        public static final int themeColor=0x7f01005f;

        public static final int theme_color_main=0x7f010051;

        public static final int title=0x7f01005b;

    	
        public static final int titlePadding=0x7f010017;

    	
        public static final int topPadding=0x7f010018;

        /**  View pager indicators
         */
        public static final int vpiCirclePageIndicatorStyle=0x7f010000;

        public static final int vpiTabPageIndicatorStyle=0x7f010002;

        public static final int vpiTabTextStyle=0x7f010003;

        public static final int vpiTitlePageIndicatorStyle=0x7f010001;

    	
        public static final int weather_degree=0x7f010022;

        public static final int weather_icon_humidity=0x7f010025;

        public static final int weather_icon_wind=0x7f010026;

        public static final int weather_primary=0x7f010023;

        public static final int weather_secondary=0x7f010024;

    	
        public static final int weather_title=0x7f010020;

        public static final int weather_title_text=0x7f01001f;

        public static final int weather_title_tint=0x7f010021;

        public static final int forecast=0x7f010060;

        public static final int icon=0x7f01005d;
    }
    public static final class bool {
        public static final int default_circle_indicator_centered=0x7f090000;
        public static final int default_circle_indicator_snap=0x7f090001;

        public static final int default_title_indicator_selected_bold=0x7f090002;
    }
    public static final class color {
        public static final int background1_bl=0x7f080029;
        
        /**  Weather Flow 
         */
        public static final int daily_highest_indicator=0x7f08000e;
        public static final int daily_lowest_indicator=0x7f08000f;
        public static final int default_circle_indicator_fill_color=0x7f080008;
        public static final int default_circle_indicator_page_color=0x7f080009;
        public static final int default_circle_indicator_stroke_color=0x7f08000a;
        public static final int default_title_indicator_footer_color=0x7f08000b;
        public static final int default_title_indicator_selected_color=0x7f08000c;
        public static final int default_title_indicator_text_color=0x7f08000d;

        public static final int dummy_text_hourly_degree=0x7f080018;

        public static final int dummy_text_hourly_degree_bl=0x7f080030;

        public static final int hourly_highest_indicator=0x7f080010;

        public static final int hourly_lowest_indicator=0x7f080011;

        public static final int hourly_mincolor_bl=0x7f08003d;

        public static final int hourly_mincolor_wh=0x7f080028;

        public static final int settings_bg_bl=0x7f080042;
        public static final int settings_bg_wh=0x7f080041;

        public static final int text_addnewcity_autocomplete=0x7f080021;

        public static final int text_addnewcity_autocomplete_bl=0x7f08003a;

        public static final int text_addnewcity_current_location=0x7f08001f;

        public static final int text_addnewcity_list_element=0x7f080022;

        public static final int text_addnewcity_list_element_bl=0x7f08003b;

        public static final int text_daily_dayname=0x7f080014;

        public static final int text_daily_dayname_bl=0x7f08002c;

        public static final int text_daily_degree_high=0x7f080015;

        public static final int text_daily_degree_high_bl=0x7f08002d;

        public static final int text_daily_degree_low=0x7f080016;

        public static final int text_daily_degree_low_bl=0x7f08002e;

        public static final int text_datetime_date=0x7f08001e;

        public static final int text_datetime_date_bl=0x7f080036;

        public static final int text_datetime_time=0x7f08001d;

        public static final int text_datetime_time_bl=0x7f080035;

        public static final int text_hourly_hour=0x7f080017;

        public static final int text_hourly_hour_bl=0x7f08002f;

        public static final int text_location_city=0x7f080012;

        public static final int text_location_city_bl=0x7f08002a;

        public static final int text_location_city_img=0x7f08003e;

        public static final int text_location_country=0x7f080013;

        public static final int text_location_country_bl=0x7f08002b;

        public static final int text_location_country_img=0x7f08003f;

        public static final int text_settings_choice_element=0x7f080047;


        public static final int text_settings_location_item=0x7f080024;

        public static final int text_settings_location_item_bl=0x7f080037;

        public static final int text_settings_option_selected_bl=0x7f080038;

        public static final int text_settings_option_selected_wh=0x7f080026;

        public static final int text_settings_option_unselected_wh=0x7f080027;

        public static final int text_weather_main_degree=0x7f08001a;

        public static final int text_weather_main_degree_bl=0x7f080032;

        public static final int text_weather_main_primary=0x7f08001b;

        public static final int text_weather_main_primary_bl=0x7f080033;

        public static final int text_weather_main_secondary=0x7f08001c;

        public static final int text_weather_main_secondary_bl=0x7f080034;

        public static final int text_weather_main_secondary_img=0x7f080040;

        public static final int text_weather_main_title_bl=0x7f080031;

        public static final int text_weather_main_title_wh=0x7f080019;

        public static final int theme_blue_main_1=0x7f080044;

        public static final int theme_green_main_1=0x7f080045;

        public static final int theme_green_main_2=0x7f080046;

        public static final int theme_red_main_1=0x7f080043;

        public static final int view_addnewcity_current_divider=0x7f080020;

        public static final int view_addnewcity_current_divider_bl=0x7f080039;

        public static final int view_addnewcity_list_divider=0x7f080023;

        public static final int view_addnewcity_list_divider_bl=0x7f08003c;

        public static final int view_settings_location_divider=0x7f080025;

        public static final int vpi__background_holo_dark=0x7f080000;
        public static final int vpi__background_holo_light=0x7f080001;
        public static final int vpi__bright_foreground_disabled_holo_dark=0x7f080004;
        public static final int vpi__bright_foreground_disabled_holo_light=0x7f080005;
        public static final int vpi__bright_foreground_holo_dark=0x7f080002;
        public static final int vpi__bright_foreground_holo_light=0x7f080003;
        public static final int vpi__bright_foreground_inverse_holo_dark=0x7f080006;
        public static final int vpi__bright_foreground_inverse_holo_light=0x7f080007;
        public static final int vpi__dark_theme=0x7f080048;
        public static final int vpi__light_theme=0x7f080049;
    }
    public static final class dimen {
        public static final int default_circle_indicator_radius=0x7f0b0000;

        public static final int default_circle_indicator_stroke_width=0x7f0b0001;

        public static final int default_title_indicator_clip_padding=0x7f0b0002;

        public static final int default_title_indicator_footer_indicator_height=0x7f0b0004;

        public static final int default_title_indicator_footer_indicator_underline_padding=0x7f0b0005;

        public static final int default_title_indicator_footer_line_height=0x7f0b0003;

        public static final int default_title_indicator_footer_padding=0x7f0b0006;

        public static final int default_title_indicator_text_size=0x7f0b0007;

        public static final int default_title_indicator_title_padding=0x7f0b0008;

        public static final int default_title_indicator_top_padding=0x7f0b0009;

        public static final int degree_font_big=0x7f0b000e;

        public static final int degree_font_small=0x7f0b000d;

        public static final int details_side_margin=0x7f0b000f;

        public static final int title_font_biggest=0x7f0b000a;

        public static final int title_font_small=0x7f0b000b;

        public static final int title_font_smaller=0x7f0b000c;
    }
    public static final class drawable {
        public static final int add_button_bl=0x7f020000;

		public static final int add_button_normal=0x7f020001;

		public static final int add_button_pressed=0x7f020002;

		public static final int add_button_wh=0x7f020003;

		public static final int appwidget_dark_bg=0x7f020004;

		public static final int background0=0x7f020005;

		public static final int background0_bl=0x7f020006;

		public static final int background1=0x7f020007;

		public static final int background1_bl=0x7f020008;

		public static final int background1_img=0x7f020009;

		public static final int background2=0x7f02000a;

		public static final int background2_bl=0x7f02000b;

		public static final int background2_bl_blue=0x7f02000c;

		public static final int background2_bl_green=0x7f02000d;

		public static final int background2_bl_red=0x7f02000e;

		public static final int background2_wh_blue=0x7f02000f;

		public static final int background2_wh_green=0x7f020010;

		public static final int background2_wh_red=0x7f020011;

	public static final int background3_bl_blue=0x7f020012;
	public static final int background3_bl_green=0x7f020013;
	public static final int background3_bl_red=0x7f020014;
	public static final int background3_wh_blue=0x7f020015;
	public static final int background3_wh_green=0x7f020016;
	public static final int background3_wh_red=0x7f020017;
	public static final int background4_bl_blue=0x7f020018;
	public static final int background4_bl_green=0x7f020019;
	public static final int background4_bl_red=0x7f02001a;
	public static final int background4_wh_blue=0x7f02001b;
	public static final int background4_wh_green=0x7f02001c;
	public static final int background4_wh_red=0x7f02001d;
	public static final int background5_bl_blue=0x7f02001e;
	public static final int background5_bl_green=0x7f02001f;
	public static final int background5_bl_red=0x7f020020;
	public static final int background5_wh_blue=0x7f020021;
	public static final int background5_wh_green=0x7f020022;
	public static final int background5_wh_red=0x7f020023;
	public static final int background6=0x7f020024;
	public static final int background6_bl=0x7f020025;
	public static final int background7_bl_blue=0x7f020026;
	public static final int background7_bl_green=0x7f020027;
	public static final int background7_bl_red=0x7f020028;
	public static final int background7_wh_blue=0x7f020029;
	public static final int background7_wh_green=0x7f02002a;
	public static final int background7_wh_red=0x7f02002b;

	
		public static final int clod_small_scattered=0x7f02002c;

		public static final int cloud=0x7f02002d;

		public static final int cloud_freezing=0x7f02002e;

		public static final int cloud_secondary=0x7f02002f;

		public static final int cloud_small=0x7f020030;

		public static final int cloud_small_scattered=0x7f020031;

		public static final int color_blue=0x7f020032;

		public static final int color_green=0x7f020033;

		public static final int color_red=0x7f020034;

		public static final int corn=0x7f020035;

		public static final int corn_img=0x7f020036;

		public static final int dark_widget=0x7f020037;

		public static final int delete_mark=0x7f020038;

		public static final int dropdown_arrow_down=0x7f020039;

		public static final int dropdown_arrow_up=0x7f02003a;

		public static final int dummy_icon=0x7f02003b;

		public static final int dust_drop=0x7f02003c;

		public static final int edittext_bg=0x7f02003d;

		public static final int edittext_bg_bl=0x7f02003e;

		public static final int fog_item=0x7f02003f;

		public static final int freezing_icon_big=0x7f020040;

        public static final int haildrop=0x7f020041;

		public static final int haildrop_rain=0x7f020042;

		public static final int heavy_fog_item=0x7f020043;

		public static final int ic_launcher=0x7f020044;

		public static final int ic_pressure=0x7f020045;

		public static final int ice_crystals=0x7f020046;

		public static final int icon=0x7f020047;

        public static final int icon_day_length=0x7f020048;

		public static final int icon_gust=0x7f020049;

		public static final int icon_humidity=0x7f02004a;

		public static final int icon_humidity_bl=0x7f02004b;

		public static final int icon_humidity_bl_blue=0x7f02004c;

		public static final int icon_humidity_bl_red=0x7f02004d;

		public static final int icon_humidity_blue=0x7f02004e;

		public static final int icon_humidity_img=0x7f02004f;

		public static final int icon_humidity_red=0x7f020050;

		public static final int icon_percipation=0x7f020051;

		public static final int icon_refresh=0x7f020052;

		public static final int icon_refresh_img=0x7f020053;

		public static final int icon_setings=0x7f020054;

		public static final int icon_settings_img=0x7f020055;

		public static final int icon_sunrise=0x7f020056;

		public static final int icon_sunset=0x7f020057;

		public static final int icon_uv=0x7f020058;

		public static final int icon_visibility=0x7f020059;

		public static final int icon_wind=0x7f02005a;

		public static final int icon_wind_img=0x7f02005b;

		public static final int indicator_blue=0x7f02005c;

		public static final int indicator_blue_bl=0x7f02005d;

		public static final int indicator_green=0x7f02005e;

		public static final int indicator_green_bl=0x7f02005f;

		public static final int indicator_red=0x7f020060;

		public static final int indicator_red_bl=0x7f020061;

		public static final int left_arrow=0x7f020062;

		public static final int left_arrow_img=0x7f020063;

		public static final int light_fog_item=0x7f020064;

		public static final int light_widget=0x7f020065;
	
		public static final int logo_distinction_bl=0x7f020066;

		public static final int logo_distinction_wh=0x7f020067;

		public static final int moon=0x7f020068;

		public static final int moon_big=0x7f020069;

		public static final int moon_small=0x7f02006a;

		public static final int moon_smallest=0x7f02006b;

		public static final int pellet=0x7f02006c;

		public static final int raindrop=0x7f02006d;

		public static final int raindrop_drizzle=0x7f02006e;

		public static final int right_arrow=0x7f02006f;

		public static final int right_arrow_img=0x7f020070;

		public static final int roundrect2=0x7f020071;

		public static final int roundrect2_img=0x7f020072;

		public static final int screenshot_img=0x7f020073;

		public static final int screenshot_white=0x7f020074;

		public static final int settings_tab_indicator_blue=0x7f020075;

		public static final int settings_tab_indicator_blue_bl=0x7f020076;

		public static final int settings_tab_indicator_green=0x7f020077;

		public static final int settings_tab_indicator_green_bl=0x7f020078;

		public static final int settings_tab_indicator_red=0x7f020079;

		public static final int settings_tab_indicator_red_bl=0x7f02007a;

		public static final int smoked_glass60=0x7f02007b;

		public static final int snowdrop=0x7f02007c;

		public static final int splash_screen=0x7f02007d;

		public static final int sun=0x7f02007e;

		public static final int sun_big=0x7f02007f;

		public static final int sun_small=0x7f020080;

		public static final int sun_smallest=0x7f020081;

		public static final int tab_indicator_bl_unselected=0x7f020082;

		public static final int tab_indicator_wh_unselected=0x7f020083;

		public static final int text_underline=0x7f020084;

		public static final int text_underline_blue=0x7f020085;

		public static final int text_underline_red=0x7f020086;

		public static final int thunder=0x7f020087;

		
		public static final int vpi__tab_indicator=0x7f020088;

		public static final int vpi__tab_selected_focused_holo=0x7f020089;

		public static final int vpi__tab_selected_holo=0x7f02008a;

		public static final int vpi__tab_selected_pressed_holo=0x7f02008b;

		public static final int vpi__tab_unselected_focused_holo=0x7f02008c;

		public static final int vpi__tab_unselected_holo=0x7f02008d;

		public static final int vpi__tab_unselected_pressed_holo=0x7f02008e;
    }
    public static final class id {
        public static final int about_page_title=0x7f07009d;
        public static final int Clear=0x7f070010;
        public static final int Cloudy=0x7f07000f;

		public static final int Flurries=0x7f07000e;

		public static final int Fog=0x7f07000d;

		public static final int Freezingrain=0x7f07000c;

		public static final int Mostlycloudy=0x7f07000b;

		public static final int Mostlysunny=0x7f07000a;

		public static final int Rain=0x7f070009;

		public static final int Scatteredclouds=0x7f070008;

		public static final int Sleet=0x7f070007;

		public static final int Snow=0x7f070006;

		public static final int Thunderstorm=0x7f070005;

		public static final int about_page_email=0x7f070018;

		public static final int about_page_part1=0x7f070012;

		public static final int about_page_part2=0x7f070013;

		public static final int about_page_part4=0x7f070017;

		public static final int about_page_teamdistinction_link=0x7f07001b;

		public static final int about_report_error=0x7f07001a;

		public static final int about_upload_log=0x7f070019;

		public static final int addnewcity_edit1=0x7f07006a;

		public static final int addnewcity_image1=0x7f07006b;

		public static final int ampm=0x7f070049;

		public static final int bottomLine=0x7f070066;

		
		public static final int button_addnew_location=0x7f070029;

		public static final int cites_container=0x7f07001d;

		public static final int daily_container=0x7f070038;

		public static final int daily_day_switcher=0x7f070037;

		public static final int daily_root=0x7f070033;

		public static final int daily_scrollView=0x7f070032;

		public static final int daily_text_container=0x7f070035;

		public static final int daily_title_container=0x7f070034;

		public static final int date1=0x7f07004b;

		public static final int date_container=0x7f07004a;

		public static final int datetime_root_container=0x7f070047;

		public static final int day=0x7f070039;

		public static final int deg1=0x7f07003c;

		public static final int deg2=0x7f07003b;

		public static final int deg3=0x7f07003e;

		public static final int deg4=0x7f07003f;

		public static final int description_layout=0x7f070011;

		public static final int details_description_tv=0x7f070052;

		public static final int details_div1=0x7f07004c;

		public static final int details_div2=0x7f070053;

		public static final int details_div3=0x7f070059;

		public static final int details_div4=0x7f07005f;

		public static final int details_element_day_length=0x7f07005d;

		public static final int details_element_gust=0x7f070057;

		public static final int details_element_precip=0x7f070055;

		public static final int details_element_pressure=0x7f070056;

		public static final int details_element_sunrise=0x7f07005b;

		public static final int details_element_sunset=0x7f07005c;

		public static final int details_element_uv=0x7f07005e;

		public static final int details_element_visibility=0x7f070058;

		public static final int details_icon=0x7f070061;

		public static final int details_main_text1=0x7f07004e;

		public static final int details_main_text2=0x7f07004f;

		public static final int details_main_text3=0x7f070050;

		public static final int details_main_text4=0x7f070051;

		public static final int details_root_1=0x7f07004d;

		public static final int details_root_2=0x7f070054;

		public static final int details_root_3=0x7f07005a;

		public static final int details_title=0x7f070062;

		public static final int details_value=0x7f070063;

		public static final int details_view_root=0x7f070060;

		public static final int div_bottom=0x7f070028;

		public static final int div_upper=0x7f070026;

		public static final int empty1=0x7f07002f;

		public static final int error=0x7f070064;

		public static final int error1=0x7f070030;

		
		public static final int footer=0x7f070085;

		public static final int horizontal=0x7f070000;
		
		
		public static final int hourly_root=0x7f070068;

		public static final int hourly_scroll_root=0x7f070067;

		public static final int hourly_text_container=0x7f07003d;

		public static final int hourly_title_container=0x7f070069;

		public static final int humidity_container=0x7f07006d;

		
		
		public static final int iCSTextView1=0x7f07001c;

		public static final int icon=0x7f07003a;

		public static final int icon_refresh=0x7f070076;

		public static final int icon_settings=0x7f07007f;

		public static final int image=0x7f07002d;
	
		public static final int image1=0x7f070087;

		public static final int image_title=0x7f070040;

		public static final int indicator=0x7f07002e;

		public static final int left_arrow=0x7f070077;

		public static final int loading1=0x7f070031;

		public static final int loading_root_container=0x7f070074;

		public static final int location_item_image=0x7f070080;

		public static final int location_item_image_press=0x7f070081;

		public static final int location_switcher_root=0x7f070075;

		public static final int lower_indicator=0x7f070043;

		public static final int mainRootLayout=0x7f07002b;

		public static final int main_content_layout=0x7f070020;

		public static final int main_frame=0x7f070021;

		public static final int main_root_layout=0x7f07001e;

		public static final int main_root_scroll=0x7f07001f;

		public static final int main_scroll=0x7f070022;

		public static final int menuitem_about=0x7f07009b;

		public static final int menuitem_reportErrorEmail=0x7f07009a;

		public static final int menuitem_sendlog=0x7f070099;

		public static final int menuitem_settings=0x7f07009c;

		public static final int none=0x7f070002;

		public static final int pager=0x7f07002a;

		public static final int rate_button_tview=0x7f070014;

		public static final int right_arrow=0x7f07007e;

		public static final int scroll1=0x7f070027;

		public static final int section_options=0x7f070084;

		public static final int section_subtitle=0x7f070083;

		public static final int section_title=0x7f070082;

		public static final int segment_container=0x7f070023;

		public static final int settings_location_info=0x7f070024;

		public static final int settings_locations_title1=0x7f070025;

		public static final int share_button_text_tview=0x7f070015;

		public static final int share_button_tview=0x7f070016;

         public static final int text1=0x7f070036;

        public static final int small_image1=0x7f070088;

        public static final int small_image2=0x7f070089;

		public static final int text=0x7f07002c;

		public static final int text_degree=0x7f070044;

		public static final int text_degree_high=0x7f070045;

		public static final int text_degree_low=0x7f070046;

		public static final int text_humidity=0x7f07006e;

		public static final int text_humidity_secondary=0x7f07006f;

		public static final int text_root_container=0x7f070078;

		public static final int text_wind=0x7f070071;

		public static final int text_wind_secondary=0x7f070072;

		public static final int text_wind_subtitle=0x7f070073;

		public static final int time=0x7f070048;

		public static final int topLine=0x7f070065;

		public static final int triangle=0x7f070003;

		public static final int underline=0x7f070004;

		public static final int upper_container=0x7f070041;

		public static final int upper_indicator=0x7f070042;

public static final int text2=0x7f07007b;

		  public static final int text_town=0x7f070079;

		  public static final int text_country=0x7f07007a;

		  public static final int text_town2=0x7f07007c;

		  public static final int text_country2=0x7f07007d;

        public static final int vertical=0x7f070001;

		public static final int weather_main_root_container=0x7f070086;

		public static final int weather_main_subcontainer=0x7f07006c;

		public static final int weather_title=0x7f07008a;

		public static final int weather_title_root=0x7f07008b;

		public static final int weather_title_switch=0x7f07008c;

		public static final int widget=0x7f07008d;

		public static final int widget_container_degree=0x7f070091;

		public static final int widget_container_title=0x7f070096;

		public static final int widget_degree1=0x7f070092;

		public static final int widget_degree2=0x7f070094;

		public static final int widget_degree3=0x7f070095;

		public static final int widget_forecast=0x7f07008e;

		public static final int widget_forecast_accent=0x7f07008f;

		public static final int widget_forecast_dark=0x7f070090;

		public static final int widget_location=0x7f070097;

		public static final int widget_title_big=0x7f070098;

		public static final int widget_container_subdegree=0x7f070093;

		public static final int wind_container=0x7f070070;
    }
    public static final class integer {
        public static final int default_circle_indicator_orientation=0x7f0a0000;
        public static final int default_title_indicator_footer_indicator_style=0x7f0a0001;
    }
    public static final class layout {
        public static final int activity_about=0x7f030000;

		public static final int activity_add_city=0x7f030001;

		public static final int activity_img_main=0x7f030002;

		public static final int activity_main=0x7f030003;

		public static final int day_img_tile=0x7f030004;

		public static final int day_tile=0x7f030005;

		public static final int divider_details=0x7f030006;

		public static final int divider_location=0x7f030007;

		public static final int fragment_settings_display=0x7f030008;
		public static final int fragment_settings_locations=0x7f030009;
		public static final int fragment_tabs_pager=0x7f03000a;
		public static final int hour_tile=0x7f03000b;
		public static final int main=0x7f03000c;
		public static final int settings_section_image_big_item=0x7f03000d;
		public static final int settings_section_image_small_item=0x7f03000e;
		public static final int settings_section_simple_item=0x7f03000f;
		public static final int simple_tabs=0x7f030010;
		public static final int textview_addnewcity_item=0x7f030011;
		public static final int view_addnewcity_divider=0x7f030012;
		public static final int view_addnewcity_loading=0x7f030013;
		public static final int view_current_location=0x7f030014;
		public static final int view_daily=0x7f030015;
		public static final int view_daily_container=0x7f030016;
		public static final int view_daily_hour_text=0x7f030017;
		public static final int view_daily_img=0x7f030018;
		public static final int view_daily_item=0x7f030019;
		public static final int view_daily_title=0x7f03001a;
		public static final int view_datetime=0x7f03001b;
		public static final int view_detail_view=0x7f03001c;
		public static final int view_details_element=0x7f03001d;
		public static final int view_error=0x7f03001e;
		public static final int view_hourly=0x7f03001f;
		public static final int view_hourly_container=0x7f030020;
		public static final int view_hourly_hour_text=0x7f030021;
		public static final int view_hourly_title=0x7f030022;
		public static final int view_ics_textview=0x7f030023;
		public static final int view_img_sec_text_block=0x7f030024;
		public static final int view_loading=0x7f030025;
		public static final int view_loading_layout=0x7f030026;
		public static final int view_location_switcher2=0x7f030027;
		public static final int view_locations_item=0x7f030028;
		public static final int view_settings_section=0x7f030029;
		public static final int view_weather_main=0x7f03002a;
		public static final int view_weather_main_img=0x7f03002b;
		public static final int view_weather_title=0x7f03002c;
		public static final int view_weather_title_dropdown=0x7f03002d;

        public static final int vpi__tab=0x7f03002e;

        public static final int widget_layout_bl=0x7f03002f;

        public static final int widget_layout_bl_blue=0x7f030030;

        public static final int widget_layout_bl_green=0x7f030031;

        public static final int widget_layout_bl_red=0x7f030032;

        public static final int widget_layout_smoked_blue=0x7f030033;

        public static final int widget_layout_smoked_green=0x7f030034;

        public static final int widget_layout_smoked_red=0x7f030035;

        public static final int widget_layout_wh=0x7f030036;

        public static final int widget_layout_wh_blue=0x7f030037;

        public static final int widget_layout_wh_green=0x7f030038;

        public static final int widget_layout_wh_red=0x7f030039;
    }
    public static final class menu {
        public static final int menu_about=0x7f0d0000;

		public static final int menu_wfmenu=0x7f0d0001;
    }
    public static final class string {
    	
        public static final int about_if_you_have_any_suggestions=0x7f060067;

        public static final int about_if_you_like_weatherflow=0x7f060033;

        public static final int about_if_youve_enjoyed=0x7f060023;

        public static final int about_please_take_a_moment_and_rate=0x7f06000d;

        public static final int about_privacy_policy=0x7f060065;

        public static final int about_rate_weatherflow=0x7f060089;

        
        public static final int about_report_error=0x7f06001f;

        public static final int about_share_weatherflow=0x7f06003d;

        public static final int about_upload_log=0x7f060050;

        public static final int about_we_create_amazing=0x7f060078;

        public static final int about_weather_flow_is_an_application_designed=0x7f060028;

        public static final int about_weather_flow_was_created=0x7f060085;

        public static final int about_weather_flow_was_developed=0x7f060001;

        public static final int about_weatherflow_was_created_for_people=0x7f060057;


        public static final int about_you_can_get_in_touch=0x7f060014;

        
        public static final int app_name=0x7f060000;

        
        public static final int crash_toast_text=0x7f060009;

        
        public static final int dialog_allow=0x7f06003f;

        public static final int dialog_allow_location_to_be_used=0x7f060077;

        public static final int dialog_application_is_not_licensed=0x7f060008;

        
        public static final int dialog_background_task_error_title=0x7f060029;

        
        public static final int dialog_dont_allow=0x7f060054;

        
        public static final int dialog_failed_to_retrieve_network=0x7f060068;

        public static final int dialog_failed_to_start_background_task=0x7f06000f;

        public static final int dialog_if_allowed=0x7f060048;

        
        public static final int dialog_live_tile_wont_update=0x7f06003a;

        public static final int dialog_try_again=0x7f06002a;

        public static final int dialog_upload_error_log=0x7f060059;

        public static final int error_failed_fix_location=0x7f06004f;

        public static final int livetile_about_the=0x7f060043;

        public static final int livetile_about_the_same=0x7f06005b;

        public static final int livetile_coolean=0x7f06007f;

        public static final int livetile_same=0x7f060075;

        public static final int livetile_today_will_be_as=0x7f06004e;

        public static final int livetile_today_will_be_than=0x7f06001d;

        public static final int livetile_umbrealla_good_idea=0x7f060061;

        public static final int livetile_umbrealla_not_needed=0x7f060091;

        public static final int livetile_warmer=0x7f06004d;

        public static final int main_daily=0x7f060012;

        
        public static final int main_details_chance_of_precip=0x7f06006a;

        public static final int main_details_feels_like=0x7f060022;

        public static final int main_details_gust=0x7f060013;

        public static final int main_details_length_of_day=0x7f06007d;

        public static final int main_details_max=0x7f060088;

        public static final int main_details_min=0x7f060086;

        public static final int main_details_precipitation=0x7f060066;

        public static final int main_details_pressure=0x7f06002f;

        public static final int main_details_sunrise=0x7f060062;

        public static final int main_details_sunset=0x7f060030;

        public static final int main_details_uv_index=0x7f060002;

        public static final int main_details_visibility=0x7f06001a;

        public static final int main_error_error_occured=0x7f060073;

        public static final int main_error_network_error=0x7f060004;

        public static final int main_error_try_again_later=0x7f060031;

        public static final int main_error_while_attempting_server=0x7f060049;

        public static final int main_error_while_downloading=0x7f06007c;

        public static final int main_hourly=0x7f06002c;

        public static final int main_loading_weather_for=0x7f060040;

        public static final int main_pin_out=0x7f060072;

        public static final int main_winddir_east=0x7f060007;

        public static final int main_winddir_north=0x7f06001c;

        public static final int main_winddir_northeast=0x7f06000a;

        public static final int main_winddir_northwest=0x7f060081;

        public static final int main_winddir_south=0x7f06008b;

        public static final int main_winddir_southeast=0x7f06008e;

        public static final int main_winddir_southwest=0x7f06008c;

        public static final int main_winddir_west=0x7f06001e;

        public static final int main_your_location=0x7f06007b;

        //Main page locations
        public static final int mainpage_current_location=0x7f06008d;

        public static final int mainpage_failed_to_load=0x7f06004c;

        public static final int mainpage_loading_weather_for=0x7f060095;

        public static final int mainpage_location_not_available=0x7f060094;

        public static final int market_livetile=0x7f06006c;

        public static final int market_small_description1=0x7f06006b;

        public static final int market_small_description2=0x7f060069;

        public static final int market_subparagraph_contact_us=0x7f060070;

        public static final int market_subparagraph_design=0x7f06005d;

        public static final int market_subparagraph_internal_storage=0x7f06007a;

        public static final int market_subparagraph_tablet=0x7f06008f;

        public static final int market_subparagraph_weather_information=0x7f06006e;

        public static final int market_subparagraph_widget=0x7f060025;

        public static final int market_subtitle_contact_us=0x7f060015;

        public static final int market_subtitle_design=0x7f060079;

        public static final int market_subtitle_internal_storage=0x7f060039;

        public static final int market_subtitle_tablet=0x7f060010;

        public static final int market_subtitle_weather_information=0x7f060037;

        public static final int market_subtitle_widget=0x7f060084;

        public static final int menu_about=0x7f060024;

        public static final int menu_settings=0x7f060020;

        public static final int menu_unpin=0x7f060036;

        public static final int privacy_contacting_the_app_developers=0x7f060019;

        public static final int privacy_if_you_have_any_questions_about=0x7f060018;

        public static final int privacy_in_order_to_provide_you=0x7f06005a;

        public static final int privacy_information_collected=0x7f060092;

        public static final int privacy_to_provide_locationbased=0x7f060064;

        public static final int settings_12h=0x7f060058;

        public static final int settings_1hour=0x7f06002d;

        public static final int settings_24h=0x7f060087;

        public static final int settings_3hours=0x7f06002b;

        public static final int settings_6hours=0x7f060021;

        public static final int settings_add_new=0x7f060038;

        public static final int settings_available=0x7f060041;

        public static final int settings_background=0x7f06003b;

        public static final int settings_currently_added=0x7f06005e;

        public static final int settings_dark=0x7f06001b;

        public static final int settings_display=0x7f060035;

        public static final int settings_holo_blue=0x7f060083;

        public static final int settings_holo_green=0x7f060027;

        public static final int settings_holo_red=0x7f060052;

        public static final int settings_imperial=0x7f06005c;

        public static final int settings_kmh=0x7f060055;

        public static final int settings_language=0x7f060093;

        public static final int settings_last_updated_on_format=0x7f060003;

        public static final int settings_light=0x7f060080;

        public static final int settings_live_tile_back_page=0x7f060032;

        public static final int settings_location_services=0x7f06000b;

        public static final int settings_locations=0x7f06000c;

        public static final int settings_manual_refresh=0x7f060026;

        public static final int settings_metric=0x7f060017;

        public static final int settings_metro=0x7f060044;

        public static final int settings_mph=0x7f060011;

        public static final int settings_no_data=0x7f060076;

        public static final int settings_non_available=0x7f060063;

        public static final int settings_none=0x7f060051;

        public static final int settings_off=0x7f060005;

        public static final int settings_on=0x7f060034;

        public static final int settings_refresh_rate=0x7f06004b;

        public static final int settings_rich=0x7f060047;

        public static final int settings_search_for_a_city=0x7f06000e;

        public static final int settings_theme=0x7f06006d;

        public static final int settings_theme_color=0x7f060074;

        public static final int settings_theme_lightness=0x7f06008a;

        public static final int settings_timeformat=0x7f060042;

        public static final int settings_trial_version=0x7f060046;

        public static final int settings_typographic=0x7f06007e;

        public static final int settings_units=0x7f06002e;

        public static final int settings_use_current_location=0x7f060090;

        public static final int settings_yesterday_comparision=0x7f06005f;

        public static final int splashscreen_amazing_live_tile=0x7f060045;

        public static final int splashscreen_buy_weatherflow=0x7f06003e;

        public static final int splashscreen_continue_trial=0x7f060071;

        public static final int splashscreen_did_you_like=0x7f060060;

        public static final int splashscreen_trial_mode_expired=0x7f060056;

        public static final int splashscreen_two_apps=0x7f06006f;

        public static final int splashscreen_worldwide_locations=0x7f060053;

        public static final int splashscreen_you_can_launch=0x7f060016;

        public static final int trialpage_days=0x7f060006;

        public static final int trialpage_expires_in=0x7f060082;

        public static final int trialpage_less_than_a_day=0x7f06004a;

        public static final int widgetconfigure_note=0x7f06003c;
    }
    public static final class style {
        public static final int CustomTabPageIndicator_Black_Blue = 0x7f0c0083;
        public static final int CustomTabPageIndicator_Black_Green = 0x7f0c0085;
        public static final int CustomTabPageIndicator_Black_Red = 0x7f0c0084;

    	public static final int CustomTabPageIndicator_Black_Text = 0x7f0c0087;
    	
		public static final int CustomTabPageIndicator_Blue = 0x7f0c0080;
		public static final int CustomTabPageIndicator_Green = 0x7f0c0082;
		public static final int CustomTabPageIndicator_Red = 0x7f0c0081;

    	
    	public static final int CustomTabPageIndicator_Text = 0x7f0c0086;

        public static final int TextAppearance_TabPageIndicator=0x7f0c0006;

        public static final int Theme_PageIndicatorDefaults=0x7f0c0000;

        public static final int WFTheme = 0x7f0c00cb;

        public static final int WFTheme_Black = 0x7f0c00cd;

        public static final int WFTheme_Black_Blue = 0x7f0c00d3;

        public static final int WFTheme_Black_Green = 0x7f0c00d2;

        public static final int WFTheme_Black_Red = 0x7f0c00d4;

        public static final int WFTheme_Img = 0x7f0c00ce;

        public static final int WFTheme_Light = 0x7f0c00cc;

        public static final int WFTheme_Light_Blue = 0x7f0c00d0;

        public static final int WFTheme_Light_Green = 0x7f0c00cf;

        public static final int WFTheme_Light_Red = 0x7f0c00d1;

        
        public static final int Widget=0x7f0c0001;

        public static final int Widget_CirclePageIndicator=0x7f0c0002;

        public static final int Widget_TabPageIndicator=0x7f0c0004;

        public static final int Widget_TabPageIndicator_Text=0x7f0c0005;

        public static final int Widget_TitlePageIndicator=0x7f0c0003;

        
        public static final int about_button=0x7f0c00b5;

        public static final int about_button_bl=0x7f0c00b7;

        public static final int about_button_bl_blue=0x7f0c00bb;

        public static final int about_button_bl_green=0x7f0c00b9;

        public static final int about_button_bl_red=0x7f0c00bd;

        public static final int about_button_wh=0x7f0c00b6;

        public static final int about_button_wh_blue=0x7f0c00ba;

        public static final int about_button_wh_green=0x7f0c00b8;

        public static final int about_button_wh_red=0x7f0c00bc;

        public static final int about_email_bl=0x7f0c00b0;

        public static final int about_email_wh=0x7f0c00af;

        public static final int about_emailaddress_bl=0x7f0c00b2;

        public static final int about_emailaddress_wh=0x7f0c00b1;

        public static final int about_text_bl=0x7f0c00ae;

        public static final int about_text_wh=0x7f0c00ad;

        public static final int about_title_bl=0x7f0c00b4;

        public static final int about_title_wh=0x7f0c00b3;

        public static final int addnewbutton_bl=0x7f0c00a8;

        public static final int addnewbutton_wh=0x7f0c00a7;

        //Add new city activity
        public static final int addnewcity_current_text_blue=0x7f0c0096;

        public static final int addnewcity_current_text_green=0x7f0c0095;

        public static final int addnewcity_current_text_red=0x7f0c0097;

        public static final int addnewcity_item_bl=0x7f0c009e;

        public static final int addnewcity_item_wh=0x7f0c009d;

        public static final int addnewcity_loading_bl=0x7f0c00aa;

        public static final int addnewcity_loading_wh=0x7f0c00a9;

        public static final int addnewcity_loadingbar_bl=0x7f0c00ac;

        public static final int addnewcity_loadingbar_wh=0x7f0c00ab;

        //Main page styles
        public static final int daily_container_bl_blue=0x7f0c0039;

        public static final int daily_container_bl_green=0x7f0c0037;

        public static final int daily_container_bl_red=0x7f0c003b;

        public static final int daily_container_wh_blue=0x7f0c0038;

        public static final int daily_container_wh_green=0x7f0c0036;

        public static final int daily_container_wh_red=0x7f0c003a;

        
    	
        public static final int daily_day_text=0x7f0c0042;

        public static final int daily_day_text_bl=0x7f0c0044;

        public static final int daily_day_text_wh=0x7f0c0043;

    	
        public static final int daily_text_container=0x7f0c0048;

        public static final int daily_text_container_bl_blue=0x7f0c004c;

        public static final int daily_text_container_bl_green=0x7f0c004a;

        public static final int daily_text_container_bl_red=0x7f0c004e;

        public static final int daily_text_container_wh_blue=0x7f0c004b;

        public static final int daily_text_container_wh_green=0x7f0c0049;

        public static final int daily_text_container_wh_red=0x7f0c004d;

    	
        public static final int daily_title=0x7f0c003c;

    	
        public static final int daily_title_high_blue=0x7f0c0040;

        public static final int daily_title_high_green=0x7f0c003f;

        public static final int daily_title_high_red=0x7f0c0041;

    	
        public static final int daily_title_image=0x7f0c0045;

        public static final int daily_title_image_bl=0x7f0c0047;

        public static final int daily_title_image_wh=0x7f0c0046;

    	
        public static final int daily_title_low_bl=0x7f0c003e;

        public static final int daily_title_low_wh=0x7f0c003d;

    	
        public static final int datetime_am_blue=0x7f0c0015;

        public static final int datetime_am_green=0x7f0c0014;

        public static final int datetime_am_img=0x7f0c0017;

        public static final int datetime_am_red=0x7f0c0016;

    	
        public static final int datetime_date_bl=0x7f0c0013;

        public static final int datetime_date_img=0x7f0c0076;

        public static final int datetime_date_wh=0x7f0c0012;

    	
        public static final int datetime_time=0x7f0c000e;

        public static final int datetime_time_blue=0x7f0c0010;

        public static final int datetime_time_green=0x7f0c000f;

        public static final int datetime_time_img=0x7f0c0075;

        public static final int datetime_time_red=0x7f0c0011;

    	
        public static final int details_description_bl=0x7f0c00c5;

        public static final int details_description_wh=0x7f0c00c1;

        public static final int details_icon_bl=0x7f0c00c2;

        public static final int details_icon_wh=0x7f0c00be;

        public static final int details_title_bl=0x7f0c00c3;

        public static final int details_title_wh=0x7f0c00bf;

        public static final int details_value_bl=0x7f0c00c4;

        public static final int details_value_wh=0x7f0c00c0;

    	
        public static final int hour_title=0x7f0c002c;

        public static final int hour_title_bl=0x7f0c002d;

        public static final int hour_title_wh=0x7f0c002e;

    	
        public static final int hourly_container=0x7f0c002f;

        public static final int hourly_container_bl_blue=0x7f0c0033;

        public static final int hourly_container_bl_green=0x7f0c0031;

        public static final int hourly_container_bl_red=0x7f0c0035;

        public static final int hourly_container_wh_blue=0x7f0c0032;

        public static final int hourly_container_wh_green=0x7f0c0030;

        public static final int hourly_container_wh_red=0x7f0c0034;

    	
        public static final int hourly_degree_text=0x7f0c005d;

    	
        public static final int hourly_image_title=0x7f0c0056;

        public static final int hourly_image_title_bl_blue=0x7f0c005c;

        public static final int hourly_image_title_bl_green=0x7f0c0058;

        public static final int hourly_image_title_bl_red=0x7f0c005a;

        public static final int hourly_image_title_wh_blue=0x7f0c005b;

        public static final int hourly_image_title_wh_green=0x7f0c0057;

        public static final int hourly_image_title_wh_red=0x7f0c0059;

    	
        public static final int hourly_title_upper_container=0x7f0c004f;

        public static final int hourly_title_upper_container_bl_blue=0x7f0c0053;

        public static final int hourly_title_upper_container_bl_green=0x7f0c0051;

        public static final int hourly_title_upper_container_bl_red=0x7f0c0055;

        public static final int hourly_title_upper_container_wh_blue=0x7f0c0052;

        public static final int hourly_title_upper_container_wh_green=0x7f0c0050;

        public static final int hourly_title_upper_container_wh_red=0x7f0c0054;

    	
        public static final int ics_edittext_underline_blue=0x7f0c00a0;

        public static final int ics_edittext_underline_green=0x7f0c009f;

        public static final int ics_edittext_underline_red=0x7f0c00a3;

        public static final int icsedit_bg_bl=0x7f0c00a2;

        public static final int icsedit_bg_wh=0x7f0c00a1;

        public static final int icsedit_edit=0x7f0c00a4;

        public static final int icsedit_edit_bl=0x7f0c00a6;

        public static final int icsedit_edit_wh=0x7f0c00a5;

        public static final int line_style_wh=0x7f0c007f;

        public static final int loading_text=0x7f0c0088;

        public static final int loading_text_bl=0x7f0c008a;

        public static final int loading_text_img=0x7f0c008b;

        public static final int loading_text_wh=0x7f0c0089;

        //Main activity locations properties
        public static final int location_container_bl=0x7f0c0069;

        public static final int location_container_img=0x7f0c006a;

        public static final int location_container_wh=0x7f0c0068;

        public static final int location_leftarrow=0x7f0c0071;

        public static final int location_leftarrow_img=0x7f0c0072;

        public static final int location_refresh=0x7f0c006f;

        public static final int location_refresh_img=0x7f0c0070;

        public static final int location_rightarrow=0x7f0c0073;

        public static final int location_rightarrow_img=0x7f0c0074;

        public static final int location_settings=0x7f0c006d;

        public static final int location_settings_img=0x7f0c006e;

        public static final int location_text_city_blue=0x7f0c000a;

        public static final int location_text_city_green=0x7f0c0009;

        public static final int location_text_city_img=0x7f0c006b;

        public static final int location_text_city_red=0x7f0c000b;

        public static final int location_text_country_bl=0x7f0c000d;

        public static final int location_text_country_img=0x7f0c006c;

        public static final int location_text_country_wh=0x7f0c000c;

        public static final int main_background_bl=0x7f0c0008;

        public static final int main_background_wh=0x7f0c0007;

        public static final int settings_div1_bl=0x7f0c0098;

        public static final int settings_div1_wh=0x7f0c008c;

        public static final int settings_div2_bl=0x7f0c0099;

        public static final int settings_div2_wh=0x7f0c008d;

        public static final int settings_div3_blue=0x7f0c008f;

        public static final int settings_div3_green=0x7f0c008e;

        public static final int settings_div3_red=0x7f0c0090;

        public static final int settings_editfield_wh=0x7f0c007e;

        public static final int settings_header1_bl=0x7f0c009a;

        public static final int settings_header1_wh=0x7f0c0091;

        public static final int settings_header2_bl=0x7f0c009b;

        public static final int settings_header2_wh=0x7f0c009c;

        public static final int settings_location_header_blue=0x7f0c0093;

        public static final int settings_location_header_green=0x7f0c0092;

        public static final int settings_location_header_red=0x7f0c0094;

        public static final int settings_newcity_bg_bl=0x7f0c007d;

        public static final int settings_newcity_bg_wh=0x7f0c007c;

        public static final int time_switcher_element=0x7f0c007b;

        public static final int weather_degree_blue=0x7f0c0028;

        public static final int weather_degree_green=0x7f0c0027;

        public static final int weather_degree_img=0x7f0c007a;

        public static final int weather_degree_red=0x7f0c0029;

        public static final int weather_icon_humidity=0x7f0c0065;

        public static final int weather_icon_humidity_bl=0x7f0c0067;

        public static final int weather_icon_humidity_wh=0x7f0c0066;

        public static final int weather_icon_wind=0x7f0c005e;

        public static final int weather_icon_wind_bl_blue=0x7f0c0062;

        public static final int weather_icon_wind_bl_green=0x7f0c0060;

        public static final int weather_icon_wind_bl_red=0x7f0c0064;

        public static final int weather_icon_wind_wh_blue=0x7f0c0061;

        public static final int weather_icon_wind_wh_green=0x7f0c005f;

        public static final int weather_icon_wind_wh_red=0x7f0c0063;

        public static final int weather_primary_bl=0x7f0c002b;

        public static final int weather_primary_img=0x7f0c0079;

        public static final int weather_primary_wh=0x7f0c0026;

        public static final int weather_secondary_bl=0x7f0c002a;

        public static final int weather_secondary_img=0x7f0c0078;

        public static final int weather_secondary_wh=0x7f0c0025;

        public static final int weather_text=0x7f0c0022;

        public static final int weather_text_primary=0x7f0c0023;

        public static final int weather_text_secondary=0x7f0c0024;

        public static final int weather_title=0x7f0c001b;

        public static final int weather_title_bl=0x7f0c00c9;

        public static final int weather_title_bl_blue=0x7f0c001e;

        public static final int weather_title_bl_green=0x7f0c001c;

        public static final int weather_title_bl_red=0x7f0c0020;

        public static final int weather_title_img=0x7f0c0077;

        public static final int weather_title_text=0x7f0c0018;

        public static final int weather_title_text_bl=0x7f0c001a;

        public static final int weather_title_text_wh=0x7f0c0019;

        public static final int weather_title_tint_blue=0x7f0c00c6;

        public static final int weather_title_tint_green=0x7f0c00c8;

        public static final int weather_title_tint_red=0x7f0c00c7;

        public static final int weather_title_wh=0x7f0c00ca;

        public static final int weather_title_wh_blue=0x7f0c001f;

        public static final int weather_title_wh_green=0x7f0c001d;

        public static final int weather_title_wh_red=0x7f0c0021;
    }
    public static final class styleable {
        public static final int[] CirclePageIndicator = { 0x7f010004, 0x7f010005,
        	0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a,
        	0x7f01000b };
        //Circle Page Indicators
    	public static final int CirclePageIndicator_centered = 0x00000000;
    	public static final int CirclePageIndicator_fillColor = 0x00000001;
    	public static final int CirclePageIndicator_orientation = 0x00000003;
    	public static final int CirclePageIndicator_pageColor = 0x00000002;
    	public static final int CirclePageIndicator_radius = 0x00000004;

    	public static final int CirclePageIndicator_snap = 0x00000005;

    	public static final int CirclePageIndicator_strokeColor = 0x00000006;

    	public static final int CirclePageIndicator_strokeWidth = 0x00000007;

    	
        public static final int[] DetailsElement = { 0x7f01005b, 0x7f01005c, 0x7f01005d };

        public static final int DetailsElement_icon = 2;

        public static final int DetailsElement_text = 1;

        public static final int DetailsElement_title = 0;

        public static final int[] ForecastView = { 0x7f01005e, 0x7f01005f, 0x7f010060 };

        public static final int ForecastView_accentColor = 0x00000000;

        public static final int ForecastView_forecast = 0x00000002;

        public static final int ForecastView_themeColor = 0x00000001;
        //Title Page Indicator
        public static final int[] TitlePageIndicator = { 0x7f01000c, 0x7f01000d,
        	0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012,
        	0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017,
        	0x7f010018 };
        public static final int TitlePageIndicator_clipPadding = 0x00000000;

        public static final int TitlePageIndicator_footerColor = 0x00000001;

        public static final int TitlePageIndicator_footerIndicatorHeight = 0x00000004;

        public static final int TitlePageIndicator_footerIndicatorStyle = 0x00000003;

        public static final int TitlePageIndicator_footerIndicatorUnderlinePadding = 0x00000005;

        public static final int TitlePageIndicator_footerLineHeight = 0x00000002;

        public static final int TitlePageIndicator_footerPadding = 0x00000006;

        public static final int TitlePageIndicator_selectedBold = 0x00000008;

        public static final int TitlePageIndicator_selectedColor = 0x00000007;

        public static final int TitlePageIndicator_textColor = 0x00000009;

        public static final int TitlePageIndicator_textSize = 0x0000000a;

        public static final int TitlePageIndicator_titlePadding = 0x0000000b;

        public static final int TitlePageIndicator_topPadding = 0x0000000c;

        public static final int[] ViewPagerIndicator = { 0x7f010000, 0x7f010001,
        	0x7f010002, 0x7f010003 };
        public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;

        public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 2;

        public static final int ViewPagerIndicator_vpiTabTextStyle = 3;

        public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 1;
    }
    public static final class xml {
        public static final int home_screen_widget_bl=0x7f050000;

        public static final int home_screen_widget_smoked=0x7f050001;

        public static final int home_screen_widget_wh=0x7f050002;
    }
}
