package az.android.remoteinput;

public final class R {
  public static final class attr {
    public static final int adSize = 0x7f010000;
    public static final int adSizes = 0x7f010001;
    public static final int adUnitId = 0x7f010002;
    public static final int az_icon = 0x7f010003;
    public static final int buttonSize = 0x7f010004;
    public static final int circleCrop = 0x7f010005;
    public static final int colorScheme = 0x7f010006;
    public static final int imageAspectRatio = 0x7f010007;
    public static final int imageAspectRatioAdjust = 0x7f010008;
    public static final int scopeUris = 0x7f010009;
  }
  public static final class color {
    public static final int black = 0x7f020000;
    public static final int common_google_signin_btn_text_dark = 0x7f020001;
    public static final int common_google_signin_btn_text_dark_default = 0x7f020002;
    public static final int common_google_signin_btn_text_dark_disabled = 0x7f020003;
    public static final int common_google_signin_btn_text_dark_focused = 0x7f020004;
    public static final int common_google_signin_btn_text_dark_pressed = 0x7f020005;
    public static final int common_google_signin_btn_text_light = 0x7f020006;
    public static final int common_google_signin_btn_text_light_default = 0x7f020007;
    public static final int common_google_signin_btn_text_light_disabled = 0x7f020008;
    public static final int common_google_signin_btn_text_light_focused = 0x7f020009;
    public static final int common_google_signin_btn_text_light_pressed = 0x7f02000a;
    public static final int white = 0x7f02000b;
  }
  public static final class dimen {
    public static final int activity_horizontal_margin = 0x7f030000;
    public static final int activity_vertical_margin = 0x7f030001;
  }
  public static final class drawable {
    public static final int barcode_scanner = 0x7f040000;
    public static final int btn_selector = 0x7f040001;
    public static final int common_full_open_on_phone = 0x7f040002;
    public static final int common_google_signin_btn_icon_dark = 0x7f040003;
    public static final int common_google_signin_btn_icon_dark_disabled = 0x7f040004;
    public static final int common_google_signin_btn_icon_dark_focused = 0x7f040005;
    public static final int common_google_signin_btn_icon_dark_normal = 0x7f040006;
    public static final int common_google_signin_btn_icon_dark_pressed = 0x7f040007;
    public static final int common_google_signin_btn_icon_light = 0x7f040008;
    public static final int common_google_signin_btn_icon_light_disabled = 0x7f040009;
    public static final int common_google_signin_btn_icon_light_focused = 0x7f04000a;
    public static final int common_google_signin_btn_icon_light_normal = 0x7f04000b;
    public static final int common_google_signin_btn_icon_light_pressed = 0x7f04000c;
    public static final int common_google_signin_btn_text_dark = 0x7f04000d;
    public static final int common_google_signin_btn_text_dark_disabled = 0x7f04000e;
    public static final int common_google_signin_btn_text_dark_focused = 0x7f04000f;
    public static final int common_google_signin_btn_text_dark_normal = 0x7f040010;
    public static final int common_google_signin_btn_text_dark_pressed = 0x7f040011;
    public static final int common_google_signin_btn_text_light = 0x7f040012;
    public static final int common_google_signin_btn_text_light_disabled = 0x7f040013;
    public static final int common_google_signin_btn_text_light_focused = 0x7f040014;
    public static final int common_google_signin_btn_text_light_normal = 0x7f040015;
    public static final int common_google_signin_btn_text_light_pressed = 0x7f040016;
    public static final int common_ic_googleplayservices = 0x7f040017;
    public static final int ic_launcher = 0x7f040018;
    public static final int ic_media_play = 0x7f040019;
    public static final int ic_menu_close_clear_cancel = 0x7f04001a;
    public static final int ic_menu_preferences = 0x7f04001b;
    public static final int led_green_0 = 0x7f04001c;
    public static final int led_green_1 = 0x7f04001d;
    public static final int led_green_2 = 0x7f04001e;
    public static final int led_red_0 = 0x7f04001f;
    public static final int led_red_1 = 0x7f040020;
    public static final int led_red_2 = 0x7f040021;
    public static final int menu_close = 0x7f040022;
    public static final int menu_settings = 0x7f040023;
    public static final int proggreen = 0x7f040024;
    public static final int scanbtn = 0x7f040025;
    public static final int scanbtndown = 0x7f040026;
  }
  public static final class id {
    public static final int adjust_height = 0x7f050000;
    public static final int adjust_width = 0x7f050001;
    public static final int auto = 0x7f050002;
    public static final int button1 = 0x7f050003;
    public static final int button2 = 0x7f050004;
    public static final int checkMScan = 0x7f050005;
    public static final int dark = 0x7f050006;
    public static final int editText1 = 0x7f050007;
    public static final int htmlMainView = 0x7f050008;
    public static final int icon = 0x7f050009;
    public static final int icon_only = 0x7f05000a;
    public static final int iconpref = 0x7f05000b;
    public static final int imageView1 = 0x7f05000c;
    public static final int light = 0x7f05000d;
    public static final int mainLayout = 0x7f05000e;
    public static final int menu_close = 0x7f05000f;
    public static final int menu_rate = 0x7f050010;
    public static final int menu_settings = 0x7f050011;
    public static final int none = 0x7f050012;
    public static final int standard = 0x7f050013;
    public static final int summary = 0x7f050014;
    public static final int tableRow1 = 0x7f050015;
    public static final int tableRow2 = 0x7f050016;
    public static final int tableRowC = 0x7f050017;
    public static final int textView1 = 0x7f050018;
    public static final int wide = 0x7f050019;
  }
  public static final class integer {
    public static final int google_play_services_version = 0x7f060000;
  }
  public static final class layout {
    public static final int main = 0x7f070000;
    public static final int mainpref = 0x7f070001;
    public static final int preference = 0x7f070002;
    public static final int preference_category_summary = 0x7f070003;
    public static final int preference_icon = 0x7f070004;
    public static final int simpscan = 0x7f070005;
  }
  public static final class menu {
    public static final int activity_main = 0x7f080000;
  }
  public static final class string {
    public static final int accept = 0x7f090000;
    public static final int app_name = 0x7f090001;
    public static final int btnScanDesc = 0x7f090002;
    public static final int checkMScan = 0x7f090003;
    public static final int colud_conn_ok_txt = 0x7f090004;
    public static final int common_google_play_services_enable_button = 0x7f090005;
    public static final int common_google_play_services_enable_text = 0x7f090006;
    public static final int common_google_play_services_enable_title = 0x7f090007;
    public static final int common_google_play_services_install_button = 0x7f090008;
    public static final int common_google_play_services_install_text_phone = 0x7f090009;
    public static final int common_google_play_services_install_text_tablet = 0x7f09000a;
    public static final int common_google_play_services_install_title = 0x7f09000b;
    public static final int common_google_play_services_notification_ticker = 0x7f09000c;
    public static final int common_google_play_services_unknown_issue = 0x7f09000d;
    public static final int common_google_play_services_unsupported_text = 0x7f09000e;
    public static final int common_google_play_services_unsupported_title = 0x7f09000f;
    public static final int common_google_play_services_update_button = 0x7f090010;
    public static final int common_google_play_services_update_text = 0x7f090011;
    public static final int common_google_play_services_update_title = 0x7f090012;
    public static final int common_google_play_services_updating_text = 0x7f090013;
    public static final int common_google_play_services_updating_title = 0x7f090014;
    public static final int common_google_play_services_wear_update_text = 0x7f090015;
    public static final int common_open_on_phone = 0x7f090016;
    public static final int common_signin_button_text = 0x7f090017;
    public static final int common_signin_button_text_long = 0x7f090018;
    public static final int conf_fail = 0x7f090019;
    public static final int conf_ok = 0x7f09001a;
    public static final int conn_error = 0x7f09001b;
    public static final int conn_error_txt = 0x7f09001c;
    public static final int conn_info_txt = 0x7f09001d;
    public static final int conn_ok_txt = 0x7f09001e;
    public static final int conn_title_txt = 0x7f09001f;
    public static final int connection = 0x7f090020;
    public static final int create_calendar_message = 0x7f090021;
    public static final int create_calendar_title = 0x7f090022;
    public static final int debug_menu_ad_information = 0x7f090023;
    public static final int debug_menu_creative_preview = 0x7f090024;
    public static final int debug_menu_title = 0x7f090025;
    public static final int debug_menu_troubleshooting = 0x7f090026;
    public static final int decline = 0x7f090027;
    public static final int menu_close = 0x7f090028;
    public static final int menu_rate = 0x7f090029;
    public static final int menu_settings = 0x7f09002a;
    public static final int msAlert = 0x7f09002b;
    public static final int pref_config = 0x7f09002c;
    public static final int pref_ip_config = 0x7f09002d;
    public static final int pref_ip_dialog = 0x7f09002e;
    public static final int pref_ip_lbl = 0x7f09002f;
    public static final int pref_ip_preference = 0x7f090030;
    public static final int pref_ip_summary = 0x7f090031;
    public static final int pref_share_btn = 0x7f090032;
    public static final int pref_share_btn_desc = 0x7f090033;
    public static final int pref_tcpport_config = 0x7f090034;
    public static final int pref_tcpport_dialog = 0x7f090035;
    public static final int pref_tcpport_lbl = 0x7f090036;
    public static final int pref_tcpport_preference = 0x7f090037;
    public static final int pref_tcpport_summary = 0x7f090038;
    public static final int pref_title_volume = 0x7f090039;
    public static final int pref_title_volume_desc = 0x7f09003a;
    public static final int save_apply = 0x7f09003b;
    public static final int scan_conf = 0x7f09003c;
    public static final int sh_mail_sub = 0x7f09003d;
    public static final int sh_mail_subj = 0x7f09003e;
    public static final int sh_mail_text = 0x7f09003f;
    public static final int store_picture_message = 0x7f090040;
    public static final int store_picture_title = 0x7f090041;
    public static final int title_activity_main = 0x7f090042;
  }
  public static final class style {
    public static final int Theme_IAPTheme = 0x7f0a0000;
  }
  public static final class styleable {
    public static final int[] AdsAttrs = {
      0x7f010000, 0x7f010001, 0x7f010002
    };
    public static final int AdsAttrs_adSize = 0;
    public static final int AdsAttrs_adSizes = 1;
    public static final int AdsAttrs_adUnitId = 2;
    public static final int[] IconPreferenceScreen = {
      0x7f010003
    };
    public static final int IconPreferenceScreen_az_icon = 0;
    public static final int[] LoadingImageView = {
      0x7f010005, 0x7f010007, 0x7f010008
    };
    public static final int LoadingImageView_circleCrop = 0;
    public static final int LoadingImageView_imageAspectRatio = 1;
    public static final int LoadingImageView_imageAspectRatioAdjust = 2;
    public static final int[] SignInButton = {
      0x7f010004, 0x7f010006, 0x7f010009
    };
    public static final int SignInButton_buttonSize = 0;
    public static final int SignInButton_colorScheme = 1;
    public static final int SignInButton_scopeUris = 2;
  };
};
