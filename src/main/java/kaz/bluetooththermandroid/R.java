package kaz.bluetooththermandroid;

/** Wrapper for application resources. */
public final class R {
	
	public static final class array { 
        public static final int locations=0x7f050000;
        public static final int reminder_types=0x7f050001;
    }
    public static final class anim { 
        public static final int slide_in_down=0x7f040000;
        public static final int slide_in_right=0x7f040001;
        public static final int slide_out_left=0x7f040002;
        public static final int slide_out_up=0x7f040003;
    }
	
	public static final class attr {

        public static final int aspectRatioX = 0x7f010002;
        public static final int aspectRatioY = 0x7f010003;
        public static final int fixAspectRatio = 0x7f010001;
        public static final int guidelines = 0x7f010000;

        public static final int imageResource = 0x7f010004;

	}
	
	public static final class color {

        public static final int black = 0x7f060000;

        public static final int black_translucent = 0x7f060001;

        public static final int blue_gradient_end = 0x7f060002;

        public static final int blue_gradient_start = 0x7f060003;

        public static final int dark_gray_panel = 0x7f060004;

        public static final int default_bg = 0x7f060005;
        public static final int export_end=0x7f060006;
        public static final int export_start=0x7f060007;
        public static final int gray_button=0x7f060008;
        public static final int gray_text=0x7f060009;
        public static final int light_blue=0x7f06000a;
        public static final int light_gray_panel=0x7f06000b;
        public static final int light_gray_text=0x7f06000c;
        public static final int modal_shadow=0x7f06000d;
        public static final int more_text=0x7f06000e;
        public static final int nav_active=0x7f06000f;
        public static final int selected_carousel_item=0x7f060010;
        public static final int splash_end=0x7f060011;
        public static final int splash_start=0x7f060012;
        public static final int temp_light_green=0x7f060013;
        public static final int therm_gray=0x7f060014;
        public static final int therm_green=0x7f060015;
        public static final int therm_red=0x7f060016;
        public static final int therm_shadow=0x7f060017;
        public static final int therm_yellow=0x7f060018;
        public static final int transparent=0x7f060019;
        public static final int white=0x7f06001a;
    }
	
	public static final class string {

        public static final int To = 0x7f080000;
        public static final int about_text=0x7f080001;
		public static final int app_name=0x7f08000f;
		public static final int action_settings=0x7f080002;
		public static final int alt_arrow=0x7f080003;
		public static final int alt_assign=0x7f080004;
		public static final int alt_back=0x7f080005;
		public static final int alt_battery=0x7f080006;
			
		public static final int alt_color_table=0x7f080007;
		
		public static final int alt_info=0x7f080008;
		public static final int alt_profile_photo=0x7f080009;
		public static final int alt_remove=0x7f08000a;
		
		public static final int alt_selected_point=0x7f08000b;
		public static final int alt_splash=0x7f08000c;

        public static final int alt_therm=0x7f08000d;

        public static final int alt_tour=0x7f08000e;
		public static final int at=0x7f080010;
		public static final int battery_info=0x7f080011;
        public static final int battery_info_text=0x7f080012;

        public static final int battery_life_rem=0x7f080013;
        public static final int battery_replace=0x7f080014;
        public static final int battery_replace_text=0x7f080015;

        public static final int battery_warning=0x7f080016;
        public static final int battery_warning_text=0x7f080017;

        public static final int browse_desc=0x7f080018;

        public static final int browse_url=0x7f080019;
        public static final int button_accept_and_continue=0x7f08001a;

        public static final int button_account_setup=0x7f08001b;

        public static final int button_add_event=0x7f08001c;

        public static final int button_add_photo=0x7f08001d;
        public static final int button_all=0x7f08001e;

        public static final int button_assign=0x7f08001f;

        public static final int button_back=0x7f080020;

        public static final int button_blind_delete=0x7f080021;
        public static final int button_blind_save=0x7f080022;

        public static final int button_blind_save_all=0x7f080023;

        public static final int button_both=0x7f080024;

        public static final int button_cancel=0x7f080025;

        public static final int button_change_photo=0x7f080026;

        public static final int button_collapse_all=0x7f080027;

        public static final int button_confirm_pairing=0x7f080028;
        public static final int button_connect_later=0x7f080029;
        public static final int button_connect_now=0x7f08002a;

        public static final int button_continue=0x7f08002b;
        public static final int button_create_new_profile=0x7f08002c;

        public static final int button_create_profile=0x7f08002d;

        public static final int button_crop_done=0x7f08002e;

        public static final int button_csv=0x7f08002f;

        public static final int button_day=0x7f080030;

        public static final int button_delete=0x7f080031;
        public static final int button_delete_reading=0x7f080032;

        public static final int button_delete_user=0x7f080033;

        public static final int button_done=0x7f080034;
        public static final int button_dont_show=0x7f080035;
        public static final int button_edit=0x7f080036;

        public static final int button_expand_all=0x7f080037;

        public static final int button_export=0x7f080038;

        public static final int button_graph=0x7f080039;

        public static final int button_history=0x7f08003a;
        public static final int button_instructions=0x7f08003b;

        public static final int button_jpg=0x7f08003c;

        public static final int button_list=0x7f08003d;

        public static final int button_minus=0x7f08003e;

        public static final int button_month=0x7f08003f;
        public static final int button_ok=0x7f080040;

        public static final int button_ok_thanks=0x7f080041;
        public static final int button_open_bluetooth=0x7f080042;

        public static final int button_oral=0x7f080043;
        public static final int button_plus=0x7f080044;

        public static final int button_privacy_policy=0x7f080045;

        public static final int button_range=0x7f080046;

        public static final int button_rectal=0x7f080047;
        public static final int button_remind_later=0x7f080048;

        public static final int button_retake_temp=0x7f080049;

        public static final int button_save=0x7f08004a;
        public static final int button_save_birthdate=0x7f08004b;
        public static final int button_save_create=0x7f08004c;

        public static final int button_save_date=0x7f08004d;
        public static final int button_save_item=0x7f08004e;

        public static final int button_save_later=0x7f08004f;
        public static final int button_save_range=0x7f080050;

        public static final int button_save_time=0x7f080051;
        public static final int button_save_view=0x7f080052;

        public static final int button_share=0x7f080053;

        public static final int button_skip_to=0x7f080054;
        public static final int button_start_using=0x7f080055;

        public static final int button_take_temp=0x7f080056;
        public static final int button_take_tour=0x7f080057;

        public static final int button_temp_no_profile=0x7f080058;

        public static final int button_try_again=0x7f080059;

        public static final int button_under_arm=0x7f08005a;

        public static final int button_week=0x7f08005b;
        public static final int button_x=0x7f08005c;

        public static final int celsius=0x7f08005d;
        public static final int connected=0x7f08005e;
        public static final int create_new_profile=0x7f08005f;

        public static final int date=0x7f080060;

        public static final int date_plus=0x7f080061;
        public static final int date_range=0x7f080062;

        public static final int date_to=0x7f080063;

        public static final int default_temp=0x7f080064;

        public static final int default_unit=0x7f080065;

        public static final int dialog_add_details=0x7f080066;

        public static final int dialog_insert_therm=0x7f080067;
        public static final int dialog_tap_to_start=0x7f080068;

        public static final int dialog_turn_on_therm=0x7f080069;

        public static final int edit_add_info=0x7f08006a;

        public static final int email=0x7f08006b;
        public static final int email_subject=0x7f08006c;


        public static final int error=0x7f08006d;
        public static final int error_header_invalid=0x7f08006e;

        public static final int error_text_invalid=0x7f08006f;

        public static final int fahrenheit=0x7f080070;

        public static final int faqs_1=0x7f080071;

        public static final int faqs_10=0x7f080072;

        public static final int faqs_10_text=0x7f080073;
        public static final int faqs_11=0x7f080074;

        public static final int faqs_11_text=0x7f080075;
        public static final int faqs_12=0x7f080076;

        public static final int faqs_12_text=0x7f080077;
        public static final int faqs_13=0x7f080078;

        public static final int faqs_13_text=0x7f080079;
        public static final int faqs_14=0x7f08007a;

        public static final int faqs_14_text=0x7f08007b;
        public static final int faqs_15=0x7f08007c;

        public static final int faqs_15_text=0x7f08007d;

        public static final int faqs_1_text=0x7f08007e;

        public static final int faqs_2=0x7f08007f;

        public static final int faqs_2_text=0x7f080080;

        public static final int faqs_3=0x7f080081;

        public static final int faqs_3_text=0x7f080082;

        public static final int faqs_4=0x7f080083;

        public static final int faqs_4_text=0x7f080084;

        public static final int faqs_5=0x7f080085;

        public static final int faqs_5_text=0x7f080086;

        public static final int faqs_6=0x7f080087;

        public static final int faqs_6_text=0x7f080088;

        public static final int faqs_7=0x7f080089;
        public static final int faqs_7_text=0x7f08008a;

        public static final int faqs_8=0x7f08008b;

        public static final int faqs_8_text=0x7f08008c;

        public static final int faqs_9=0x7f08008d;


        public static final int faqs_9_text=0x7f08008e;
        public static final int file_format=0x7f08008f;

        public static final int first_time_pairing=0x7f080090;

        public static final int font_custom=0x7f080091;
        public static final int font_custom_bold=0x7f080092;

        public static final int header_account_setup=0x7f080093;

        public static final int header_battery=0x7f080094;

        public static final int header_blind_readings=0x7f080095;

        public static final int header_crop=0x7f080096;
        public static final int header_dialog_assign=0x7f080097;

        public static final int header_dialog_battery=0x7f080098;
        public static final int header_dialog_bluetooth=0x7f080099;

        public static final int header_dialog_pairing=0x7f08009a;
        public static final int header_dialog_reading=0x7f08009b;

        public static final int header_edit_reminder=0x7f08009c;
        public static final int header_file_format=0x7f08009d;

        public static final int header_home=0x7f08009e;
        public static final int header_home_create=0x7f08009f;
        public static final int header_measurement_mode=0x7f0800a0;

        public static final int header_monitor_mode=0x7f0800a1;

        public static final int header_new_reminder=0x7f0800a2;
        public static final int header_privacy=0x7f0800a3;


        public static final int header_profile_create=0x7f0800a4;
        public static final int header_profiles=0x7f0800a5;


        public static final int header_reminders=0x7f0800a6;
        public static final int header_reminders_none=0x7f0800a7;


        public static final int header_select_date_range=0x7f0800a8;
        public static final int header_select_date_single=0x7f0800a9;
        public static final int header_select_item=0x7f0800aa;
        public static final int header_select_profile=0x7f0800ab;
        public static final int header_select_time=0x7f0800ac;

        public static final int header_setup=0x7f0800ad;
        public static final int header_terms=0x7f0800ae;
        public static final int header_therm=0x7f0800af;
        public static final int header_to=0x7f0800b0;
        public static final int header_tour=0x7f0800b1;

        public static final int header_unassigned=0x7f0800b2;
        public static final int header_units=0x7f0800b3;

        public static final int header_welcome=0x7f0800b4;
        public static final int hello_world=0x7f0800b5;

        public static final int home_no_thanks=0x7f0800b6;

        public static final int i_gave=0x7f0800b7;

        public static final int input_assign=0x7f0800b8;

        public static final int input_birthday=0x7f0800b9;
        public static final int input_default_email=0x7f0800ba;

        public static final int input_delete=0x7f0800bb;

        public static final int input_dosage=0x7f0800bc;
        public static final int input_email=0x7f0800bd;

        public static final int input_end_date=0x7f0800be;

        public static final int input_gender=0x7f0800bf;

        public static final int input_hours=0x7f0800c0;
        public static final int input_medication=0x7f0800c1;

        public static final int input_minutes=0x7f0800c2;

        public static final int input_name=0x7f0800c3;

        public static final int input_of=0x7f0800c4;
        public static final int input_password=0x7f0800c5;

        public static final int input_required=0x7f0800c6;

        public static final int input_start_date=0x7f0800c7;

        public static final int input_temperature=0x7f0800c8;

        public static final int input_units_c=0x7f0800c9;
        public static final int input_units_f=0x7f0800ca;
        public static final int input_username=0x7f0800cb;

        public static final int invalid_temp=0x7f0800cc;

        public static final int label_meds=0x7f0800cd;

        public static final int label_method=0x7f0800ce;
        public static final int label_notes=0x7f0800cf;

        public static final int label_reminders=0x7f0800d0;
        public static final int label_symptoms=0x7f0800d1;
        public static final int legal_line=0x7f0800d2;

        public static final int location=0x7f0800d3;

        public static final int manual_desc=0x7f0800d4;

        public static final int manual_url=0x7f0800d5;
        public static final int medications=0x7f0800d6;

        public static final int meds=0x7f0800d7;

        public static final int monitor_continue=0x7f0800d8;

        public static final int monitor_exit=0x7f0800d9;
        public static final int monitor_not_for_consumer=0x7f0800da;
        public static final int monitor_still_monitor=0x7f0800db;

        public static final int monitor_warning_bang=0x7f0800dc;

        public static final int monitor_warning_even_more=0x7f0800dd;

        public static final int monitor_warning_for_manufacturing=0x7f0800de;

        public static final int monitor_warning_more_warnings=0x7f0800df;

        public static final int monitor_warning_one=0x7f0800e0;

        public static final int monitoring=0x7f0800e1;
        public static final int nav_history=0x7f0800e2;
        public static final int nav_more=0x7f0800e3;

        public static final int nav_profiles=0x7f0800e4;

        public static final int nav_reminders=0x7f0800e5;

        public static final int nav_take_temp=0x7f0800e6;
        public static final int new_profile=0x7f0800e7;

        public static final int new_reminder=0x7f0800e8;
        public static final int not_connected=0x7f0800e9;
        public static final int notes=0x7f0800ea;
        public static final int or=0x7f0800eb;
        public static final int pairing_add_new=0x7f0800ec;

        public static final int pairing_troubleshoot_four=0x7f0800ed;

        public static final int pairing_troubleshoot_one=0x7f0800ee;

        public static final int pairing_troubleshoot_three=0x7f0800ef;

        public static final int pairing_troubleshoot_two=0x7f0800f0;
        public static final int please_connect=0x7f0800f1;

        public static final int privacy_policy=0x7f0800f2;

        public static final int quick_temp=0x7f0800f3;

        public static final int reading_color=0x7f0800f4;

        public static final int reading_color_note=0x7f0800f5;

        public static final int reading_color_text=0x7f0800f6;

        public static final int remind_me=0x7f0800f7;

        public static final int reminder_desc=0x7f0800f8;

        public static final int reminder_type=0x7f0800f9;

        public static final int save_image=0x7f0800fa;

        public static final int select_location=0x7f0800fb;

        public static final int select_location_for=0x7f0800fc;

        public static final int set_med_reminder=0x7f0800fd;

        public static final int set_temp_reminder=0x7f0800fe;

        public static final int set_up=0x7f0800ff;

        public static final int settings_about=0x7f080100;

        public static final int settings_app_version=0x7f080101;

        public static final int settings_connection=0x7f080102;

        public static final int settings_default_monitor_value=0x7f080103;

        public static final int settings_firmware_ver=0x7f080104;

        public static final int settings_hardware_ver=0x7f080105;

        public static final int settings_information=0x7f080106;

        public static final int settings_manufacturer=0x7f080107;

        public static final int settings_measurement_mode=0x7f080108;

        public static final int settings_model_num=0x7f080109;

        public static final int settings_monitor_activate=0x7f08010a;

        public static final int settings_monitor_duration=0x7f08010b;

        public static final int settings_privacy=0x7f08010c;

        public static final int settings_serial_num=0x7f08010d;

        public static final int settings_units=0x7f08010e;

        public static final int settings_version=0x7f08010f;
        public static final int smallheader_home=0x7f080110;

        public static final int smallheader_home_many_users=0x7f080111;

        public static final int smallheader_home_one_user=0x7f080112;

        public static final int smallheader_setup=0x7f080113;

        public static final int subheader_choose_reminder_profile=0x7f080114;

        public static final int subheader_dialog_add_edit=0x7f080115;

        public static final int subheader_dialog_battery=0x7f080116;
        public static final int subheader_dialog_battery_2=0x7f080117;

        public static final int subheader_dialog_bluetooth=0x7f080118;
        public static final int subheader_dialog_pairing=0x7f080119;

        public static final int subheader_file_format=0x7f08011a;

        public static final int subheader_pairing_failed=0x7f08011b;

        public static final int subheader_pairing_success=0x7f08011c;

        public static final int subheader_setup=0x7f08011d;

        public static final int subheader_temperature=0x7f08011e;

        public static final int subheader_terms_begin=0x7f08011f;

        public static final int subheader_terms_end=0x7f080120;

        public static final int subheader_units=0x7f080121;

        public static final int subheader_welcome_one=0x7f080122;

        public static final int subheader_welcome_prompt=0x7f080123;

        public static final int support_desc=0x7f080124;

        public static final int support_url=0x7f080125;
        public static final int symptoms=0x7f080126;

        public static final int temperature=0x7f080127;

        public static final int temperature_location=0x7f080128;
        public static final int time=0x7f080129;

        public static final int tips_desc=0x7f08012a;

        public static final int tips_url=0x7f08012b;

        public static final int title_activity_battery=0x7f08012c;

        public static final int title_activity_blind_readings=0x7f08012d;

        public static final int title_activity_crop=0x7f08012e;

        public static final int title_activity_export=0x7f08012f;

        public static final int title_activity_faq=0x7f080130;

        public static final int title_activity_history=0x7f080131;
        public static final int title_activity_home=0x7f080132;

        public static final int title_activity_manual_event=0x7f080133;

        public static final int title_activity_more=0x7f080134;

        public static final int title_activity_offline_help=0x7f080135;

        public static final int title_activity_pairing=0x7f080136;

        public static final int title_activity_profile=0x7f080137;

        public static final int title_activity_profile_list=0x7f080138;

        public static final int title_activity_reading=0x7f080139;

        public static final int title_activity_reading_details=0x7f08013a;

        public static final int title_activity_reminder=0x7f08013b;

        public static final int title_activity_reminder_list=0x7f08013c;

        public static final int title_activity_terms_conditions=0x7f08013d;

        public static final int title_activity_thermometer=0x7f08013e;

        public static final int title_activity_tour=0x7f08013f;

        public static final int title_activity_unit_settings=0x7f080140;

        public static final int title_activity_web=0x7f080141;

        public static final int title_activity_welcome=0x7f080142;
        public static final int to=0x7f080143;

        public static final int tour_check_one=0x7f080144;
        public static final int tour_check_two=0x7f080145;

        public static final int tour_get_started=0x7f080146;

        public static final int tour_instructions=0x7f080147;

        public static final int tour_one=0x7f080148;
        public static final int tour_please_be_sure=0x7f080149;

        public static final int tour_two=0x7f08014a;

        public static final int troubleshooting_1=0x7f08014b;

        public static final int troubleshooting_1_text=0x7f08014c;
        public static final int troubleshooting_2=0x7f08014d;

        public static final int troubleshooting_2_text=0x7f08014e;
        public static final int troubleshooting_3=0x7f08014f;


        public static final int troubleshooting_3_text=0x7f080150;
        public static final int troubleshooting_4=0x7f080151;

        public static final int troubleshooting_4_text=0x7f080152;
        public static final int troubleshooting_5=0x7f080153;


        public static final int troubleshooting_5_text=0x7f080154;
        public static final int troubleshooting_6=0x7f080155;

        public static final int troubleshooting_6_text=0x7f080156;

        public static final int vicks_desc=0x7f080157;

        public static final int vicks_url=0x7f080158;
        public static final int view=0x7f080159;

    }
	
	public static final class layout {

        public static final int activity_battery=0x7f030000;
        public static final int activity_blind_readings=0x7f030001;
        public static final int activity_crop=0x7f030002;
        public static final int activity_export=0x7f030003;
        public static final int activity_faq=0x7f030004;
		public static final int activity_main=0x7f030007;
        public static final int activity_history=0x7f030005;
		
        public static final int activity_home=0x7f030006;
		public static final int activity_manual_event=0x7f030008;
		public static final int activity_more=0x7f030009;
        public static final int activity_offline_help=0x7f03000a;

        public static final int activity_pairing=0x7f03000b;

        public static final int activity_profile=0x7f03000c;

        public static final int activity_profile_list=0x7f03000d;

        public static final int activity_reading=0x7f03000e;

        public static final int activity_reading_details=0x7f03000f;

        public static final int activity_reminder=0x7f030010;
        public static final int activity_reminder_list=0x7f030011;

        public static final int activity_settings=0x7f030012;

        public static final int activity_terms_conditions=0x7f030013;

        public static final int activity_thermometer=0x7f030014;

        public static final int activity_tour=0x7f030015;

        public static final int activity_web=0x7f030016;

        public static final int activity_welcome=0x7f030017;

        public static final int carousel_item=0x7f030018;

        public static final int crop_image_view=0x7f030019;
        public static final int custom_marker_view=0x7f03001a;

        public static final int dialog_assign=0x7f03001b;

        public static final int dialog_assign_profile=0x7f03001c;

        public static final int dialog_blind_readings=0x7f03001d;

        public static final int dialog_edit_add=0x7f03001e;
        public static final int dialog_error=0x7f03001f;

        public static final int dialog_file_format=0x7f030020;

        public static final int dialog_help_battery=0x7f030021;

        public static final int dialog_help_bluetooth=0x7f030022;

        public static final int dialog_help_pairing=0x7f030023;

        public static final int dialog_help_therm=0x7f030024;

        public static final int dialog_pairing=0x7f030025;

        public static final int dialog_position=0x7f030026;

        public static final int dialog_reading_color=0x7f030027;

        public static final int dialog_reading_detected=0x7f030028;

        public static final int dialog_reminder=0x7f030029;
        public static final int dialog_toast=0x7f03002a;

        public static final int dialog_yn=0x7f03002b;


        public static final int dropdown_item_location=0x7f03002c;
		
		public static final int fragment_chart=0x7f03002d;
        public static final int fragment_header=0x7f03002e;

        public static final int fragment_menu=0x7f03002f;

        public static final int fragment_picker=0x7f030030;

        public static final int fragment_tour_first=0x7f030031;

        public static final int fragment_tour_item=0x7f030032;

        public static final int fragment_tour_last=0x7f030033;

        public static final int list_item_blind=0x7f030034;

        public static final int list_item_export=0x7f030035;

        public static final int list_item_medication=0x7f030036;

        public static final int list_item_more=0x7f030037;

        public static final int list_item_profile=0x7f030038;

        public static final int list_item_reading=0x7f030039;

        public static final int list_item_reminder=0x7f03003a;

        public static final int list_item_symptom=0x7f03003b;

        public static final int list_item_tip=0x7f03003c;


        public static final int list_item_unassigned=0x7f03003d;
    }
	
	public static final class styleable {

        public static final int[] CropImageView = {
                0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
                0x7f010004
        };
        public static final int CropImageView_aspectRatioX = 2;
        public static final int CropImageView_aspectRatioY = 3;
        public static final int CropImageView_fixAspectRatio = 1;
        public static final int CropImageView_guidelines = 0;
        public static final int CropImageView_imageResource = 4;
	};
	
	public static final class style {

        public static final int AppBaseTheme = 0x7f090000;

        public static final int AppTheme = 0x7f090001;
		
	}

	public static final class menu {

        public static final int battery = 0x7f0a0000;
        public static final int blind_readings = 0x7f0a0001;
        public static final int history=0x7f0a0002;


        public static final int home = 0x7f0a0003;


        public static final int main = 0x7f0a0004;

        public static final int manual_event = 0x7f0a0005;

        public static final int menu_crop = 0x7f0a0006;

        public static final int menu_export = 0x7f0a0007;
        public static final int menu_faq = 0x7f0a0008;
        public static final int menu_offline_help = 0x7f0a0009;
        public static final int menu_reading_details=0x7f0a000a;
        public static final int menu_web = 0x7f0a000b;
        public static final int more=0x7f0a000c;
        public static final int pairing =0x7f0a000d;
        public static final int profile=0x7f0a000e;
        public static final int profile_list=0x7f0a000f;
        public static final int reading = 0x7f0a0010;
        public static final int reminder = 0x7f0a0011;
        public static final int reminder_list=0x7f0a0012;
        public static final int terms_conditions=0x7f0a0013;
        public static final int thermometer = 0x7f0a0014;
        public static final int tour = 0x7f0a0015;
        public static final int unit_settings = 0x7f0a0016;
        public static final int welcome = 0x7f0a0017;
    }

	public static final class id {

        public static final int CropOverlayView = 0x7f0b0137;
        public static final int ImageView_image=0x7f0b0136;
        public static final int btnAddEvent=0x7f0b005b;
        public static final int btnAddMedication = 0x7f0b00cd;

        public static final int btnAddNewDevice = 0x7f0b015b;
        public static final int btnAddPhoto=0x7f0b00af;

        public static final int btnAssignProfile = 0x7f0b0096;
        public static final int btnBatteryInstructions = 0x7f0b0153;

        public static final int btnBatteryOK = 0x7f0b0152;

        public static final int btnBatteryRemindLater = 0x7f0b0154;
        public static final int btnBatteryStatus = 0x7f0b0174;
        public static final int btnBirthday=0x7f0b00ad;
        public static final int btnBlindAssign = 0x7f0b01ce;

        public static final int btnBlindDelete = 0x7f0b01cf;
        public static final int btnBlindDeleteAll = 0x7f0b0149;
        public static final int btnBlindSave = 0x7f0b0148;

        public static final int btnBlindSaveAll = 0x7f0b0147;
        public static final int btnBlindSaveLater = 0x7f0b014a;

        public static final int btnBluetoothHelp = 0x7f0b0177;

        public static final int btnBluetoothSettings = 0x7f0b01a0;
        public static final int btnBluetoothStatus = 0x7f0b0175;

        public static final int btnBtDontShow = 0x7f0b0156;

        public static final int btnBtOK = 0x7f0b0155;
        public static final int btnCancel = 0x7f0b0011;
        public static final int btnCarouselLeft = 0x7f0b0053;

        public static final int btnCarouselRight = 0x7f0b0055;

        public static final int btnClose = 0x7f0b0118;
        public static final int btnColorOK=0x7f0b0165;
        public static final int btnConfirmPairing = 0x7f0b00a3;

        public static final int btnConnectLater = 0x7f0b00a0;
        public static final int btnConnectNow = 0x7f0b009f;

        public static final int btnContinue = 0x7f0b0128;

        public static final int btnCreateProfile = 0x7f0b007c;
        public static final int btnCurrentPhoto = 0x7f0b00b0;

        public static final int btnDelete = 0x7f0b0099;

        public static final int btnDeleteProfile = 0x7f0b00b3;
        public static final int btnDialogCancel = 0x7f0b0161;

        public static final int btnDialogCarouselLeft=0x7f0b013a;

        public static final int btnDialogCarouselRight=0x7f0b013c;
        public static final int btnDialogDontShow = 0x7f0b014d;
        public static final int btnDialogNo=0x7f0b016f;

        public static final int btnDialogOK=0x7f0b0142;

        public static final int btnDialogOral=0x7f0b013d;

        public static final int btnDialogRectal=0x7f0b013f;

        public static final int btnDialogSave=0x7f0b0140;

        public static final int btnDialogUnderArm=0x7f0b013e;

        public static final int btnDialogYes=0x7f0b016e;
        public static final int btnDone = 0x7f0b0012;

        public static final int btnEdit=0x7f0b01ca;

        public static final int btnEditAddInfo = 0x7f0b01c8;
        public static final int btnEndDate = 0x7f0b0020;

        public static final int btnExpandAll = 0x7f0b005a;

        public static final int btnExport = 0x7f0b0065;

        public static final int btnFileFormat = 0x7f0b0029;
        public static final int btnFilterMode = 0x7f0b0057;

        public static final int btnGraphCancel = 0x7f0b0076;

        public static final int btnGraphEditReading = 0x7f0b0077;
        public static final int btnGraphMode=0x7f0b0058;

        public static final int btnHistory = 0x7f0b017d;
        public static final int btnInfo = 0x7f0b0083;
        public static final int btnItemDelete = 0x7f0b01ae;
        public static final int btnItemEdit=0x7f0b01b4;
        public static final int btnItemHistory = 0x7f0b01b3;

        public static final int btnItemImage = 0x7f0b01b2;

        public static final int btnMedicationTime = 0x7f0b00e2;

        public static final int btnMeds = 0x7f0b0094;
        public static final int btnMinus = 0x7f0b010f;

        public static final int btnMore = 0x7f0b0187;
        public static final int btnNewImage = 0x7f0b00b7;
        public static final int btnNewProfile=0x7f0b00b9;
        public static final int btnNewReminder = 0x7f0b00e5;

        public static final int btnNoThanks = 0x7f0b0134;

        public static final int btnNotes=0x7f0b0095;
        public static final int btnOral = 0x7f0b007f;
        public static final int btnPairingDontShow = 0x7f0b015d;
        public static final int btnPairingHelp = 0x7f0b0178;

        public static final int btnPairingOK = 0x7f0b015c;

        public static final int btnPlus = 0x7f0b0110;

        public static final int btnProfiles = 0x7f0b0179;

        public static final int btnReadingDelete = 0x7f0b0168;

        public static final int btnReadingSaveView = 0x7f0b0167;
        public static final int btnReadingsInfo = 0x7f0b0145;

        public static final int btnRectal = 0x7f0b0081;
        public static final int btnReminderOK = 0x7f0b016b;

        public static final int btnReminders = 0x7f0b0183;

        public static final int btnSave = 0x7f0b0098;

        public static final int btnSaveCreate = 0x7f0b00b2;
        public static final int btnSaveSelection=0x7f0b0196;

        public static final int btnSelectDate=0x7f0b008f;

        public static final int btnSelectLocation=0x7f0b0091;

        public static final int btnSelectTime=0x7f0b0090;

        public static final int btnShare = 0x7f0b0039;

        public static final int btnStartDate = 0x7f0b001e;

        public static final int btnStartUsing = 0x7f0b00aa;
        public static final int btnSymptoms = 0x7f0b0093;

        public static final int btnTakeTemp = 0x7f0b0181;
        public static final int btnTakeTour = 0x7f0b0133;

        public static final int btnTempNoProfile = 0x7f0b0082;

        public static final int btnTemperature = 0x7f0b0089;

        public static final int btnThermometerStatus = 0x7f0b0176;
        public static final int btnTryAgain = 0x7f0b00a7;

        public static final int btnUnderArm = 0x7f0b0080;

        public static final int btnWarningContinue = 0x7f0b0120;

        public static final int carousel = 0x7f0b0054;
        public static final int cropImageView=0x7f0b0010;

        public static final int ctrlCarousel = 0x7f0b007d;

        public static final int ddlReminderType = 0x7f0b00d4;

        public static final int dialogCarousel = 0x7f0b013b;

        public static final int imgBG = 0x7f0b012d;


        public static final int imgBack = 0x7f0b0172;

        public static final int imgBattery = 0x7f0b0008;


        public static final int imgBottomBorder = 0x7f0b01a5;

        public static final int imgColorTable = 0x7f0b0164;

        public static final int imgDivider = 0x7f0b00ba;


        public static final int imgDivider1 = 0x7f0b0023;


        public static final int imgDivider2 = 0x7f0b002a;


        public static final int imgDivider3 = 0x7f0b0031;


        public static final int imgDivider4 = 0x7f0b0038;


        public static final int imgDivider5 = 0x7f0b003a;


        public static final int imgGraphGradient = 0x7f0b0067;


        public static final int imgHeader = 0x7f0b003e;

        public static final int imgHelpImage = 0x7f0b015f;

        public static final int imgHistory = 0x7f0b017e;


        public static final int imgInfo = 0x7f0b00bf;

        public static final int imgInstructions = 0x7f0b00a2;

        public static final int imgItemImage = 0x7f0b01b0;

        public static final int imgItemProfile = 0x7f0b01c7;

        public static final int imgListGradient = 0x7f0b01b9;
        public static final int imgLogo=0x7f0b003d;

        public static final int imgMarker = 0x7f0b0138;


        public static final int imgMore = 0x7f0b0189;


        public static final int imgProfiles = 0x7f0b017b;

        public static final int imgReminders=0x7f0b0185;

        public static final int imgSelectedProfile=0x7f0b000d;

        public static final int imgSplash=0x7f0b0084;        public static final int imgTakeTemp = 0x7f0b0182;

        public static final int imgTemp=0x7f0b0064;

        public static final int imgThermometer=0x7f0b012b;


        public static final int imgTopBorder = 0x7f0b01a2;

        public static final int imgTour = 0x7f0b0199;

        public static final int item_image=0x7f0b0135;

        public static final int lblAbout = 0x7f0b00f2;

        public static final int lblAboutHeader = 0x7f0b0108;

        public static final int lblAboutText = 0x7f0b0109;

        public static final int lblAppVersionText = 0x7f0b00f4;

        public static final int lblAppVersionValue = 0x7f0b00f5;

        public static final int lblAt=0x7f0b00e1;
        public static final int lblBack = 0x7f0b0173;
        public static final int lblBatteryHeader = 0x7f0b0004;

        public static final int lblBatterySubheader = 0x7f0b0005;

        public static final int lblBatteryText = 0x7f0b0006;
        public static final int lblBatteryLifeSubheader = 0x7f0b0007;

        public static final int lblBlindHeader = 0x7f0b0144;

        public static final int lblChooseReminderProfile = 0x7f0b00d1;

        public static final int lblColorNote = 0x7f0b0163;

        public static final int lblColorText = 0x7f0b0162;

        public static final int lblConnectionText = 0x7f0b00f6;

        public static final int lblConnectionValue = 0x7f0b00f7;
        public static final int lblDate=0x7f0b01a7;
        public static final int lblDateHeader = 0x7f0b0045;
        public static final int lblDateRange = 0x7f0b0042;
        public static final int lblDateRangeLabel = 0x7f0b0041;

        public static final int lblDetailsHeader = 0x7f0b00ca;

        public static final int lblDialogHeader = 0x7f0b0139;

        public static final int lblDialogSelectedUser = 0x7f0b0141;

        public static final int lblDialogText = 0x7f0b014c;

        public static final int lblDialogTitle = 0x7f0b016d;

        public static final int lblEditAddInfo = 0x7f0b005d;

        public static final int lblEmail = 0x7f0b0033;

        public static final int lblError = 0x7f0b00c4;

        public static final int lblErrorMsg = 0x7f0b00c5;

        public static final int lblExit = 0x7f0b0122;
        public static final int lblExportUser = 0x7f0b0040;

        public static final int lblFileFormat = 0x7f0b0025;

        public static final int lblFirmwareVersionText = 0x7f0b0101;

        public static final int lblFirmwareVersionValue = 0x7f0b0102;

        public static final int lblForManufacturerAndRegulatory = 0x7f0b011b;

        public static final int lblGetStarted = 0x7f0b019a;

        public static final int lblGraphDate = 0x7f0b006b;

        public static final int lblGraphMedsLabel = 0x7f0b0073;

        public static final int lblGraphMedsValue = 0x7f0b0074;

        public static final int lblGraphNotesLabel = 0x7f0b0071;

        public static final int lblGraphNotesValue = 0x7f0b0072;

        public static final int lblGraphPositionLabel = 0x7f0b006d;

        public static final int lblGraphPositionValue = 0x7f0b006e;

        public static final int lblGraphSymptomsLabel = 0x7f0b006f;

        public static final int lblGraphSymptomsValue = 0x7f0b0070;

        public static final int lblGraphTemperature = 0x7f0b006a;

        public static final int lblHardwareVersionText = 0x7f0b00ff;

        public static final int lblHardwareVersionValue = 0x7f0b0100;

        public static final int lblHeader = 0x7f0b014e;

        public static final int lblHeaderCropPhoto=0x7f0b000f;
        public static final int lblHelpHeader = 0x7f0b014f;

        public static final int lblHelpSubheader = 0x7f0b0150;

        public static final int lblHelpSubheader2 = 0x7f0b0151;

        public static final int lblHistory = 0x7f0b017f;
        public static final int lblHistoryName = 0x7f0b0052;

        public static final int lblHomeHeader = 0x7f0b0078;
        public static final int lblHours = 0x7f0b00d8;

        public static final int lblIGave = 0x7f0b00dc;

        public static final int lblInformation = 0x7f0b00ef;

        public static final int lblInstructions = 0x7f0b0198;

        public static final int lblItemAge = 0x7f0b01b6;

        public static final int lblItemDate = 0x7f0b01c4;

        public static final int lblItemName = 0x7f0b01b5;

        public static final int lblItemTemp = 0x7f0b01c6;

        public static final int lblItemTime = 0x7f0b01c5;
        public static final int lblLegalLine = 0x7f0b004d;

        public static final int lblListItemHeader = 0x7f0b01cc;

        public static final int lblListItemTitle = 0x7f0b01af;

        public static final int lblLocation = 0x7f0b00c6;

        public static final int lblLocationHeader = 0x7f0b0048;

        public static final int lblManufacturerText = 0x7f0b00f9;

        public static final int lblManufacturerValue = 0x7f0b00fa;

        public static final int lblMeasurementHeader = 0x7f0b010b;

        public static final int lblMeasurementMode = 0x7f0b00ee;

        public static final int lblMeds = 0x7f0b01ab;

        public static final int lblMedsHeader = 0x7f0b004b;

        public static final int lblMedsLabel = 0x7f0b01c0;

        public static final int lblMedsValue = 0x7f0b01c1;
        public static final int lblMinutes = 0x7f0b00da;

        public static final int lblModelNumberText = 0x7f0b00fb;

        public static final int lblModelNumberValue = 0x7f0b00fc;

        public static final int lblMonitorMode = 0x7f0b0112;

        public static final int lblMonitorModeWarningOne = 0x7f0b0114;

        public static final int lblMonitorModeWarningThree = 0x7f0b0119;

        public static final int lblMonitoringDurationText = 0x7f0b010d;

        public static final int lblMonitoringDurationValue = 0x7f0b010e;

        public static final int lblMore = 0x7f0b018a;
        public static final int lblNew = 0x7f0b00b8;
        public static final int lblNewReminder = 0x7f0b00d0;

        public static final int lblNotForConsumers = 0x7f0b011e;
        public static final int lblNotes = 0x7f0b01aa;

        public static final int lblNotesHeader = 0x7f0b004a;

        public static final int lblNotesLabel = 0x7f0b01be;

        public static final int lblNotesValue = 0x7f0b01bf;

        public static final int lblOf = 0x7f0b00de;

        public static final int lblOne = 0x7f0b019c;
        public static final int lblOneText = 0x7f0b019d;
        public static final int lblOptionsHeader = 0x7f0b007a;

        public static final int lblOptionsSmallheader = 0x7f0b007b;

        public static final int lblOr = 0x7f0b001d;

        public static final int lblPairingFailed = 0x7f0b00a6;

        public static final int lblPairingHeader = 0x7f0b009c;

        public static final int lblPairingMessage = 0x7f0b009e;

        public static final int lblPairingSubheader = 0x7f0b009d;

        public static final int lblPairingSucceeded = 0x7f0b00a9;

        public static final int lblPercentage = 0x7f0b0009;
        public static final int lblPickerHeader = 0x7f0b018b;
        public static final int lblPleaseBeSure = 0x7f0b019b;

        public static final int lblPleaseConnect = 0x7f0b0160;
        public static final int lblPositionLabel = 0x7f0b01ba;

        public static final int lblPositionValue = 0x7f0b01bb;

        public static final int lblPrivacy = 0x7f0b00f1;
        public static final int lblPrivacyHeader = 0x7f0b0104;

        public static final int lblPrivacyPolicy = 0x7f0b0106;

        public static final int lblProfileHeader = 0x7f0b00ab;

        public static final int lblProfiles = 0x7f0b017c;

        public static final int lblProfilesHeader = 0x7f0b00b4;

        public static final int lblRangeTo = 0x7f0b0190;
        public static final int lblReadingColor = 0x7f0b00be;

        public static final int lblReadingCount = 0x7f0b0022;

        public static final int lblReadingDate = 0x7f0b01a3;

        public static final int lblReadingHeader = 0x7f0b0166;

        public static final int lblReadingTemp = 0x7f0b01a4;

        public static final int lblRemindMeIn = 0x7f0b00d6;

        public static final int lblReminderDetails = 0x7f0b01c9;

        public static final int lblReminderText = 0x7f0b016a;

        public static final int lblReminderTitle = 0x7f0b0169;

        public static final int lblReminderType = 0x7f0b00d3;

        public static final int lblReminders = 0x7f0b0186;

        public static final int lblRemindersHeader = 0x7f0b00e3;
        public static final int lblRemindersLabel = 0x7f0b01c2;

        public static final int lblRemindersValue = 0x7f0b01c3;

        public static final int lblRequiredField = 0x7f0b00ae;

        public static final int lblRetakeTemp = 0x7f0b00c8;

        public static final int lblSaveImage = 0x7f0b0036;

        public static final int lblSelectedUser=0x7f0b0085;

        public static final int lblSerialNumberText = 0x7f0b00fd;

        public static final int lblSerialNumberValue = 0x7f0b00fe;

        public static final int lblSettingsHeader = 0x7f0b00e7;

        public static final int lblSubheader = 0x7f0b0088;

        public static final int lblSymptoms = 0x7f0b01a9;

        public static final int lblSymptomsHeader = 0x7f0b0049;

        public static final int lblSymptomsLabel = 0x7f0b01bc;

        public static final int lblSymptomsValue = 0x7f0b01bd;

        public static final int lblTakeTemp = 0x7f0b0063;

        public static final int lblTemp = 0x7f0b01a8;

        public static final int lblTempHeader = 0x7f0b0047;
        public static final int lblTempLocation = 0x7f0b007e;
        public static final int lblTempUnits = 0x7f0b008d;

        public static final int lblTemperature = 0x7f0b00c1;

        public static final int lblTemperatureMeasurement = 0x7f0b00e8;

        public static final int lblTemperatureValue = 0x7f0b008c;

        public static final int lblTerms = 0x7f0b0127;
        public static final int lblTermsHeader = 0x7f0b0123;

        public static final int lblTermsSubheaderBegin = 0x7f0b0124;

        public static final int lblTermsSubheaderEnd = 0x7f0b0125;

        public static final int lblThermHeader = 0x7f0b0129;

        public static final int lblThisIsStillMonitorMode = 0x7f0b011a;

        public static final int lblTime = 0x7f0b0015;

        public static final int lblTimeHeader = 0x7f0b0046;

        public static final int lblTo = 0x7f0b001f;

        public static final int lblTroubleshootFour = 0x7f0b015a;

        public static final int lblTroubleshootOne = 0x7f0b0157;

        public static final int lblTroubleshootThree = 0x7f0b0159;

        public static final int lblTroubleshootTwo = 0x7f0b0158;

        public static final int lblTwo = 0x7f0b019e;
        public static final int lblTwoText = 0x7f0b019f;
        
        public static final int lblUnassigned = 0x7f0b000c;

        public static final int lblUnit = 0x7f0b00c2;

        public static final int lblUnits = 0x7f0b00e9;

        public static final int lblVersion = 0x7f0b00f0;
        public static final int lblView = 0x7f0b002c;

        public static final int lblWarningBang = 0x7f0b0115;
        public static final int lblWarningBangTwo = 0x7f0b011d;

        public static final int lblWarningManufacturing = 0x7f0b0116;

        public static final int lblWarningMoreWarnings = 0x7f0b011f;

        public static final int lblWelcome = 0x7f0b0197;

        public static final int lblWelcomeHeader = 0x7f0b0131;

        public static final int lblWelcomeSubheader = 0x7f0b0132;

        public static final int lcChart = 0x7f0b0170;

        public static final int lstHistory = 0x7f0b00c9;

        public static final int lvBlindReadings = 0x7f0b0146;
        public static final int lvHistory = 0x7f0b005e;

        public static final int lvList = 0x7f0b004c;
        public static final int lvMedications = 0x7f0b00ce;
        
        public static final int lvMoreOptions = 0x7f0b009a;
        public static final int lvProfiles = 0x7f0b00bb;
        
        public static final int lvReadings=0x7f0b000e;
        public static final int lvReminders = 0x7f0b00e6;

        public static final int lvSymptoms = 0x7f0b00cb;

        public static final int lvTips = 0x7f0b0051;
        
        public static final int npEndOne = 0x7f0b0192;
        public static final int npEndThree = 0x7f0b0194;

        public static final int npEndTwo = 0x7f0b0193;

        public static final int npStartOne = 0x7f0b018d;
        public static final int npStartThree = 0x7f0b018f;

        public static final int npStartTwo = 0x7f0b018e;

        public static final int off = 0x7f0b0000;

        public static final int on = 0x7f0b0001;

        public static final int onTouch = 0x7f0b0002;

        public static final int pager = 0x7f0b012e;

        public static final int pbConnecting = 0x7f0b00a4;

        public static final int pnlAbout = 0x7f0b0107;

        public static final int pnlActions = 0x7f0b00b1;

        public static final int pnlAddMedication = 0x7f0b00cc;

        public static final int pnlAdditionalOptions=0x7f0b0092;
        
        public static final int pnlBack = 0x7f0b0171;
        public static final int pnlBlindHeader = 0x7f0b0143;
        public static final int pnlBlindReadings = 0x7f0b0180;
        
        public static final int pnlButtonBar=0x7f0b0195;

        public static final int pnlChart = 0x7f0b0043;
        public static final int pnlColorBG = 0x7f0b00bc;
        
        public static final int pnlContent=0x7f0b000b;
        public static final int pnlCreateActions = 0x7f0b0097;

        public static final int pnlCreateImage = 0x7f0b00b6;
        public static final int pnlCreateNew = 0x7f0b00b5;

        public static final int pnlCreateSelectedUser=0x7f0b0086;

        public static final int pnlDateRangeOptions=0x7f0b0059;

        public static final int pnlDetails = 0x7f0b01b7;
        public static final int pnlDeviceInfo = 0x7f0b00f8;


        public static final int pnlDialog = 0x7f0b014b;

        public static final int pnlEditSelectedUser=0x7f0b0087;
        public static final int pnlEmail = 0x7f0b0032;

        public static final int pnlEnd = 0x7f0b0191;

        public static final int pnlError = 0x7f0b00c3;

        public static final int pnlExportOptions = 0x7f0b0013;
        public static final int pnlExportResults = 0x7f0b003b;
        public static final int pnlFileFormat = 0x7f0b0024;

        public static final int pnlFirstCol = 0x7f0b0069;

        public static final int pnlGraphDetails = 0x7f0b0066;

        public static final int pnlGraphDetailsText = 0x7f0b0068;

        public static final int pnlHeader = 0x7f0b0003;

        public static final int pnlHistory = 0x7f0b0060;

        public static final int pnlHistoryWrapper = 0x7f0b005f;

        public static final int pnlLeftColumn = 0x7f0b012a;

        public static final int pnlListHeader = 0x7f0b0044;


        public static final int pnlListItemContainer = 0x7f0b01a1;
        public static final int pnlMeasurementMode = 0x7f0b00ed;
        public static final int pnlMedicationInfo = 0x7f0b00db;

        public static final int pnlMedicationTime = 0x7f0b00e0;

        public static final int pnlMenu = 0x7f0b000a;

        public static final int pnlModalButtons = 0x7f0b0061;
        public static final int pnlMonitorActivate = 0x7f0b0111;

        public static final int pnlMonitorExit = 0x7f0b0121;
        public static final int pnlMonitorModeParams = 0x7f0b010c;

        public static final int pnlMonitorWarningsOne = 0x7f0b0113;

        public static final int pnlMonitorWarningsThree = 0x7f0b011c;
        public static final int pnlMonitorWarningsTwo = 0x7f0b0117;

        public static final int pnlMonitoringMode = 0x7f0b010a;
        public static final int pnlMore = 0x7f0b0188;

        public static final int pnlNewReminder = 0x7f0b00e4;

        public static final int pnlOptions=0x7f0b0079;
        public static final int pnlPairing = 0x7f0b00a1;


        public static final int pnlPairingFailed = 0x7f0b00a5;
        public static final int pnlPairingSucceeded = 0x7f0b00a8;

        public static final int pnlParameters = 0x7f0b0056;
        public static final int pnlPicker = 0x7f0b0050;

        public static final int pnlPrivacy = 0x7f0b0103;
        public static final int pnlProfiles = 0x7f0b017a;
        
        public static final int pnlProgress = 0x7f0b012f;
        public static final int pnlRange = 0x7f0b001c;
        public static final int pnlReadingColor = 0x7f0b00bd;
        
        public static final int pnlReadingCount=0x7f0b0021;
        public static final int pnlRemindMe = 0x7f0b00d5;

        public static final int pnlReminderType = 0x7f0b00d2;

        public static final int pnlReminders = 0x7f0b0184;

        public static final int pnlResult = 0x7f0b00c0;

        public static final int pnlResultsFooter = 0x7f0b004e;

        public static final int pnlResultsHeader = 0x7f0b003c;

        public static final int pnlResultsParams = 0x7f0b003f;

        public static final int pnlRetakeTemp = 0x7f0b00c7;

        public static final int pnlRightColumn = 0x7f0b012c;

        public static final int pnlRow=0x7f0b01a6;

        public static final int pnlSaveImage = 0x7f0b0035;

        public static final int pnlSecondCol = 0x7f0b006c;

        public static final int pnlSetup = 0x7f0b009b;
        public static final int pnlShadow = 0x7f0b004f;

        public static final int pnlStart = 0x7f0b018c;

        public static final int pnlSummary = 0x7f0b01b8;

        public static final int pnlTakeTemp = 0x7f0b0062;
        public static final int pnlThermDialog = 0x7f0b015e;

        public static final int pnlThirdCol = 0x7f0b0075;
        public static final int pnlTime = 0x7f0b0014;

        public static final int pnlTopRow=0x7f0b01b1;

        public static final int pnlVersion = 0x7f0b00f3;
        public static final int pnlView = 0x7f0b002b;
        public static final int rgFileFormat = 0x7f0b0026;
        public static final int rgRange = 0x7f0b0016;

        public static final int rgUnits = 0x7f0b00ea;

        public static final int rgView = 0x7f0b002d;
        public static final int spacer = 0x7f0b016c;
        public static final int spacerAllHistory = 0x7f0b005c;

        public static final int svPrivacy = 0x7f0b0105;

        public static final int svTerms = 0x7f0b0126;

        public static final int swItemToggle = 0x7f0b01cb;

        public static final int swSaveImage = 0x7f0b0037;

        public static final int tbAll = 0x7f0b0017;
        public static final int tbBoth = 0x7f0b0030;
        public static final int tbCSV = 0x7f0b0027;
        public static final int tbCelsius = 0x7f0b00ec;

        public static final int tbDay = 0x7f0b0018;
        public static final int tbFahrenheit = 0x7f0b00eb;

        public static final int tbGraph = 0x7f0b002f;
        public static final int tbJPG = 0x7f0b0028;

        public static final int tbList = 0x7f0b002e;
        public static final int tbMonth = 0x7f0b001a;
        public static final int tbRange = 0x7f0b001b;
        public static final int tbWeek = 0x7f0b0019;

        public static final int tblTemperature = 0x7f0b008a;

        public static final int tblTemperatureParams = 0x7f0b008e;

        public static final int txtDosage = 0x7f0b00dd;

        public static final int txtEmail = 0x7f0b0034;

        public static final int txtHours = 0x7f0b00d7;

        public static final int txtItemDosage = 0x7f0b01ad;

        public static final int txtItemName = 0x7f0b01ac;

        public static final int txtMedication = 0x7f0b00df;

        public static final int txtMinutes = 0x7f0b00d9;

        public static final int txtName=0x7f0b00ac;

        public static final int txtNotes=0x7f0b00cf;

        public static final int txtTemperatureValue = 0x7f0b008b;

        public static final int wvBrowser = 0x7f0b0130;

        public static final int wvListItemDetails = 0x7f0b01cd;
    }
	
	public static final class dimen {

        public static final int activity_horizontal_margin = 0x7f070000;

        public static final int activity_vertical_margin = 0x7f070001;
    }

    public static final class drawable {

        public static final int all_history = 0x7f020000;

        public static final int arrow_gray_left = 0x7f020001;

        public static final int arrow_gray_right = 0x7f020002;

        public static final int arrow_white_left = 0x7f020003;

        public static final int arrow_white_right = 0x7f020004;

        public static final int batt_gray = 0x7f020005;
        public static final int batt_mask = 0x7f020006;
        public static final int battery_nav = 0x7f020007;
        public static final int blind_assign = 0x7f020008;
        public static final int blind_info = 0x7f020009;
        public static final int bubble_edit = 0x7f02000a;
        public static final int bubble_edit_blue = 0x7f02000b;
        public static final int button_circle = 0x7f02000c;
        public static final int button_gray_lg = 0x7f02000d;
        public static final int button_green = 0x7f02000e;
        public static final int button_green_border = 0x7f02000f;
        public static final int button_white_lg = 0x7f020010;
        public static final int carousel_arrow_gray_left = 0x7f020011;
        public static final int carousel_arrow_gray_right = 0x7f020012;
        public static final int carousel_arrow_left = 0x7f020013;
        public static final int carousel_arrow_right = 0x7f020014;
        public static final int carousel_create_profile = 0x7f020015;

        public static final int carousel_no_profile = 0x7f020016;

        public static final int checkbox_add_blue = 0x7f020017;
        public static final int checkbox_blank = 0x7f020018;
        public static final int checkbox_checked_blue = 0x7f020019;
        public static final int close = 0x7f02001a;
        public static final int close_gray = 0x7f02001b;
        public static final int color_info_border = 0x7f02001c;
        public static final int color_reading = 0x7f02001d;
        public static final int color_table = 0x7f02001e;
        public static final int connectivity_bt = 0x7f02001f;
        public static final int connectivity_help = 0x7f020020;
        public static final int connectivity_therm = 0x7f020021;
        public static final int edit = 0x7f020022;
        public static final int edit_text_bg = 0x7f020023;
        public static final int gradient_export = 0x7f020024;
        public static final int gradient_gray = 0x7f020025;
        public static final int gradient_green = 0x7f020026;
        public static final int gradient_history_gray = 0x7f020027;
        public static final int gradient_history_green = 0x7f020028;
        public static final int gradient_history_red = 0x7f020029;
        public static final int gradient_history_yellow = 0x7f02002a;
        public static final int gradient_red = 0x7f02002b;
        public static final int gradient_yellow = 0x7f02002c;
        public static final int gray_bubble_lg = 0x7f02002d;
        public static final int gray_bubble_med = 0x7f02002e;
        public static final int gray_bubble_small = 0x7f02002f;
        public static final int gray_bubble_xl = 0x7f020030;
        public static final int green_gradient = 0x7f020031;
        public static final int header_blue = 0x7f020032;
        public static final int header_with_logo_blue = 0x7f020033;
        public static final int help_offline_readings = 0x7f020034;
        public static final int ic_launcher = 0x7f020035;
        public static final int info = 0x7f020036;
        public static final int info_white = 0x7f020037;
        public static final int list_divider = 0x7f020038;
        public static final int logo = 0x7f020039;
        public static final int logo_blue = 0x7f02003a;
        
        public static final int meds = 0x7f02003b;
        public static final int nav_bkgd = 0x7f02003c;
        public static final int nav_history = 0x7f02003d;
        public static final int nav_more = 0x7f02003e;
        public static final int nav_profiles = 0x7f02003f;
        public static final int nav_reminders = 0x7f020040;
        
        public static final int nav_temp = 0x7f020041;
        public static final int nav_temp_white = 0x7f020042;
        public static final int new_profile = 0x7f020043;
        public static final int no_profile = 0x7f020044;
        public static final int notes = 0x7f020045;
        public static final int pairing_instructions = 0x7f020046;
        public static final int pairing_no_bg = 0x7f020047;
        public static final int reminders = 0x7f020048;
        public static final int remove = 0x7f020049;
        public static final int scrollbar_vertical_thumb = 0x7f02004a;
        public static final int scrollbar_vertical_track = 0x7f02004b;
        public static final int selector_blue_toggle = 0x7f02004c;
        public static final int selector_reminder = 0x7f02004d;
        public static final int selector_toggle_button = 0x7f02004e;
        public static final int selector_toggle_button_blue = 0x7f02004f;
        public static final int shape_blue_button_bg = 0x7f020050;
        public static final int shape_blue_panel_bg = 0x7f020051;
        public static final int shape_blue_toggle_bg = 0x7f020052;
        public static final int shape_blue_toggle_selected_bg = 0x7f020053;
        public static final int shape_clear_button_bg = 0x7f020054;
        public static final int shape_clear_button_err_bg = 0x7f020055;
        public static final int shape_gradient_panel_bg = 0x7f020056;
        public static final int shape_gray_button_bg = 0x7f020057;
        public static final int shape_gray_panel_bg = 0x7f020058;
        public static final int shape_gray_toggle_bg = 0x7f020059;
        public static final int shape_green_button_bg = 0x7f02005a;
        public static final int shape_light_gray_button_bg = 0x7f02005b;
        public static final int shape_notification_circle = 0x7f02005c;
        public static final int shape_red_button_bg = 0x7f02005d;

        public static final int shape_red_circle = 0x7f02005e;
        public static final int shape_red_panel_bg = 0x7f02005f;
        public static final int shape_therm_panel_bg = 0x7f020060;
        public static final int shape_white_button_bg = 0x7f020061;
        public static final int shape_white_outline_button = 0x7f020062;

        public static final int shape_white_panel_bg = 0x7f020063;
        public static final int shape_white_toggle_bg = 0x7f020064;

        public static final int smart_temp = 0x7f020065;
        public static final int splash_gradient = 0x7f020066;
        public static final int splash_screen = 0x7f020067;
        public static final int symptoms = 0x7f020068;
        public static final int tab = 0x7f020069;
        public static final int taba_ctive = 0x7f02006a;
        public static final int temp_gray_gradient = 0x7f02006b;
        public static final int temp_green_gradient = 0x7f02006c;
        public static final int temp_red_gradient = 0x7f02006d;
        public static final int temp_yellow_gradient = 0x7f02006e;
        public static final int therm = 0x7f02006f;
        public static final int therm_ctrl = 0x7f020070;
        public static final int therm_mask = 0x7f020071;
        public static final int tour_1 = 0x7f020072;
        public static final int tour_2 = 0x7f020073;
        public static final int tour_3 = 0x7f020074;
        public static final int tour_4 = 0x7f020075;
        public static final int tour_5 = 0x7f020076;
        public static final int tour_6 = 0x7f020077;
        public static final int tour_7 = 0x7f020078;
        public static final int tour_8 = 0x7f020079;
        public static final int tour_9 = 0x7f02007a;
        public static final int tour_bg = 0x7f02007b;

        public static final int tour_bg_logo = 0x7f02007c;
        public static final int tour_circle_active = 0x7f02007d;
        public static final int tour_circle_inactive = 0x7f02007e;
        public static final int tour_gradient = 0x7f02007f;
        public static final int unassigned_reading = 0x7f020080;
        public static final int upload_photo = 0x7f020081;
        public static final int vicks = 0x7f020082;
        public static final int welcome = 0x7f020083;
        public static final int welcome_bg = 0x7f020084;

        public static final int welcome_bg_logo = 0x7f020085;
    }
}
