package mans.antivirus.security;

public final class R {
    private R() {
    }

    public static final class anim {
        public static int animationleft = 2130771980;
        public static int animationright = 2130771981;
        public static int move = 2130772011;
        public static int move_left = 2130772012;
        public static int move_right = 2130772013;
        public static int screen_slide_in = 2130772017;
        public static int screen_slide_out = 2130772018;

        private anim() {
        }
    }

    public static final class attr {
        public static int rb_color = 2130904015;
        public static int rb_duration = 2130904016;
        public static int rb_radius = 2130904017;
        public static int rb_rippleAmount = 2130904018;
        public static int rb_scale = 2130904019;
        public static int rb_strokeWidth = 2130904020;
        public static int rb_type = 2130904021;

        private attr() {
        }
    }

    public static final class color {
        public static int black = 2131034145;
        public static int white = 2131034887;

        private color() {
        }
    }

    public static final class dimen {
        public static int normal_margin = 2131100428;
        public static int rippleRadius = 2131100451;
        public static int rippleStrokeWidth = 2131100452;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int bg_line = 2131165306;
        public static int bg_trans = 2131165307;
        public static int check_box = 2131165316;
        public static int code_btn = 2131165317;
        public static int custom_selection = 2131165320;
        public static int dialog_bg = 2131165326;
        public static int disable_btn = 2131165327;
        public static int enable_btn = 2131165328;
        public static int ic_launcher_background = 2131165340;
        public static int ic_launcher_foreground = 2131165341;
        public static int ic_lock_icon = 2131165342;
        public static int icl_notification = 2131165351;
        public static int left_1 = 2131165354;
        public static int left_10 = 2131165355;
        public static int left_2 = 2131165356;
        public static int left_3 = 2131165357;
        public static int left_4 = 2131165358;
        public static int left_5 = 2131165359;
        public static int left_6 = 2131165360;
        public static int left_7 = 2131165361;
        public static int left_8 = 2131165362;
        public static int left_9 = 2131165363;
        public static int pin_number_btn = 2131165436;
        public static int pin_number_btn_click = 2131165437;
        public static int pin_step_off = 2131165438;
        public static int pin_step_on = 2131165439;
        public static int rectangle_shape_trans = 2131165441;
        public static int right_1 = 2131165442;
        public static int right_10 = 2131165443;
        public static int right_2 = 2131165444;
        public static int right_3 = 2131165445;
        public static int right_4 = 2131165446;
        public static int right_5 = 2131165447;
        public static int right_6 = 2131165448;
        public static int right_7 = 2131165449;
        public static int right_8 = 2131165450;
        public static int right_9 = 2131165451;
        public static int selected_background = 2131165452;
        public static int slidebackgrund = 2131165453;
        public static int slider_bg = 2131165454;
        public static int sp_logo1 = 2131165455;
        public static int sp_text = 2131165456;
        public static int thumb_1 = 2131165458;
        public static int thumb_10 = 2131165459;
        public static int thumb_2 = 2131165460;
        public static int thumb_3 = 2131165461;
        public static int thumb_4 = 2131165462;
        public static int thumb_5 = 2131165463;
        public static int thumb_6 = 2131165464;
        public static int thumb_7 = 2131165465;
        public static int thumb_8 = 2131165466;
        public static int thumb_9 = 2131165467;
        public static int uncheck_box = 2131165470;

        private drawable() {
        }
    }

    public static final class font {
        public static int georgia = 2131230720;
        public static int signika_regular = 2131230721;

        private font() {
        }
    }

    public static final class id {
        public static int abc = 2131296270;
        public static int adapterView = 2131296328;
        public static int allowTxt = 2131296334;
        public static int cancel = 2131296364;
        public static int changePinKeyBar = 2131296375;
        public static int contentContainerView = 2131296391;
        public static int disAllowTxt = 2131296418;
        public static int eight = 2131296440;
        public static int fillRipple = 2131296453;
        public static int five = 2131296462;
        public static int four = 2131296467;
        public static int frameUnLockContainer = 2131296469;
        public static int imgLockIcon = 2131296495;
        public static int leftDoorPart = 2131296509;
        public static int leftDoorPart1 = 2131296510;
        public static int listview_background_shape = 2131296518;
        public static int lockerCheckBox = 2131296520;
        public static int myViewPager = 2131296582;
        public static int nine = 2131296593;
        public static int normalScreenLockBar = 2131296598;
        public static int numberLayout = 2131296603;
        public static int one = 2131296607;
        public static int password01 = 2131296631;
        public static int password02 = 2131296632;
        public static int password03 = 2131296633;
        public static int password04 = 2131296634;
        public static int permissionDesTxt = 2131296640;
        public static int permissionTitleTxt = 2131296641;
        public static int pinLockerCheckBox = 2131296643;
        public static int pinScreenLockBar = 2131296644;
        public static int preActivity = 2131296647;
        public static int rb_LockRipple = 2131296656;
        public static int recyclerView = 2131296658;
        public static int rightDoorPart = 2131296663;
        public static int rightDoorPart1 = 2131296664;
        public static int rl1 = 2131296668;
        public static int rl2 = 2131296669;
        public static int rl3 = 2131296670;
        public static int rl_keypad = 2131296671;
        public static int rl_slide = 2131296672;
        public static int setPinView = 2131296701;
        public static int setPolicyBar = 2131296702;
        public static int seven = 2131296703;
        public static int shareAppBar = 2131296704;
        public static int six = 2131296712;
        public static int slide = 2131296715;
        public static int slideLayout = 2131296716;
        public static int soundBar = 2131296721;
        public static int soundCheckBox = 2131296722;
        public static int strokeRipple = 2131296746;
        public static int styleImageView = 2131296747;
        public static int themeBg = 2131296782;
        public static int themeView = 2131296783;
        public static int three = 2131296784;
        public static int tuUnlockView = 2131296804;
        public static int tv = 2131296805;
        public static int tv1 = 2131296806;
        public static int tv2 = 2131296807;
        public static int tv3 = 2131296808;
        public static int tvDate = 2131296809;
        public static int tvTime = 2131296810;
        public static int tv_date = 2131296811;
        public static int tv_passcode = 2131296812;
        public static int tv_time = 2131296813;
        public static int two = 2131296814;
        public static int txUnLockTips = 2131296815;
        public static int wallPaperOnHome = 2131296831;
        public static int wallPaperOnLock = 2131296832;
        public static int zero = 2131296842;
        public static int zipperBGView = 2131296843;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_changepin = 2131492892;
        public static int date_slider_view = 2131492894;
        public static int door_theme_activity = 2131492910;
        public static int door_theme_adapter = 2131492911;
        public static int lock_pre_activity = 2131492916;
        public static int lock_slider = 2131492917;
        public static int permission_popup = 2131492975;
        public static int pin_lock = 2131492976;
        public static int set_pin_code = 2131492996;
        public static int slider_lock_activity = 2131492997;
        public static int touch_to_unlock_view = 2131493000;
        public static int wallpaper_popup = 2131493001;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131623936;
        public static int ic_launcher_round = 2131623937;
        public static int icl_round = 2131623938;
        public static int icl_sqr = 2131623939;

        private mipmap() {
        }
    }

    public static final class raw {
        public static int door_sound = 2131755008;

        private raw() {
        }
    }

    public static final class string {
        public static int _0 = 2131820544;
        public static int _1 = 2131820545;
        public static int _2 = 2131820546;
        public static int _3 = 2131820547;
        public static int _4 = 2131820548;
        public static int _5 = 2131820549;
        public static int _6 = 2131820550;
        public static int _7 = 2131820551;
        public static int _8 = 2131820552;
        public static int _9 = 2131820553;
        public static int allow = 2131820581;
        public static int appAccessPermissionDescription = 2131820583;
        public static int appAccessPermissionHeader = 2131820584;
        public static int appPrivacyTxt = 2131820585;
        public static int app_name = 2131820586;
        public static int delete = 2131820606;
        public static int deny = 2131820607;
        public static int door_theme = 2131820608;
        public static int enter_pin_code = 2131820609;
        public static int leftDoor = 2131820619;
        public static int normalLockDes = 2131820720;
        public static int normalLockTxt = 2131820721;
        public static int overlayPermissionDescription = 2131820723;
        public static int overlayPermissionHeader = 2131820724;
        public static int pinCodeDes = 2131820730;
        public static int pinCodeTxt = 2131820731;
        public static int pinLockDes = 2131820732;
        public static int pinLockTxt = 2131820733;
        public static int release_to_unlock = 2131820735;
        public static int rightDoor = 2131820736;
        public static int serviceInfoText = 2131820741;
        public static int shareAppTxt = 2131820742;
        public static int slide_up_to_unlock = 2131820745;
        public static int sound = 2131820746;
        public static int wrong_password = 2131820751;

        private string() {
        }
    }

    public static final class style {
        public static int Base_Theme_VintageDoorLockScreen = 2131886203;
        public static int Theme_App_Starting = 2131886643;
        public static int Theme_Transparent = 2131886752;
        public static int Theme_VintageDoorLockScreen = 2131886753;

        private style() {
        }
    }

    public static final class styleable {
        public static int RippleBackground_rb_color;
        public static int RippleBackground_rb_duration = 1;
        public static int RippleBackground_rb_radius = 2;
        public static int RippleBackground_rb_rippleAmount = 3;
        public static int RippleBackground_rb_scale = 4;
        public static int RippleBackground_rb_strokeWidth = 5;
        public static int RippleBackground_rb_type = 6;
        public static int[] RippleBackground = new int[]{2130904015, 2130904016, 2130904017, 2130904018, 2130904019, 2130904020, 2130904021};

        private styleable() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2132017152;
        public static int data_extraction_rules = 2132017153;

        private xml() {
        }
    }
}
