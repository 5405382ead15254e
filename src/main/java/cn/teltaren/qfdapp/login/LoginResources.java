/*
 * Groups the login module's resource ids into nested classes named like the R groups: layout, id,
 * string, style, color and drawable. Each constant copies the R field of the same name, so
 * LoginResources.id.backView stands for R.id.backView. R is resolved from this package with no
 * import, so the values come from the login module's own generated R.
 */
package cn.teltaren.qfdapp.login;

/**
 * Resource ids of the login screens, grouped by kind.
 */
public final class LoginResources {

    /**
     * Only holds constants, so it cannot be instantiated.
     */
    private LoginResources() {
    }

    /**
     * Layout resource ids. The field names match the layout file names exactly, so a renamed
     * layout file needs the field renamed too or the build fails.
     */
    public static final class layout {
        /**
         * Private, like the other nested constructors, so each group is only a namespace.
         */
        private layout() {
        }

        public static final int app_login_choose_section = R.layout.app_login_choose_section;
        public static final int app_login_fragment_findpassworld_two = R.layout.app_login_fragment_findpassworld_two;
        public static final int app_login_fragment_login = R.layout.app_login_fragment_login;
        public static final int app_login_fragment_student_smsregister_two = R.layout.app_login_fragment_student_smsregister_two;
        public static final int app_login_popup_window = R.layout.app_login_popup_window;
    }

    /**
     * View ids used within the login layouts. Each entry must exist as an id in some resource of
     * the module, or R.id has no such field.
     */
    public static final class id {
        private id() {
        }

        /**
         * These two ids also appear in screens outside this module, but this value comes from the
         * login module's own R.
         */
        public static final int actionbar_title = R.id.actionbar_title;
        public static final int backView = R.id.backView;
        public static final int login_btn_choose_school = R.id.login_btn_choose_school;
        public static final int login_btn_complete = R.id.login_btn_complete;
        public static final int login_btn_getcode = R.id.login_btn_getcode;
        public static final int login_btn_login = R.id.login_btn_login;
        public static final int login_btn_next = R.id.login_btn_next;
        public static final int login_cancel_popup = R.id.login_cancel_popup;
        public static final int login_choose_section = R.id.login_choose_section;
        public static final int login_choose_section_lv = R.id.login_choose_section_lv;
        public static final int login_clear1 = R.id.login_clear1;
        public static final int login_clear2 = R.id.login_clear2;
        public static final int login_clear_image_code = R.id.login_clear_image_code;
        public static final int login_clear_image_passworld = R.id.login_clear_image_passworld;
        public static final int login_clear_image_phone = R.id.login_clear_image_phone;
        public static final int login_ed_code = R.id.login_ed_code;
        public static final int login_ed_codes = R.id.login_ed_codes;
        public static final int login_ed_new_passworld = R.id.login_ed_new_passworld;
        public static final int login_ed_parent = R.id.login_ed_parent;
        public static final int login_ed_passworld = R.id.login_ed_passworld;
        public static final int login_ed_passworlds = R.id.login_ed_passworlds;
        public static final int login_ed_phone = R.id.login_ed_phone;
        public static final int login_ed_phones = R.id.login_ed_phones;
        public static final int login_ed_repeat_passworld = R.id.login_ed_repeat_passworld;
        public static final int login_ed_username = R.id.login_ed_username;
        public static final int login_find_passworld = R.id.login_find_passworld;
        public static final int login_frame = R.id.login_frame;
        public static final int login_frame_passworlds = R.id.login_frame_passworlds;
        public static final int login_how_get_code = R.id.login_how_get_code;
        public static final int login_line_phone = R.id.login_line_phone;
        public static final int login_line_pwd = R.id.login_line_pwd;
        public static final int login_logo = R.id.login_logo;
        public static final int login_more = R.id.login_more;
        public static final int login_parent_account = R.id.login_parent_account;
        public static final int login_register = R.id.login_register;
        public static final int login_sms2accounts = R.id.login_sms2accounts;
        public static final int login_sms_account = R.id.login_sms_account;
    }

    /**
     * String resource ids. Some are format strings filled in by callers, which must pass matching
     * arguments.
     */
    public static final class string {
        private string() {
        }

        public static final int back_to_login = R.string.back_to_login;
        public static final int common_question = R.string.common_question;
        public static final int course_code_err = R.string.course_code_err;
        public static final int login_again_getcode = R.string.login_again_getcode;
        public static final int login_by_parent = R.string.login_by_parent;
        public static final int login_getcode = R.string.login_getcode;
        public static final int login_login = R.string.login_login;
        public static final int login_register = R.string.login_register;
        public static final int school_null_error = R.string.school_null_error;
        public static final int section_null_error = R.string.section_null_error;
        public static final int username_format_error = R.string.username_format_error;
        public static final int username_length_error = R.string.username_length_error;
        public static final int username_null_error = R.string.username_null_error;
    }

    /**
     * Style ids, e.g. a window animation style applied by the code that shows the popup window.
     */
    public static final class style {
        private style() {
        }

        public static final int AnimBottom = R.style.AnimBottom;
    }

    /**
     * Color resource ids. The hex in each name is just part of the name; the color value is set in
     * the resource file.
     */
    public static final class color {
        private color() {
        }

        public static final int course_color_f08300 = R.color.course_color_f08300;
        public static final int login_color_315e8b = R.color.login_color_315e8b;
    }

    /**
     * Drawable resource ids.
     */
    public static final class drawable {
        private drawable() {
        }

        public static final int back_invitecode = R.drawable.back_invitecode;
    }
}
