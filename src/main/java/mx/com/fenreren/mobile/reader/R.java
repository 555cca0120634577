package mx.com.fenreren.mobile.reader;

public final class R {

    private R() {
    }

    public static final class color {
        public static int black = 2131034154;
        public static int colorWhite = 2131034204;
        public static int mitColorAccent = 2131034870;
        public static int mitColorPrimary = 2131034871;
        public static int mitColorPrimaryDark = 2131034872;
        public static int mitGrey_10 = 2131034873;
        public static int mitGrey_100 = 2131034874;
        public static int mitGrey_20 = 2131034875;
        public static int smWhite = 2131034979;
        public static int white = 2131034997;

        private color() {
        }
    }

    public static final class drawable {
        public static int mit_btn_rounded_red = 2131165396;
        public static int mit_btn_rounded_red_outline = 2131165397;
        public static int mit_input_pin_rounded_corner = 2131165398;
        public static int mit_keyboard_center_button_background = 2131165399;
        public static int mit_keyboard_corner = 2131165400;
        public static int mit_keyboard_left_button_background = 2131165401;
        public static int mit_keyboard_right_button_background = 2131165402;
        public static int mit_tv_input_round = 2131165403;

        private drawable() {
        }
    }

    public static final class font {
        public static int montserrat_extralight = 2131230720;
        public static int montserrat_light = 2131230721;
        public static int montserrat_medium = 2131230722;

        private font() {
        }
    }

    public static final class id {
        public static int amount = 2131296338;
        public static int btnDoubleZero = 2131296365;
        public static int btn_cancel = 2131296381;
        public static int btn_clean = 2131296383;
        public static int btn_confirm = 2131296384;
        public static int button0 = 2131296387;
        public static int button1 = 2131296388;
        public static int button2 = 2131296389;
        public static int button3 = 2131296390;
        public static int button4 = 2131296391;
        public static int button5 = 2131296392;
        public static int button6 = 2131296393;
        public static int button7 = 2131296394;
        public static int button8 = 2131296395;
        public static int button9 = 2131296396;
        public static int input_pin = 2131296551;
        public static int layout_input_pin = 2131296565;
        public static int layout_root = 2131296566;
        public static int tv_pwd = 2131296867;
        public static int tv_retries = 2131296868;

        private id() {
        }
    }

    public static final class layout {
        public static int layout_pin = 2131492925;
        public static int sm_layout_pin_head = 2131492986;

        private layout() {
        }
    }

    public static final class string {
        public static int pin_amount = 2131952145;
        public static int pin_blocked = 2131952146;
        public static int pin_button_delete = 2131952147;
        public static int pin_button_ok = 2131952148;
        public static int pin_incorrect_try = 2131952149;
        public static int pin_last_chance = 2131952150;
        public static int pin_title = 2131952152;

        private string() {
        }
    }

    public static final class style {
        public static int MMBaseDialog = 2132017480;
        public static int MitBaseDialog = 2132017502;
        public static int MitRoundedButton = 2132017503;
        public static int TextAppearance_App_Button = 2132017596;

        private style() {
        }
    }
}
