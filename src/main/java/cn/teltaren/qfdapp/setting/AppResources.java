/*
 * Republishes the resource ids of the setting screens as constants, grouped into nested classes by
 * resource kind: layouts, view ids, strings, colors, drawables and dimensions. Each constant is
 * read straight from the matching R field. R is unqualified and not imported, so it resolves to
 * the R class in this same package. Every class here has only a private constructor, so none can
 * be instantiated. Each value is simply a copy of the R field it names, so it always equals that
 * field.
 */
package cn.teltaren.qfdapp.setting;

/**
 * Resource ids of the setting screens, grouped by kind.
 */
public final class AppResources {

    /**
     * Private, so the holder is reached only through its static nested classes.
     */
    private AppResources() {
    }

    /**
     * Layout ids, usable wherever an R.layout value is accepted. Every field repeats its R name
     * verbatim, spelling included, so renaming a resource file removes the R field and stops this
     * line compiling until it is renamed here too.
     */
    public static final class Layout {
        private Layout() {
        }

        public static final int public_dialog = R.layout.public_dialog;
        public static final int setting_about_qfd_fragment = R.layout.setting_about_qfd_fragment;
        public static final int setting_account_info_right_fragment = R.layout.setting_account_info_right_fragment;
        public static final int setting_account_manager_accounts_item = R.layout.setting_account_manager_accounts_item;
        public static final int setting_account_manager_fragment = R.layout.setting_account_manager_fragment;
        public static final int setting_account_manager_third_bind_phone = R.layout.setting_account_manager_third_bind_phone;
        public static final int setting_account_manager_third_bind_phone_set_password = R.layout.setting_account_manager_third_bind_phone_set_password;
        public static final int setting_ble_activity_layout = R.layout.setting_ble_activity_layout;
        public static final int setting_clear_manager_fragment = R.layout.setting_clear_manager_fragment;
        public static final int setting_config_fragment = R.layout.setting_config_fragment;
        public static final int setting_device_detect_main_layout = R.layout.setting_device_detect_main_layout;
        public static final int setting_feedback_fragment = R.layout.setting_feedback_fragment;
        public static final int setting_focus_teacher_footer = R.layout.setting_focus_teacher_footer;
        public static final int setting_limit_manager_fragment = R.layout.setting_limit_manager_fragment;
        public static final int setting_my_focus_teacher = R.layout.setting_my_focus_teacher;
        public static final int setting_my_focus_teacher_item = R.layout.setting_my_focus_teacher_item;
        /**
         * setting_my_order2 and setting_my_order_fragment copy two different R fields, so they are
         * distinct layouts with distinct ids.
         */
        public static final int setting_my_order2 = R.layout.setting_my_order2;
        public static final int setting_my_order_fragment = R.layout.setting_my_order_fragment;
        public static final int setting_phone_person_center_activity = R.layout.setting_phone_person_center_activity;
        public static final int setting_recharge_action = R.layout.setting_recharge_action;
        public static final int setting_rechrge_and_refund_record = R.layout.setting_rechrge_and_refund_record;
        public static final int setting_student_message_empty = R.layout.setting_student_message_empty;
        public static final int setting_student_message_main = R.layout.setting_student_message_main;
        public static final int setting_student_rechange = R.layout.setting_student_rechange;
        public static final int setting_teacher_couse_item = R.layout.setting_teacher_couse_item;
        public static final int setting_teacher_couse_list_layout = R.layout.setting_teacher_couse_list_layout;
        public static final int setting_teacher_home_page_layout = R.layout.setting_teacher_home_page_layout;
        public static final int setting_update_pwd_fragment = R.layout.setting_update_pwd_fragment;
    }

    /**
     * View ids for findViewById. An id is shared by every layout that declares it, so one constant
     * here can match views in several layouts. These fields work as switch labels only if the R
     * fields they copy are compile-time constants.
     */
    public static final class Id {
        private Id() {
        }

        /**
         * The entries in every group are in ASCII order of field name. For example, backView comes
         * before back_arrow because 'V' sorts before '_'. This order makes a duplicate or missing
         * entry easy to spot.
         */
        public static final int about_qfd_list_layout = R.id.about_qfd_list_layout;
        public static final int account_manager_account_layout = R.id.account_manager_account_layout;
        public static final int account_manager_account_text = R.id.account_manager_account_text;
        public static final int actionbar_right_textButton = R.id.actionbar_right_textButton;
        /**
         * actionbar_title and backView share their names with ids the login and registration
         * screens look up, but those screens read them from cn.teltaren.qfdapp.login.R, not
         * through this class.
         */
        public static final int actionbar_title = R.id.actionbar_title;
        public static final int app_version_phone = R.id.app_version_phone;
        public static final int backView = R.id.backView;
        public static final int back_arrow = R.id.back_arrow;
        public static final int bindphone_btn = R.id.bindphone_btn;
        public static final int bindphone_btn_getcode = R.id.bindphone_btn_getcode;
        public static final int bindphone_btn_next = R.id.bindphone_btn_next;
        public static final int bindphone_ed_code = R.id.bindphone_ed_code;
        public static final int bindphone_ed_phone = R.id.bindphone_ed_phone;
        public static final int bindphone_ed_psw = R.id.bindphone_ed_psw;
        public static final int bindphone_ed_psw_again = R.id.bindphone_ed_psw_again;
        public static final int ble_status_text = R.id.ble_status_text;
        public static final int bottom_line = R.id.bottom_line;
        public static final int bt_all_couse = R.id.bt_all_couse;
        public static final int btn_man = R.id.btn_man;
        public static final int btn_pick_photo = R.id.btn_pick_photo;
        public static final int btn_take_photo = R.id.btn_take_photo;
        public static final int btn_woment = R.id.btn_woment;
        public static final int buy_course_layout = R.id.buy_course_layout;
        public static final int chongzhi = R.id.chongzhi;
        public static final int civ_face = R.id.civ_face;
        public static final int course_count_text = R.id.course_count_text;
        public static final int course_status_id = R.id.course_status_id;
        public static final int data_empty_image = R.id.data_empty_image;
        public static final int data_empty_layout = R.id.data_empty_layout;
        public static final int data_empty_text = R.id.data_empty_text;
        public static final int detect_mike_layout = R.id.detect_mike_layout;
        public static final int detect_network_layout = R.id.detect_network_layout;
        public static final int gold_count_text = R.id.gold_count_text;
        public static final int gold_layout = R.id.gold_layout;
        public static final int imageview = R.id.imageview;
        public static final int img_focus_teacher = R.id.img_focus_teacher;
        public static final int item_line = R.id.item_line;
        public static final int item_name = R.id.item_name;
        public static final int item_role = R.id.item_role;
        public static final int item_role_image = R.id.item_role_image;
        public static final int item_school = R.id.item_school;
        public static final int item_selected = R.id.item_selected;
        public static final int iv_back = R.id.iv_back;
        public static final int linear_bottom = R.id.linear_bottom;
        public static final int linear_focus_teacher_look_course = R.id.linear_focus_teacher_look_course;
        public static final int linear_thirdform = R.id.linear_thirdform;
        public static final int listview = R.id.listview;
        public static final int ll_but = R.id.ll_but;
        public static final int ll_exit = R.id.ll_exit;
        public static final int ll_main = R.id.ll_main;
        public static final int ll_new_msg = R.id.ll_new_msg;
        public static final int ll_phone_person = R.id.ll_phone_person;
        public static final int ll_top = R.id.ll_top;
        public static final int ll_top_teacher_info = R.id.ll_top_teacher_info;
        public static final int login_btn_cancel = R.id.login_btn_cancel;
        public static final int login_btn_confirmation = R.id.login_btn_confirmation;
        public static final int lv_account = R.id.lv_account;
        public static final int message_pulllistview = R.id.message_pulllistview;
        public static final int method_qq_checkbox = R.id.method_qq_checkbox;
        public static final int method_weixin_checkbox = R.id.method_weixin_checkbox;
        public static final int msg = R.id.msg;
        public static final int msg_list_unreadCount_layout = R.id.msg_list_unreadCount_layout;
        public static final int my_money = R.id.my_money;
        public static final int person_center_function_layout = R.id.person_center_function_layout;
        public static final int recharge_button = R.id.recharge_button;
        public static final int recharge_clear_image = R.id.recharge_clear_image;
        public static final int recharge_edittext = R.id.recharge_edittext;
        public static final int record = R.id.record;
        public static final int record_listview = R.id.record_listview;
        public static final int refreshlv_couse = R.id.refreshlv_couse;
        public static final int reserve_course_layout = R.id.reserve_course_layout;
        public static final int rl_about = R.id.rl_about;
        public static final int rl_accout = R.id.rl_accout;
        public static final int rl_area = R.id.rl_area;
        public static final int rl_ble = R.id.rl_ble;
        public static final int rl_clear = R.id.rl_clear;
        public static final int rl_limmit = R.id.rl_limmit;
        public static final int rl_nickname = R.id.rl_nickname;
        public static final int rl_qq = R.id.rl_qq;
        public static final int rl_qq_pay = R.id.rl_qq_pay;
        public static final int rl_qqdetalid = R.id.rl_qqdetalid;
        public static final int rl_select_img = R.id.rl_select_img;
        public static final int rl_sex = R.id.rl_sex;
        public static final int rl_sexdetalid = R.id.rl_sexdetalid;
        public static final int rl_telnumber = R.id.rl_telnumber;
        public static final int rl_title_bar = R.id.rl_title_bar;
        public static final int rl_update_pwd = R.id.rl_update_pwd;
        public static final int rl_wechat_pay = R.id.rl_wechat_pay;
        public static final int scrollview = R.id.scrollview;
        public static final int setting_account_info_area_id = R.id.setting_account_info_area_id;
        public static final int setting_account_info_grade_reala_id = R.id.setting_account_info_grade_reala_id;
        public static final int setting_account_info_gradename_id = R.id.setting_account_info_gradename_id;
        public static final int setting_account_info_imageview_id = R.id.setting_account_info_imageview_id;
        public static final int setting_account_info_nickname_id = R.id.setting_account_info_nickname_id;
        public static final int setting_account_info_phone_id = R.id.setting_account_info_phone_id;
        public static final int setting_account_info_realname_id = R.id.setting_account_info_realname_id;
        public static final int setting_account_info_school_reala_id = R.id.setting_account_info_school_reala_id;
        public static final int setting_account_info_schoolname_id = R.id.setting_account_info_schoolname_id;
        public static final int setting_account_info_shouke_id = R.id.setting_account_info_shouke_id;
        public static final int setting_account_info_subject_id = R.id.setting_account_info_subject_id;
        public static final int setting_account_info_version_id = R.id.setting_account_info_version_id;
        /**
         * setting_ble_activity_layout appears both here and in Layout. One copies R.id and the
         * other R.layout, so they are different resources with separate values.
         */
        public static final int setting_ble_activity_layout = R.id.setting_ble_activity_layout;
        public static final int setting_feedback_wv = R.id.setting_feedback_wv;
        public static final int setting_limit_manager_msg_id = R.id.setting_limit_manager_msg_id;
        public static final int setting_lv_my_focus_teacher = R.id.setting_lv_my_focus_teacher;
        public static final int setting_lv_order = R.id.setting_lv_order;
        public static final int setting_person_arrow = R.id.setting_person_arrow;
        public static final int setting_update_pwd_confirm_passward_id = R.id.setting_update_pwd_confirm_passward_id;
        public static final int setting_update_pwd_layout = R.id.setting_update_pwd_layout;
        public static final int setting_update_pwd_old_passward_id = R.id.setting_update_pwd_old_passward_id;
        public static final int setting_update_pwd_passward_id = R.id.setting_update_pwd_passward_id;
        public static final int study_progress = R.id.study_progress;
        public static final int tab_indicator = R.id.tab_indicator;
        public static final int tab_viewPager = R.id.tab_viewPager;
        public static final int textview = R.id.textview;
        public static final int tv_bm_count = R.id.tv_bm_count;
        public static final int tv_cache_size = R.id.tv_cache_size;
        public static final int tv_class_name = R.id.tv_class_name;
        public static final int tv_fans_count = R.id.tv_fans_count;
        public static final int tv_free_money = R.id.tv_free_money;
        public static final int tv_is_focus = R.id.tv_is_focus;
        public static final int tv_money = R.id.tv_money;
        public static final int tv_multiLessonCount = R.id.tv_multiLessonCount;
        public static final int tv_name = R.id.tv_name;
        public static final int tv_no_more_couse = R.id.tv_no_more_couse;
        public static final int tv_onceLessonCount = R.id.tv_onceLessonCount;
        public static final int tv_schooltime = R.id.tv_schooltime;
        public static final int tv_schooltime_now = R.id.tv_schooltime_now;
        public static final int tv_students_count = R.id.tv_students_count;
        public static final int tv_teacher_desc = R.id.tv_teacher_desc;
        public static final int tv_teacher_name = R.id.tv_teacher_name;
        public static final int tv_xl_class = R.id.tv_xl_class;
        public static final int txt_focus_tea_fans = R.id.txt_focus_tea_fans;
        public static final int txt_focus_tea_name = R.id.txt_focus_tea_name;
        public static final int txt_focus_tea_section = R.id.txt_focus_tea_section;
        public static final int txt_focus_tea_stutents = R.id.txt_focus_tea_stutents;
        public static final int txt_focus_tea_subject = R.id.txt_focus_tea_subject;
        public static final int txt_focus_teacher_good_rates = R.id.txt_focus_teacher_good_rates;
        public static final int txt_platform_info = R.id.txt_platform_info;
        public static final int txt_platform_name = R.id.txt_platform_name;
    }

    /**
     * String resource ids. The text is obtained through getString or any API that takes a string
     * resource id.
     */
    public static final class Str {
        private Str() {
        }

        public static final int about_qfd = R.string.about_qfd;
        public static final int buy_course_alert_fee = R.string.buy_course_alert_fee;
        public static final int buy_course_alert_normal = R.string.buy_course_alert_normal;
        /**
         * The login screens pass ids with these same two names to showProgessDialog, but they read
         * them from their own R class.
         */
        public static final int common_loading = R.string.common_loading;
        public static final int common_note = R.string.common_note;
        public static final int course_appointment_already_hint = R.string.course_appointment_already_hint;
        public static final int course_price_text = R.string.course_price_text;
        public static final int data_empty_txt_no_network = R.string.data_empty_txt_no_network;
        public static final int ensure_recharge_text = R.string.ensure_recharge_text;
        public static final int login_getcode = R.string.login_getcode;
        public static final int login_tea_can_not_login = R.string.login_tea_can_not_login;
        public static final int logining = R.string.logining;
        public static final int msg_no_camera = R.string.msg_no_camera;
        public static final int number_format_error = R.string.number_format_error;
        public static final int passworld_illustrate = R.string.passworld_illustrate;
        public static final int phone_verifycode_error = R.string.phone_verifycode_error;
        public static final int recharging_text = R.string.recharging_text;
        public static final int setting_third_bind_phone_faile_tips = R.string.setting_third_bind_phone_faile_tips;
        public static final int sex_man = R.string.sex_man;
        public static final int sex_women = R.string.sex_women;
        public static final int sure = R.string.sure;
        public static final int verifycode_format_error = R.string.verifycode_format_error;
        public static final int xml_parser_failed = R.string.xml_parser_failed;
    }

    /**
     * Color resource ids, not ARGB values. Resolve them through Resources or a context before
     * using them as a paint or text color.
     */
    public static final class Color {
        private Color() {
        }

        public static final int app_theme_color = R.color.app_theme_color;
        public static final int app_theme_color_pad = R.color.app_theme_color_pad;
        public static final int color_black_text = R.color.color_black_text;
        public static final int color_c8d0ff = R.color.color_c8d0ff;
        public static final int login_text_color4 = R.color.login_text_color4;
        public static final int text_member_oline_count = R.color.text_member_oline_count;
        public static final int white = R.color.white;
    }

    /**
     * Drawable and Drawable2 both hold drawable ids. data_empty_icon and
     * data_empty_icon_no_network appear in both and copy the same R fields, so the two aliases are
     * always equal.
     */
    public static final class Drawable {
        private Drawable() {
        }

        public static final int data_empty_icon = R.drawable.data_empty_icon;
        public static final int data_empty_icon_no_network = R.drawable.data_empty_icon_no_network;
    }

    /**
     * Holds Drawable's two entries plus further drawables. Because each copy reads R directly, the
     * duplicated entries cannot drift apart.
     */
    public static final class Drawable2 {
        private Drawable2() {
        }

        public static final int click_white_bg = R.drawable.click_white_bg;
        public static final int data_empty_icon = R.drawable.data_empty_icon;
        public static final int data_empty_icon_no_content = R.drawable.data_empty_icon_no_content;
        public static final int data_empty_icon_no_network = R.drawable.data_empty_icon_no_network;
        public static final int data_empty_recommend_icon = R.drawable.data_empty_recommend_icon;
        public static final int default_head = R.drawable.default_head;
        public static final int homework_list_icon = R.drawable.homework_list_icon;
        public static final int public_back_icon = R.drawable.public_back_icon;
        public static final int public_back_white = R.drawable.public_back_white;
        public static final int public_ff9000_oval_bg = R.drawable.public_ff9000_oval_bg;
        public static final int public_gray_background_not_border = R.drawable.public_gray_background_not_border;
        public static final int public_orange_background_not_border = R.drawable.public_orange_background_not_border;
        public static final int public_role_tag_stu = R.drawable.public_role_tag_stu;
        public static final int public_role_tag_tea = R.drawable.public_role_tag_tea;
        public static final int public_white_border_oval_bg = R.drawable.public_white_border_oval_bg;
        public static final int red_point = R.drawable.red_point;
        public static final int right_arrow_gray = R.drawable.right_arrow_gray;
        public static final int setting_all_course_replay_icon = R.drawable.setting_all_course_replay_icon;
        public static final int setting_device_detect_ph_icon = R.drawable.setting_device_detect_ph_icon;
        public static final int setting_feedback_ph_icon = R.drawable.setting_feedback_ph_icon;
        public static final int setting_focus_icon = R.drawable.setting_focus_icon;
        public static final int setting_my_offline_course_icon = R.drawable.setting_my_offline_course_icon;
        public static final int setting_orange_color_button = R.drawable.setting_orange_color_button;
        public static final int setting_setting_ph_icon = R.drawable.setting_setting_ph_icon;
    }

    /**
     * Dimension resource ids. The int is an id, not a size in pixels; pass it to
     * getDimensionPixelSize or a similar call to obtain the size.
     */
    public static final class DimenResources {
        private DimenResources() {
        }

        /**
         * Only one dimension is exposed here. Other R.dimen fields must be read from R directly or
         * added to this class.
         */
        public static final int dimen_55 = R.dimen.dimen_55;
    }
}
