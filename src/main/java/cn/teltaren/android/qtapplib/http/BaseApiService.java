package cn.teltaren.android.qtapplib.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import cn.teltaren.android.qtapplib.app.AppContextHolder;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.qfdapp.setting.R;
import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

/**
 * The app's server: one Retrofit for its base URL, which comes from the app's settings.
 */
public class BaseApiService {

    private static BaseApiService service;

    private final Retrofit retrofit;
    private final String baseUrl;

    private BaseApiService(String baseUrl) {
        this.baseUrl = baseUrl;
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        mainHandler.post(command);
                    }
                })
                .build();
    }

    /**
     * The service for the current base URL; a new one when the setting has changed.
     */
    public static synchronized BaseApiService getService() {
        String url = getBaseUrl();
        if (service == null || !service.baseUrl.equals(url)) {
            service = new BaseApiService(url);
        }
        return service;
    }

    /**
     * The server's base URL, ending with "/": the preference "server_base_url" of "app_config" if set, else the
     * string resource server_base_url.
     */
    public static String getBaseUrl() {
        Context context = AppContextHolder.appContext;
        String url = context.getSharedPreferences(ProjectConfig.CONFIG_PREFERENCES, Context.MODE_PRIVATE)
                .getString(ProjectConfig.SERVER_BASE_URL_KEY, context.getString(R.string.server_base_url));
        return url.endsWith("/") ? url : url + "/";
    }

    public <T> T getApiImp(Class<T> api) {
        return retrofit.create(api);
    }
}
