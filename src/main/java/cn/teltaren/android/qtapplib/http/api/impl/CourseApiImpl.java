/*
 * Looks up a classroom id for a one-to-one course on the server, then opens the teaching screen
 * with an implicit Intent. getClassroomIdAndJumpToTeachingView sends the course id and invite code
 * and shows a progress dialog on the owner. Both the success and code-error callbacks hide that
 * dialog again. Only a non-empty id reaches openTeachingView, which adds the ids as extras and
 * starts the screen only when some activity resolves the action.
 */
package cn.teltaren.android.qtapplib.http.api.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import cn.teltaren.android.qtapplib.bean.course1v1.Course1V1Bean;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.ScheduleApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.ui.base.BaseContextInterface;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.qfdapp.setting.R;
import cn.thinkjoy.common.protocol.ResponseT;
import retrofit.Call;
import retrofit.Retrofit;

/**
 * 课程相关: 取课堂id并进入上课页面(上课页面属于其他模块, 这里只发出隐式Intent).
 */
public class CourseApiImpl {

    /**
     * Implicit action string. The target activity must declare it in an intent filter, or
     * openTeachingView shows a toast instead of starting anything.
     */
    private static final String ACTION_TEACHING_VIEW = "cn.teltaren.qkx.teaching.activity.TeachingViewActivity";

    public static void getClassroomIdAndJumpToTeachingView(final Context context, final BaseContextInterface owner,
                                                           final Course1V1Bean course) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("courseId", course.getCourseId());
        data.put("inviteCode", course.getInvideCode());
        // The dialog is shown before enqueue and both overridden callbacks hide it, so any new
        // callback path added here must hide it too.
        owner.showProgessDialog(R.string.common_note, R.string.common_loading);
        Call<ResponseT<String>> call = BaseApiService.getService().getApiImp(ScheduleApi.class)
                .classroomId(new BaseRequestT<Map<String, String>>(ProjectConfig.REQUEST_STYLE, data));
        call.enqueue(new BaseCallBackContext<String, ResponseT<String>>(owner, call) {
            @Override
            public void onSucceed(ResponseT<String> response, Retrofit retrofit) {
                super.onSucceed(response, retrofit);
                owner.hidenProgessDialog();
                // A null response and an empty bizData are both treated as failure and end with a
                // toast, not navigation.
                String classroomId = response != null ? response.getBizData() : null;
                if (TextUtils.isEmpty(classroomId)) {
                    ToastUtils.toastShort(context, "获取课堂信息失败");
                    return;
                }
                openTeachingView(context, classroomId, course.getCourseId());
            }

            @Override
            public void onCodeError(String code, String message) {
                // The base handling runs first, then the dialog opened before the call is
                // dismissed.
                super.onCodeError(code, message);
                owner.hidenProgessDialog();
            }
        });
    }

    private static void openTeachingView(Context context, String classroomId, String courseId) {
        Intent intent = new Intent(ACTION_TEACHING_VIEW);
        intent.putExtra("classroomId", classroomId);
        intent.putExtra("courseId", courseId);
        // Starting an activity from a non-Activity context, such as an Application or Service,
        // needs FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // resolveActivity returns null when no installed component handles the action; checking
        // first avoids an ActivityNotFoundException from startActivity.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            ToastUtils.toastShort(context, "当前版本暂不支持进入课堂");
            return;
        }
        context.startActivity(intent);
    }
}
