/*
 * Shows the current user's coin count. onCreate sets up the titled layout and then calls
 * loadCoins, which sends a getMyBalance request with the user's token and shows a progress dialog
 * that both callbacks close. On success, a missing or empty coin value shows as "0", and a
 * response without business data raises a parse-failure toast instead.
 */
package cn.teltaren.qfdapp.setting.balance.ui;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.UserInfoApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseReq;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.response.balance.MyBalanceResp;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.qfdapp.setting.AppResources;
import cn.teltaren.qfdapp.setting.R;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Call;
import retrofit.Retrofit;

/**
 * 我的金币: shows the coin count of the current user.
 */
public class SettingStudentGoldActionActivity extends BaseActivity {

    private TextView goldCountText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithTitleBar(R.layout.ot_gold_action, R.string.ot_gold_title);
        ((ImageView) findViewById(R.id.ot_back_icon)).setImageResource(AppResources.Drawable2.public_back_icon);
        goldCountText = (TextView) findViewById(R.id.ot_gold_count);
        // This call must come after goldCountText is assigned, because the success callback writes
        // into that view.
        loadCoins();
    }

    private void loadCoins() {
        // The body is an empty BaseReq wrapped with the project's request style; the user is
        // identified only by the token passed alongside it.
        BaseRequestT<BaseReq> requestT = new BaseRequestT<BaseReq>(ProjectConfig.REQUEST_STYLE, new BaseReq());
        Call<ResponseT<MyBalanceResp>> call = BaseApiService.getService().getApiImp(UserInfoApi.class)
                .getMyBalance(UserInfoHelper.getToken(), requestT);
        // The dialog is opened before enqueue, and both overridden callbacks call
        // hidenProgessDialog after their super call.
        showProgessDialog(AppResources.Str.common_note, AppResources.Str.common_loading);
        call.enqueue(new BaseCallBackContext<MyBalanceResp, ResponseT<MyBalanceResp>>(this, call) {

            @Override
            public void onSucceed(ResponseT<MyBalanceResp> t, Retrofit retrofit) {
                super.onSucceed(t, retrofit);
                hidenProgessDialog();
                MyBalanceResp resp = t.getBizData();
                if (resp == null) {
                    Toast.makeText(context, AppResources.Str.xml_parser_failed, Toast.LENGTH_SHORT).show();
                } else {
                    String coins = resp.getCoins();
                    // A null or empty coin string shows as "0", while a value such as "35" is
                    // shown unchanged.
                    goldCountText.setText(coins == null || coins.length() == 0 ? "0" : coins);
                }
            }

            // On a code error only the dialog is closed here, so the count keeps whatever text the
            // layout gave it.
            @Override
            public void onCodeError(String code, String msg) {
                super.onCodeError(code, msg);
                hidenProgessDialog();
            }
        });
    }
}
