package cn.teltaren.android.qtapplib.http.api;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.IsAppointmentResp;
import cn.teltaren.android.qtapplib.ui.base.BaseContextInterface;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.thinkjoy.common.protocol.ResponseT;
import retrofit.Call;
import retrofit.Retrofit;

/**
 * 一对一课程接口
 */
public class Course1V1ApiImpl {

    /**
     * 是否已有预约 (schedule/isAppointment): onSuccess gets the IsAppointmentResp (or null), onFail on error.
     */
    public static void isAppointment(Activity activity, BaseContextInterface owner, final ApiCallBackInterface callBack) {
        Call<ResponseT<IsAppointmentResp>> call = BaseApiService.getService().getApiImp(ScheduleApi.class)
                .isAppointment(UserInfoHelper.getToken(),
                        new BaseRequestT<Map<String, String>>(ProjectConfig.REQUEST_STYLE, new HashMap<String, String>()));
        call.enqueue(new BaseCallBackContext<IsAppointmentResp, ResponseT<IsAppointmentResp>>(owner, call) {
            @Override
            public void onSucceed(ResponseT<IsAppointmentResp> response, Retrofit retrofit) {
                super.onSucceed(response, retrofit);
                callBack.onSuccess(response.getBizData());
            }

            @Override
            public void onCodeError(String code, String message) {
                super.onCodeError(code, message);
                callBack.onFail();
            }

            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
                callBack.onFail();
            }
        });
    }
}
