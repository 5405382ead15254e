/*
 * Wraps the one-to-one course call schedule/isAppointment. It sends the current user's token with
 * an empty parameter map, and reduces the answer to ApiCallBackInterface's success with an object,
 * or a plain failure.
 */
package cn.teltaren.android.qtapplib.http.api;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.ResultCallBackContext;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.IsAppointmentResp;
import cn.teltaren.android.qtapplib.ui.base.BaseContextInterface;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.thinkjoy.common.protocol.ResponseT;
import retrofit.Call;

/**
 * 一对一课程接口
 */
public class Course1V1ApiImpl {

    /**
     * 是否已有预约 (schedule/isAppointment): onSuccess gets the IsAppointmentResp (or null), onFail on error.
     */
    public static void isAppointment(Activity activity, BaseContextInterface owner, final ApiCallBackInterface callBack) {
        // The token is read from UserInfoHelper when the call is built, so the request belongs to
        // whoever is signed in at that moment.
        Call<ResponseT<IsAppointmentResp>> call = BaseApiService.getService().getApiImp(ScheduleApi.class)
                .isAppointment(UserInfoHelper.getToken(),
                        new BaseRequestT<Map<String, String>>(ProjectConfig.REQUEST_STYLE, new HashMap<String, String>()));
        // No progress dialog is hidden. On code 1001, BaseCallBackContext logs the user out before
        // onFail runs.
        call.enqueue(new ResultCallBackContext<IsAppointmentResp>(owner, call, false) {
            @Override
            protected void onResult(IsAppointmentResp resp) {
                callBack.onSuccess(resp);
            }

            // The server's message, or null when the server could not be reached, is not passed
            // on, because the base class has already shown it.
            @Override
            protected void onFail(String message) {
                callBack.onFail();
            }
        });
    }
}
