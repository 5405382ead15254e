package cn.teltaren.android.qtapplib.utils.contants;

public class ProjectConfig {

    /** Style of the request bodies sent to the server. */
    public static final String REQUEST_STYLE = "json";

    /** Screen opened after log-in. */
    public static final String HOME_ACTIVITY = "cn.teltaren.qfdapp.setting.home.SettingHomeActivity";

    /** The login screen. */
    public static final String LOGIN_ACTIVITY = "cn.teltaren.qfdapp.login.activity.AppLoginMainActivity";

    /** SharedPreferences file and key that may point the app at another server. */
    public static final String CONFIG_PREFERENCES = "app_config";
    public static final String SERVER_BASE_URL_KEY = "server_base_url";
}
