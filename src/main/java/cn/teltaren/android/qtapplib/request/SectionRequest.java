/*
 * Requests the school sections with their grades and delivers them through one of two equivalent
 * callback interfaces. The LoadCallback overload only adapts its callback to a Listener and
 * delegates to the other overload, which sends the request.
 */
package cn.teltaren.android.qtapplib.request;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import cn.teltaren.android.qtapplib.bean.baseData.SectionMixBean;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.ResultCallBackContext;
import cn.teltaren.android.qtapplib.http.api.UserInfoApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.ui.base.BaseContextInterface;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.qfdapp.setting.R;
import cn.thinkjoy.common.protocol.ResponseT;
import retrofit.Call;

/**
 * 获取学段及其年级, 成功时回调ArrayList&lt;SectionMixBean&gt;.
 */
public class SectionRequest {

    public interface Listener {
        void onSuccess(Object sections);

        void onFailure(Object message);
    }

    public interface LoadCallback {
        void onLoaded(Object sections);

        void onLoadFailed(Object message);
    }

    public SectionRequest(Context context, BaseContextInterface owner, Object tag) {
    }

    /**
     * Passing a null literal here would not compile because both overloads match; the callback
     * must also be non-null, since the adapter calls it unchecked.
     */
    public void loadSections(Context context, BaseContextInterface owner, final LoadCallback callback) {
        loadSections(context, owner, new Listener() {
            @Override
            public void onSuccess(Object sections) {
                callback.onLoaded(sections);
            }

            @Override
            public void onFailure(Object message) {
                callback.onLoadFailed(message);
            }
        });
    }

    public void loadSections(Context context, BaseContextInterface owner, final Listener listener) {
        // The call below passes dialogShown true to match this dialog.
        owner.showProgessDialog(R.string.common_note, R.string.common_loading);
        Call<ResponseT<ArrayList<SectionMixBean>>> call = BaseApiService.getService().getApiImp(UserInfoApi.class)
                .sections(new BaseRequestT<Map<String, String>>(ProjectConfig.REQUEST_STYLE,
                        new HashMap<String, String>()));
        call.enqueue(new ResultCallBackContext<ArrayList<SectionMixBean>>(owner, call, true) {
            @Override
            protected void onResult(ArrayList<SectionMixBean> sections) {
                // A null body becomes an empty list, so onSuccess never receives null.
                listener.onSuccess(sections != null ? sections : new ArrayList<SectionMixBean>());
            }

            @Override
            protected void onFail(String message) {
                // listener is used without a null check in both branches, so it must not be null.
                listener.onFailure(message);
            }
        });
    }
}
