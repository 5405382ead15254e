/*
 * Shows a personal-center screen: the user's avatar and name, study progress from the server, a
 * list of function entries with red-dot badges, and the screens those entries open. onCreate
 * inflates the root view once, finds the views, builds the two item groups, fills in the cached
 * user info and registers a local broadcast receiver. onResume then refreshes the cached info,
 * requests study info, and requests user detail until one request has succeeded. Background work
 * and broadcasts post messages to messageHandler, so badge updates run on the handler's thread.
 * profileLoaded decides whether tapping the header opens account info or retries loading, and
 * assistantPhone links the study-info response to the buy button.
 */
package cn.teltaren.qfdapp.setting.personalcenter.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.bean.IconTextItemBean;
import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
import cn.teltaren.android.qtapplib.datamanager.DownloadFileDbHelper;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.ApiCallBackInterface;
import cn.teltaren.android.qtapplib.http.api.Course1V1ApiImpl;
import cn.teltaren.android.qtapplib.http.api.UserInfoApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseReq;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.IsAppointmentResp;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.StudyInfoResp;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.UserDetailResp;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.BroadCastUtil;
import cn.teltaren.android.qtapplib.utils.BtnClickUtils;
import cn.teltaren.android.qtapplib.utils.PhoneUtil;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.image.ImageLoaderTools;
import cn.teltaren.android.qtapplib.utils.image.ImageUtil;
import cn.teltaren.android.qtapplib.utils.sp.AccountPreferences;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import cn.teltaren.android.qtapplib.view.CircleImageView;
import cn.teltaren.android.qtapplib.view.IconTextLayoutView;
import cn.teltaren.android.qtapplib.widget.EmojiconTextView;
import cn.teltaren.qfdapp.setting.AppResources;
import cn.teltaren.qfdapp.setting.devicedetect.SettingPhoneDeviceDetectActivity;
import cn.teltaren.qfdapp.setting.feedback.ui.SettingPhoneFeedbackActivity;
import cn.teltaren.qfdapp.setting.offlinedownload.ui.SettingStudentOfflineDownloadActivity;
import cn.teltaren.qfdapp.setting.setting.ui.SettingPhoneConfigActivity;
import cn.teltaren.qfdapp.setting.userinfo.ui.SettingPhoneAccountInfoActivity;
import cn.thinkjoy.common.protocol.ResponseT;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Retrofit;

public class SettingPhonePersonCenterFragment extends BaseFragment implements View.OnClickListener {
    private static final int MSG_UPDATE_DOWNLOAD_TIP = 1;// 更新提示信息
    private static final int MSG_REFRESH_HOMEWORK_TIP = 2;//刷新作业红点
    protected View rootView;// 根view
    private LinearLayout backLayout;// 返回按钮
    private TextView titleView;// 标题
    private RelativeLayout personLayout;// 个人信息
    private CircleImageView avatarView;// 头像
    private EmojiconTextView nameView;// 姓名
    private TextView arrowView;// 箭头
    private TextView courseCountView;// 课时数量
    private ProgressBar progressBar;// 进度条
    private LinearLayout buyCourseLayout;// 购买课时
    private LinearLayout reserveCourseLayout;// 预约课程
    private IconTextLayoutView functionLayout;// 功能
    /**
     * Instance initializers run in textual order, so the ids below come out as 1 to 6: offline 1,
     * homework 2, replay 3, feedback 4, device detect 5, setting 6. Each id is also the index into
     * labels, iconResIds and enabledFlags.
     */
    private int itemIdCounter = 0; //列表项id计数器
    private final int offlineItemId = ++itemIdCounter; // 我的离线课程
    private final int homeworkItemId = ++itemIdCounter; // 我的作业
    private final int replayItemId = ++itemIdCounter; // 全部课程回放
    private final int feedbackItemId = ++itemIdCounter; // 客服与反馈
    private final int deviceDetectItemId = ++itemIdCounter; // 设备测试
    private final int settingItemId = ++itemIdCounter; // 系统设置

    // 设置界面底部列表项id
    private int[] bottomItemIds = {feedbackItemId, deviceDetectItemId, settingItemId};

    /**
     * Indexed by item id, so index 0 is filler and id 1 reads the first real label.
     */
    private String[] labels = {
            "",
            "我的离线课程",
            "我的作业",
            "全部课程回放",
            "客服与反馈",
            "设备测试",
            "设置"
    };
    /**
     * Indexed by item id like labels; entry 0 is never read by the item builders.
     */
    private int[] iconResIds = {
            0,
            AppResources.Drawable2.setting_my_offline_course_icon,
            AppResources.Drawable2.homework_list_icon,
            AppResources.Drawable2.setting_all_course_replay_icon,
            AppResources.Drawable2.setting_feedback_ph_icon,
            AppResources.Drawable2.setting_device_detect_ph_icon,
            AppResources.Drawable2.setting_setting_ph_icon
    };
    /**
     * Indexed by item id; only the entries for ids 1 to 6 are read when beans are built.
     */
    private boolean[] enabledFlags = {
            false,
            true,
            true,
            true,
            true,
            true,
            true,
            true
    };
    /**
     * Set to true only when a user-detail response carries non-null biz data; nothing shown here
     * sets it back to false.
     */
    private boolean profileLoaded = false;
    /**
     * Built with the no-argument constructor, so it handles messages on the looper of the thread
     * that creates the fragment. Background tasks and the broadcast receiver send messages here
     * instead of touching views themselves.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SettingPhonePersonCenterFragment.MSG_UPDATE_DOWNLOAD_TIP:
                    // arg1 carries the count queried by refreshUnwatchedCount on a pool thread.
                    int unwatchedCount = msg.arg1;
                    if (functionLayout != null) {
                        // The red dot shows for any positive count and hides for zero, e.g. a
                        // count of 3 shows it.
                        functionLayout.updateItemViewByDescImage(offlineItemId, unwatchedCount > 0);
                    }
                    break;
                case MSG_REFRESH_HOMEWORK_TIP:
                    // Reached from refreshReceiver when a homework broadcast arrives.
                    refreshHomeworkBadge();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated here with no parent rather than in onCreateView, so the same view tree is
        // reused each time the view is recreated. initViews must run before bindListeners and
        // refreshUserInfo because both dereference the view fields it assigns.
        rootView = View.inflate(getBaseActivity(), AppResources.Layout.setting_phone_person_center_activity, null);
        initViews();
        bindListeners();
        refreshUserInfo();
        registerReceiver();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returns the tree built in onCreate; no inflation happens here.
        return rootView;
    }

    /**
     * Reads the locally cached user info, so it can run before any network call has finished. It
     * also starts the unwatched-file recount and reapplies the homework badge.
     */
    private void refreshUserInfo() {
        UserInfoBean userInfoBean = UserInfoHelper.getUserInfo();
        String url = ImageUtil.getImageUrl(userInfoBean.getHeadImg(), 1);
        ImageLoaderTools.displayUserHeadImage(url, avatarView);

        // The nickname is preferred; an empty nickname falls back to the real name.
        nameView.setText(StringUtils.isEmpty(userInfoBean.getNickname()) ? userInfoBean.getName() : userInfoBean.getNickname());
        refreshUnwatchedCount();
        refreshHomeworkBadge();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Study info is requested on every resume, while user detail is requested only until it
        // has been loaded once.
        refreshUserInfo();
        loadStudyInfo();
        if (!profileLoaded) {
            loadUserDetail();
        }
        // Has no effect until profileLoaded is true, so on the first resume it changes nothing
        // until the detail response arrives.
        refreshNameView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate, so the receiver stays registered for the
        // fragment's whole lifetime and not just while it is resumed.
        unregisterReceiver();
    }

    /**
     * 绑定事件
     */
    private void bindListeners() {
        // All three views share the fragment's onClick, which tells them apart by view id.
        personLayout.setOnClickListener(this);
        buyCourseLayout.setOnClickListener(this);
        reserveCourseLayout.setOnClickListener(this);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // 个人信息
        personLayout = (RelativeLayout) rootView.findViewById(AppResources.Id.ll_phone_person);
        arrowView = (TextView) rootView.findViewById(AppResources.Id.setting_person_arrow);
        avatarView = (CircleImageView) rootView.findViewById(AppResources.Id.civ_face);
        backLayout = (LinearLayout) rootView.findViewById(AppResources.Id.backView); // 返回按钮
        nameView = (EmojiconTextView) rootView.findViewById(AppResources.Id.tv_name); // 姓名

        // The back button is hidden, and the title is set in code rather than in the layout.
        backLayout.setVisibility(View.GONE);
        titleView = (TextView) rootView.findViewById(AppResources.Id.actionbar_title);
        titleView.setText("个人中心");

        // 课时信息
        courseCountView = (TextView) rootView.findViewById(AppResources.Id.course_count_text);
        progressBar = (ProgressBar) rootView.findViewById(AppResources.Id.study_progress);

        // 购买、预约操作
        buyCourseLayout = (LinearLayout) rootView.findViewById(AppResources.Id.buy_course_layout);
        reserveCourseLayout = (LinearLayout) rootView.findViewById(AppResources.Id.reserve_course_layout);

        // 设置功能功能列表布局
        functionLayout = (IconTextLayoutView) rootView.findViewById(AppResources.Id.person_center_function_layout);

        // 列表项
        setupFunctionItems();
    }

    // 添加功能列表项
    private void setupFunctionItems() {
        // 离线下载
        List<IconTextItemBean> itemGroupOneItems = new ArrayList<>();
        // The same id is the bean id, the array index and the key later passed to
        // updateItemViewByDescImage.
        IconTextItemBean offlineDownloadItem = new IconTextItemBean(offlineItemId, iconResIds[offlineItemId], labels[offlineItemId], "", enabledFlags[offlineItemId]);
        offlineDownloadItem.setOnClickListener(new ItemClickListener(offlineItemId));
        // Only the image resource is attached here; whether it shows is switched later through
        // updateItemViewByDescImage.
        offlineDownloadItem.setDescImageResId(AppResources.Drawable2.red_point);
        itemGroupOneItems.add(offlineDownloadItem);
        // 我的作业
        IconTextItemBean homeworkItem = new IconTextItemBean(homeworkItemId, iconResIds[homeworkItemId], labels[homeworkItemId], "", enabledFlags[homeworkItemId]);
        homeworkItem.setOnClickListener(new ItemClickListener(homeworkItemId));
        homeworkItem.setDescImageResId(AppResources.Drawable2.red_point);
        itemGroupOneItems.add(homeworkItem);
        // 全部课程回放仅对角色4且级别为3或5的用户可见
        if (UserInfoHelper.getUserInfo().getRole() == 4
                && (UserInfoHelper.getUserInfo().getLevel() == 3 || UserInfoHelper.getUserInfo().getLevel() == 5)) {
            // 全部课程回放
            IconTextItemBean replayItem = new IconTextItemBean(replayItemId, iconResIds[replayItemId], labels[replayItemId], "", enabledFlags[replayItemId]);
            replayItem.setOnClickListener(new ItemClickListener(replayItemId));
            itemGroupOneItems.add(replayItem);
        }
        functionLayout.setGroupViewDataForPhone(itemGroupOneItems, 15, 15);

        // 第二组列表 (客服与反馈、设备测试、设置）
        List<IconTextItemBean> itemGroupTwoItems = new ArrayList<>();
        // Builds one bean per id in bottomItemIds, in array order: feedback, device detect,
        // setting.
        if (bottomItemIds != null && bottomItemIds.length > 0) {
            for (int aBottomItemId : bottomItemIds) {
                IconTextItemBean bean = new IconTextItemBean(aBottomItemId, iconResIds[aBottomItemId], labels[aBottomItemId], "", enabledFlags[aBottomItemId]);
                bean.setOnClickListener(new ItemClickListener(aBottomItemId));
                itemGroupTwoItems.add(bean);
            }
        }
        functionLayout.setGroupViewDataForPhone(itemGroupTwoItems, 0, 15);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // 个人信息界面
        if (viewId == AppResources.Id.ll_phone_person) {
            // The header works as a retry button until the detail has loaded; after that it opens
            // account info.
            if (!profileLoaded) {
                // 尚未加载用户详情时重新加载
                loadUserDetail();
            } else {
                Intent intent = new Intent(getActivity(), SettingPhoneAccountInfoActivity.class);
                startActivity(intent);
            }
            // 预约课程界面
        } else if (viewId == AppResources.Id.reserve_course_layout) {
            openReserveCourse();
            // 购买课程
        } else if (viewId == AppResources.Id.buy_course_layout) {
            // assistantPhone stays null until loadStudyInfo has succeeded, so an earlier tap
            // formats the message without a number. Users at level 4 get the fee variant of the
            // message.
            String alertContent = context.getString(AppResources.Str.buy_course_alert_normal, assistantPhone);
            if(UserInfoHelper.getUserInfo().getLevel() == 4) {
                alertContent = context.getString(AppResources.Str.buy_course_alert_fee, assistantPhone);
            }
            PhoneUtil.callPhone(getActivity(), "购买课时", alertContent, null, assistantPhone);
        }
    }

    /**
     * Runs only after the detail has loaded, and clears the arrow text to show that state. The
     * name logic matches refreshUserInfo but reads the info after setUserInfoDetail has updated
     * it.
     */
    private void refreshNameView() {
        if (profileLoaded) {
            arrowView.setText("");
            nameView.setText(StringUtils.isEmpty(UserInfoHelper.getUserInfo().getNickname()) ? UserInfoHelper.getUserInfo().getName() : UserInfoHelper.getUserInfo().getNickname());
        }
    }

    /**
     * Shows a progress dialog that is dismissed on success and on a code error. On success with
     * data it marks the profile loaded, merges the detail into the cached user info, saves it to
     * preferences and refreshes the name. Null biz data only shows a toast, so profileLoaded stays
     * false and the next resume or header tap tries again.
     */
    private void loadUserDetail() {
        BaseReq baseReq = new BaseReq();
        BaseRequestT<BaseReq> request = new BaseRequestT<BaseReq>(ProjectConfig.REQUEST_STYLE, baseReq);
        Call<ResponseT<UserDetailResp>> call = BaseApiService.getService().getApiImp(UserInfoApi.class).userDetail(UserInfoHelper.getToken(), request);
        showProgessDialog(AppResources.Str.common_note, AppResources.Str.common_loading);
        call.enqueue(new BaseCallBackContext<UserDetailResp, ResponseT<UserDetailResp>>(this, call) {
            @Override
            public void onSucceed(ResponseT<UserDetailResp> result, Retrofit retrofit) {
                super.onSucceed(result, retrofit);
                SettingPhonePersonCenterFragment.this.hidenProgessDialog();
                UserDetailResp data = result.getBizData();
                if (data != null) {
                    profileLoaded = true;
                    UserInfoHelper.setUserInfoDetail(data);
                    UserInfoBean userInfoBean = UserInfoHelper.getUserInfo();
                    AppPreferences.getInstance().setUserInfoOnce(userInfoBean);
                    refreshNameView();
                } else {
                    Toast.makeText(context, AppResources.Str.xml_parser_failed, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCodeError(String code, String message) {
                super.onCodeError(code, message);
                SettingPhonePersonCenterFragment.this.hidenProgessDialog();
            }
        });
    }

    /**
     * Runs without a progress dialog. A successful response sets assistantPhone for the buy button
     * and fills in the progress bar and the lesson text.
     */
    private void loadStudyInfo() {
        BaseReq baseReq = new BaseReq();
        BaseRequestT<BaseReq> request = new BaseRequestT<BaseReq>(ProjectConfig.REQUEST_STYLE, baseReq);
        Call<ResponseT<StudyInfoResp>> call = BaseApiService.getService().getApiImp(UserInfoApi.class).studyInfo(UserInfoHelper.getToken(), request);
        call.enqueue(new BaseCallBackContext<StudyInfoResp, ResponseT<StudyInfoResp>>(this, call) {
            @Override
            public void onSucceed(ResponseT<StudyInfoResp> result, Retrofit retrofit) {
                super.onSucceed(result, retrofit);
                StudyInfoResp data = result.getBizData();
                if (data != null) {
                    assistantPhone = data.getAssistantPhone();
                    // 学习进度
                    int progress = 0;
                    // The guard avoids dividing by zero when no lessons exist, which leaves
                    // progress at 0.
                    if (data.getCourseCount() > 0) {
                        // Multiplying before the integer division keeps the percentage
                        // whole-number exact: 7 past of 20 gives 700 / 20 = 35, and 3 of 8 gives
                        // 300 / 8 = 37.
                        progress = data.getPastCourseCount() * 100 / data.getCourseCount();
                    }
                    progressBar.setProgress(progress);

                    // 课时信息
                    courseCountView.setText("已学习" + data.getPastCourseCount() + "/" + data.getCourseCount() + "课时");
                } else {
                    Toast.makeText(context, AppResources.Str.xml_parser_failed, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCodeError(String code, String message) {
                super.onCodeError(code, message);
            }
        });
    }

    /**
     * 去刷新红点
     */
    private void refreshUnwatchedCount() {
        // The database query runs on a pool thread. Its result goes through messageHandler so the
        // badge view is changed only on the handler's thread.
        new ThreadPoolTask("updateDownloadMsgTask") {
            @Override
            public void doTask(Object obj) {
                int unwatchedCount = new DownloadFileDbHelper().queryUnWatchedFileCount();
                Message msg = Message.obtain();
                msg.what = MSG_UPDATE_DOWNLOAD_TIP;
                msg.arg1 = unwatchedCount;
                messageHandler.sendMessage(msg);
            }
        }.postLongTask();
    }

    /**
     * 将全部下载文件标记为已观看
     */
    private void markAllWatched() {
        // The recount runs inside the same task after the update, so it sees the files already
        // marked and the offline red dot clears.
        new ThreadPoolTask("setAllFileToWatchedTask") {
            @Override
            public void doTask(Object obj) {
                new DownloadFileDbHelper().setAllFileToWatched();
                refreshUnwatchedCount();
            }
        }.postLongTask();
    }

    /**
     * 打开预约课程
     */
    public void openReserveCourse() {
        // Repeated fast taps are ignored, so only one appointment check and one progress dialog
        // start at a time.
        if (!BtnClickUtils.isFastDoubleClick()) {
            showProgessDialog(AppResources.Str.common_note, AppResources.Str.common_loading);
            Course1V1ApiImpl.isAppointment(getActivity(), this, new ApiCallBackInterface() {
                @Override
                public void onSuccess(Object object) {
                    IsAppointmentResp resp = (IsAppointmentResp) object;
                    hidenProgessDialog();
                    // Only a value of 1 counts as already booked; a null response or any other
                    // value opens the booking screen.
                    if (resp != null && resp.getIsAppointment() == 1) {
                        ToastUtils.showShortToast(getActivity(), getActivity().getResources().getString(AppResources.Str.course_appointment_already_hint));
                    } else {
                        // Opened by implicit action string rather than by class, so the target has
                        // to be declared under that action elsewhere in the app.
                        Intent appointmentIntent = new Intent("cn.teltaren.qkx.appointmentphone.activity.AppointmentActivity");
                        startActivity(appointmentIntent);
                    }
                }

                @Override
                public void onFail() {
                    hidenProgessDialog();
                }
            });
        }
    }

    private void refreshHomeworkBadge() {
        // The dot hides only when the homework function has been used and there is no new message.
        // A first-time user or a pending new message keeps it visible.
        if (AccountPreferences.getInstance().getHomeworkFunctionUsed() && !AccountPreferences.getInstance().getHomeworkNewMsg()) {
            functionLayout.updateItemViewByDescImage(homeworkItemId, false);
        } else {
            functionLayout.updateItemViewByDescImage(homeworkItemId, true);
        }
    }

    /**
     * Listens only for HOMEWORK_MSG_HANDLE, and only on the in-process local broadcast manager.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadCastUtil.HOMEWORK_MSG_HANDLE);
        LocalBroadcastManager.getInstance(context).registerReceiver(refreshReceiver, filter);
    }

    private void unregisterReceiver() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(refreshReceiver);
    }

    /**
     * Forwards to messageHandler instead of updating the badge directly, so the badge is always
     * changed through the handler.
     */
    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BroadCastUtil.HOMEWORK_MSG_HANDLE.equals(action)) {
                messageHandler.sendEmptyMessage(SettingPhonePersonCenterFragment.MSG_REFRESH_HOMEWORK_TIP);
            }
        }
    };

    /**
     * Written by loadStudyInfo and read by the buy-course branch of onClick.
     */
    private String assistantPhone;

    /**
     * 列表项点击事件
     */
    private class ItemClickListener implements View.OnClickListener {
        /**
         * One of the item ids 1 to 6; onClick matches it against those fields to choose the target
         * screen.
         */
        private int itemId;

        public ItemClickListener(int itemId) {
            this.itemId = itemId;
        }

        @Override
        public void onClick(View v) {
            if (itemId == offlineItemId) {
                // The files are marked watched on a background task, so that update runs alongside
                // opening the download screen.
                markAllWatched();
                Intent intent = new Intent(getActivity(), SettingStudentOfflineDownloadActivity.class);
                startActivity(intent);
            } else if (itemId == homeworkItemId) {
                // These two flags are exactly what refreshHomeworkBadge checks, so after this
                // write the call below hides the dot. The broadcast is sent before the badge
                // refresh and before the homework list opens.
                AccountPreferences.getInstance().setHomeworkNewMsg(false);
                AccountPreferences.getInstance().setHomeworkFunctionUsed(true);
                BroadCastUtil.sendRereshSettingTabTipBroadCast();
                refreshHomeworkBadge();
                Intent intent = new Intent("cn.teltaren.qkx.homework.activity.HomeworkListActivity");
                startActivity(intent);
            } else if (itemId == replayItemId) {
                // Only reachable when the replay item was added, meaning the role and level check
                // in setupFunctionItems passed.
                Intent intent = new Intent("cn.teltaren.qkx.course1v1.activity.AllCourseReplayActivity");
                startActivity(intent);
            } else if (itemId == feedbackItemId) {
                Intent intent = new Intent(getActivity(), SettingPhoneFeedbackActivity.class);
                startActivity(intent);
            } else if (itemId == deviceDetectItemId) {
                Intent intent = new Intent(getActivity(), SettingPhoneDeviceDetectActivity.class);
                startActivity(intent);
            } else if (itemId == settingItemId) {
                Intent intent = new Intent(getActivity(), SettingPhoneConfigActivity.class);
                startActivity(intent);
            }
        }
    }
}
