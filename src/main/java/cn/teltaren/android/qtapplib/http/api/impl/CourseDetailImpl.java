/*
 * Fetches one course's details and reports the outcome through CourseDetailImplRequestCallBack.
 * getCourseDetail derives an owner from the Context, shows its progress dialog and enqueues the
 * courseDetail call with a ResultCallBackContext. onResult passes the response to onSuccess only
 * when it carries a Course1V1Bean; every other outcome goes to onFail.
 */
package cn.teltaren.android.qtapplib.http.api.impl;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.ResultCallBackContext;
import cn.teltaren.android.qtapplib.http.api.ScheduleApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.CourseDetailResp;
import cn.teltaren.android.qtapplib.login.LoginApi;
import cn.teltaren.android.qtapplib.ui.base.BaseContextInterface;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.qfdapp.setting.R;
import cn.thinkjoy.common.protocol.ResponseT;
import retrofit.Call;

/**
 * 获取一对一课程详情, 成功时回调CourseDetailResp.
 */
public class CourseDetailImpl {

    /**
     * Results are typed as Object. onSuccess gets the CourseDetailResp, while onFail gets either
     * null, for an empty response or a missing bean, or the failure message string.
     */
    public interface CourseDetailImplRequestCallBack {
        void onSuccess(Object info);

        void onFail(Object info);
    }

    public void getCourseDetail(Context context, String courseId, final CourseDetailImplRequestCallBack callBack) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("courseId", courseId);
        // The owner comes from LoginApi.asOwner rather than from the caller, and its progress
        // dialog is shown before the call is enqueued.
        BaseContextInterface owner = LoginApi.asOwner(context);
        owner.showProgessDialog(R.string.common_note, R.string.common_loading);
        Call<ResponseT<CourseDetailResp>> call = BaseApiService.getService().getApiImp(ScheduleApi.class)
                .courseDetail(new BaseRequestT<Map<String, String>>(ProjectConfig.REQUEST_STYLE, data));
        call.enqueue(new ResultCallBackContext<CourseDetailResp>(owner, call, true) {
            @Override
            protected void onResult(CourseDetailResp resp) {
                // A response without its bean is reported like a failure, with null as the info,
                // so callers can't tell it apart from an empty response.
                if (resp == null || resp.getCourse1V1Bean() == null) {
                    callBack.onFail(null);
                } else {
                    callBack.onSuccess(resp);
                }
            }

            @Override
            protected void onFail(String message) {
                callBack.onFail(message);
            }
        });
    }
}
