/*
 * Loads the province list from the server into a list the caller owns, then signals
 * ResultCallback. load sends an empty data map. On a non-null result it fills target before
 * calling onSuccess, so the new contents are in place when the callback fires. A null result or a
 * failure calls onFail and leaves target as it was.
 */
package cn.teltaren.android.qtapplib.loader;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import cn.teltaren.android.qtapplib.bean.baseData.ProvinceBean;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.ResultCallBackContext;
import cn.teltaren.android.qtapplib.http.api.UserInfoApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.ui.base.BaseContextInterface;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.thinkjoy.common.protocol.ResponseT;
import retrofit.Call;

/**
 * 加载省份及其城市 (user/provinces) into the caller's list.
 */
public class ProvinceLoader {

    private final BaseContextInterface owner;
    private final ArrayList<ProvinceBean> target;
    private final ResultCallback callback;

    public ProvinceLoader(Context context, BaseContextInterface owner, ArrayList<ProvinceBean> target, ResultCallback callback) {
        this.owner = owner;
        this.target = target;
        this.callback = callback;
    }

    public void load() {
        Call<ResponseT<ArrayList<ProvinceBean>>> call = BaseApiService.getService().getApiImp(UserInfoApi.class)
                .provinces(new BaseRequestT<Map<String, String>>(ProjectConfig.REQUEST_STYLE, new HashMap<String, String>()));
        call.enqueue(new ResultCallBackContext<ArrayList<ProvinceBean>>(owner, call, false) {
            @Override
            protected void onResult(ArrayList<ProvinceBean> provinces) {
                // Only null counts as failure; an empty list still succeeds and leaves target
                // empty.
                if (provinces == null) {
                    callback.onFail();
                    return;
                }
                // Clearing first replaces the contents rather than appending, so calling load
                // twice does not duplicate provinces.
                target.clear();
                target.addAll(provinces);
                callback.onSuccess();
            }

            @Override
            protected void onFail(String message) {
                callback.onFail();
            }
        });
    }
}
