package com.minebex.tjb;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int fullscreenBackgroundColor = 2130903417;
        public static final int fullscreenTextColor = 2130903418;

        private attr() {
        }
    }

    public static final class color {
        public static final int bg_qtitle = 2131034145;
        public static final int bg_title = 2131034146;
        public static final int bg_union = 2131034147;
        public static final int black = 2131034148;
        public static final int black_overlay = 2131034149;
        public static final int green = 2131034209;
        public static final int light_blue_600 = 2131034212;
        public static final int light_blue_900 = 2131034213;
        public static final int light_blue_A200 = 2131034214;
        public static final int light_blue_A400 = 2131034215;
        public static final int purple_200 = 2131034311;
        public static final int purple_500 = 2131034312;
        public static final int purple_700 = 2131034313;
        public static final int red = 2131034315;
        public static final int teal_200 = 2131034328;
        public static final int teal_700 = 2131034329;
        public static final int update_theme_color = 2131034334;
        public static final int white = 2131034335;
        public static final int yellow = 2131034345;

        private color() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131492864;
        public static final int ic_launcher_round = 2131492865;

        private mipmap() {
        }
    }

    public static final class styleable {
        public static final int FullscreenAttrs_fullscreenBackgroundColor = 0;
        public static final int FullscreenAttrs_fullscreenTextColor = 1;
        public static final int[] FullscreenAttrs = {2130903417, 2130903418};

        private styleable() {
        }
    }

    public static final class xml {
        public static final int file_paths = 2131820544;
        public static final int shape = 2131820545;

        private xml() {
        }
    }

    public static final class drawable {
        public static final int bg_login = 2131165272;
        public static final int bg_mian_top = 2131165273;
        public static final int bg_option = 2131165274;
        public static final int bg_option_frist = 2131165275;
        public static final int bg_option_selected = 2131165276;
        public static final int bg_share = 2131165277;
        public static final int bg_update_top = 2131165278;
        public static final int btn_login = 2131165283;
        public static final int ic_launcher_background = 2131165295;
        public static final int ic_launcher_foreground = 2131165296;
        public static final int icon_152 = 2131165301;
        public static final int icon_76 = 2131165302;
        public static final int icon_back = 2131165303;
        public static final int icon_error = 2131165304;
        public static final int icon_help = 2131165305;
        public static final int icon_kefu = 2131165306;
        public static final int icon_mine = 2131165307;
        public static final int icon_mine_selected = 2131165308;
        public static final int icon_tiku = 2131165309;
        public static final int icon_tiku_selected = 2131165310;
        public static final int icon_tishi = 2131165311;
        public static final int icon_tixian = 2131165312;
        public static final int icon_tjdt = 2131165313;
        public static final int icon_tjdt_selected = 2131165314;
        public static final int icon_tx_explain = 2131165315;
        public static final int icon_tx_fs = 2131165316;
        public static final int icon_tx_je = 2131165317;
        public static final int icon_tx_ye = 2131165318;
        public static final int icon_union = 2131165319;
        public static final int icon_wenhao = 2131165320;
        public static final int left_navigation_back = 2131165321;
        public static final int shape_bg = 2131165355;
        public static final int shape_bg_white = 2131165356;
        public static final int to_right_gery = 2131165358;

        private drawable() {
        }
    }

    public static final class layout {
        public static final int activity_about_me = 2131427356;
        public static final int activity_add_union = 2131427357;
        public static final int activity_apply_union = 2131427358;
        public static final int activity_bind_zhi_fubao = 2131427359;
        public static final int activity_bottom = 2131427360;
        public static final int activity_declare = 2131427361;
        public static final int activity_help = 2131427362;
        public static final int activity_login = 2131427363;
        public static final int activity_main = 2131427364;
        public static final int activity_mine = 2131427365;
        public static final int activity_qiangda = 2131427366;
        public static final int activity_qmain = 2131427367;
        public static final int activity_tiku = 2131427368;
        public static final int activity_union = 2131427369;
        public static final int activity_withdraw_list = 2131427370;
        public static final int activity_withdrawal = 2131427371;
        public static final int activity_wxentry = 2131427372;
        public static final int foot_item = 2131427389;
        public static final int list_item = 2131427390;
        public static final int option_gridview_item = 2131427440;
        public static final int tishi_dialog = 2131427460;
        public static final int withdraw_list_item = 2131427461;

        private layout() {
        }
    }

    public static final class style {
        public static final int AppTheme = 2131689481;
        public static final int BaseAppTheme = 2131689702;
        public static final int ThemeOverlay_Tjb_FullscreenContainer = 2131689990;
        public static final int Theme_Tjb = 2131689941;
        public static final int Widget_BaseAppTheme_ButtonBar_Fullscreen = 2131690065;
        public static final int activity_styles = 2131690206;
        public static final int dialogstyle = 2131690207;

        private style() {
        }
    }

    public static final class id {
        public static final int about_us = 2131230734;
        public static final int account = 2131230769;
        public static final int add = 2131230789;
        public static final int apply = 2131230796;
        public static final int back = 2131230804;
        public static final int btn_code = 2131230813;
        public static final int button = 2131230815;
        public static final int cb1 = 2131230819;
        public static final int cb11 = 2131230820;
        public static final int cb2 = 2131230821;
        public static final int cb21 = 2131230822;
        public static final int cb3 = 2131230823;
        public static final int cb31 = 2131230824;
        public static final int cb4 = 2131230825;
        public static final int cb41 = 2131230826;
        public static final int cblayout = 2131230827;
        public static final int cblayout1 = 2131230828;
        public static final int close = 2131230847;
        public static final int code = 2131230848;
        public static final int count = 2131230857;
        public static final int date = 2131230862;
        public static final int daynum = 2131230864;
        public static final int dengji = 2131230870;
        public static final int erweima = 2131230900;
        public static final int exit = 2131230901;
        public static final int frame_content = 2131230917;
        public static final int fs = 2131230918;
        public static final int gridview = 2131230924;
        public static final int guanyuwomen = 2131230928;
        public static final int help = 2131230931;
        public static final int ic_1 = 2131230936;
        public static final int ic_2 = 2131230937;
        public static final int ic_3 = 2131230938;
        public static final int image = 2131230944;
        public static final int image1 = 2131230945;
        public static final int integral = 2131230947;
        public static final int jifen = 2131230954;
        public static final int layout = 2131230958;
        public static final int left_login_head = 2131230961;
        public static final int lianxikefu = 2131230962;
        public static final int line = 2131230963;
        public static final int line1 = 2131230964;
        public static final int line2 = 2131230965;
        public static final int line3 = 2131230966;
        public static final int linearlayout = 2131230968;
        public static final int linearlayout1 = 2131230969;
        public static final int listview = 2131230972;
        public static final int listview1 = 2131230973;
        public static final int load_more = 2131230975;
        public static final int login = 2131230976;
        public static final int lxkf = 2131230978;
        public static final int money = 2131231002;
        public static final int msg = 2131231010;
        public static final int name = 2131231035;
        public static final int next = 2131231042;
        public static final int num = 2131231050;
        public static final int ok = 2131231052;
        public static final int p = 2131231056;
        public static final int phone = 2131231068;
        public static final int qq = 2131231074;
        public static final int radio1 = 2131231076;
        public static final int radio11 = 2131231077;
        public static final int radio2 = 2131231078;
        public static final int radio21 = 2131231079;
        public static final int radio3 = 2131231080;
        public static final int radio31 = 2131231081;
        public static final int radio4 = 2131231082;
        public static final int radio41 = 2131231083;
        public static final int radioGroup = 2131231084;
        public static final int radioGroup1 = 2131231085;
        public static final int radiolayout = 2131231086;
        public static final int radiolayout1 = 2131231087;
        public static final int share = 2131231120;
        public static final int submit = 2131231152;
        public static final int submit1 = 2131231153;
        public static final int tabhost = 2131231156;
        public static final int textview_1 = 2131231190;
        public static final int textview_2 = 2131231191;
        public static final int textview_3 = 2131231192;
        public static final int tishi = 2131231194;
        public static final int tishi1 = 2131231195;
        public static final int tishiimage = 2131231196;
        public static final int tishiistr = 2131231197;
        public static final int titile = 2131231198;
        public static final int titile1 = 2131231199;
        public static final int title = 2131231200;
        public static final int tixian = 2131231203;
        public static final int tixianlist = 2131231204;
        public static final int unid = 2131231222;
        public static final int union = 2131231224;
        public static final int unioninfo = 2131231225;
        public static final int user_id = 2131231229;
        public static final int wb = 2131231236;
        public static final int wb1 = 2131231237;
        public static final int yaoqinghaoyou = 2131231242;
        public static final int yesnum = 2131231243;
        public static final int yue = 2131231244;

        private id() {
        }
    }

    public static final class string {
        public static final int action_sign_in = 2131623963;
        public static final int action_sign_in_short = 2131623964;
        public static final int app_name = 2131623965;
        public static final int dummy_button = 2131623974;
        public static final int dummy_content = 2131623975;
        public static final int invalid_password = 2131623982;
        public static final int invalid_username = 2131623983;
        public static final int login_failed = 2131623985;
        public static final int prompt_email = 2131624046;
        public static final int prompt_password = 2131624047;
        public static final int welcome = 2131624050;

        private string() {
        }
    }
}
