/*
 * Shows one teacher's home page: profile header, a follow toggle and a preview of at most five
 * courses. onCreate reads teacherId from the intent and fetches the teacher info. On success it
 * fetches one page of course sketches, then sends a second request for their live status, which is
 * merged into the same list the adapter shows. followState and fansCount are kept locally and
 * flipped after each successful follow request. Scrolling fades the title bar in across the height
 * of the top info block. A local broadcast marks the list stale so it reloads on the next resume.
 */
package cn.teltaren.qfdapp.setting.myfocusteachers.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.app.AppContextHolder;
import cn.teltaren.android.qtapplib.bean.schedule.SketchBean;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.ScheduleApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.schedule.CourseDyncListReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.CourseDyncReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.OTMScheduleReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.TeacherFollowReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.TeacherInfoIdReq;
import cn.teltaren.android.qtapplib.http.api.response.schedule.SketchListResp;
import cn.teltaren.android.qtapplib.http.api.response.schedule.TeacherFollowResp;
import cn.teltaren.android.qtapplib.http.api.response.schedule.TeacherInfoResp;
import cn.teltaren.android.qtapplib.model.HomePageModel;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.utils.BroadCastUtil;
import cn.teltaren.android.qtapplib.utils.CourseUtil;
import cn.teltaren.android.qtapplib.utils.DeviceUtils;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.AppConstants;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.image.ImageLoaderTools;
import cn.teltaren.android.qtapplib.utils.image.ImageUtil;
import cn.teltaren.android.qtapplib.view.BorderCircleImageView;
import cn.teltaren.android.qtapplib.view.CollapsibleTextView;
import cn.teltaren.android.qtapplib.view.ObservableScrollView;
import cn.teltaren.qfdapp.setting.AppResources;
import cn.teltaren.qfdapp.setting.myfocusteachers.adapter.CourseSketchAdapter;
import cn.teltaren.qfdapp.setting.myfocusteachers.view.TeacherCourseListview;
import cn.thinkjoy.common.protocol.ResponseT;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Retrofit;

/**
 * 老师主页
 */
public class TeacherHomePageActivity extends BaseActivity implements OnClickListener, ObservableScrollView.ScrollViewListener {
    private CourseSketchAdapter adapter;
    private ObservableScrollView scrollView;
    private TeacherCourseListview courseListView;
    private View emptyLayout;
    private BorderCircleImageView headImage;
    private TextView nameText;
    private TextView fansCountText;
    private TextView studentsCountText;
    private TextView focusText;
    private TextView onceLessonCountText, multiLessonCountText;
    private TextView noMoreCourseText;
    private TextView titleText;
    private CollapsibleTextView descView;
    private LinearLayout topInfoLayout;
    private LinearLayout buttonLayout;
    /**
     * Pixels the page must scroll before the title bar is fully opaque: the top info block's
     * height minus the title bar's height. It is set once, after the first layout pass.
     */
    private int scrollRange;
    private TextView allCourseButton;
    private RelativeLayout titleBar;
    private LinearLayout bottomLayout;
    private ImageView backButton;
    private String teacherId, teacherName;
    /**
     * Backing list for the course adapter, which is built with this same object. Later loads clear
     * and refill it in place, then notify the adapter.
     */
    private List<SketchBean> sketches = new ArrayList<>();
    private HomePageModel homePageModel;
    /**
     * Starts at 1 and is overwritten from the server's isFollowing flag once teacher info arrives.
     * It is also the value sent as the follow request, so 1 asks to follow and 0 asks to unfollow.
     */
    private int followState = 1;//当前老师关注状态 0为已关注 1为关注
    private LinearLayout courseStatusLayout;
    /**
     * Local copy of the fan count so a follow or unfollow can adjust the label by one without
     * fetching the teacher info again.
     */
    private int fansCount = 0;
    /**
     * Set by the broadcast receiver and consumed in onResume, so a refresh requested while this
     * screen is hidden runs when it returns.
     */
    private boolean pendingRefresh = false;

    /**
     * Does not reload at once; it only records that the course list is stale for the next
     * onResume.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BroadCastUtil.REFRESH_COURSE_INTRODUCE_VIEW.equals(action)) {
                pendingRefresh = true;
            }
        }
    };

    /**
     * Uses LocalBroadcastManager, so only broadcasts sent through the same manager inside this app
     * reach the receiver.
     */
    private void registerRefreshReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadCastUtil.REFRESH_COURSE_INTRODUCE_VIEW);
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, intentFilter);
    }

    /**
     * Paired with the registration done at the end of onCreate.
     */
    private void unregisterRefreshReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads only when a refresh broadcast arrived since the last resume, then clears the
        // flag so later resumes do not reload again.
        if (pendingRefresh) {
            loadSketchList();
            pendingRefresh = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters after super.onDestroy, matching the single registration in onCreate.
        unregisterRefreshReceiver();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.Layout.setting_teacher_home_page_layout);
        teacherId = getIntent().getStringExtra("teacherId");
        // The request is queued with enqueue and its callback touches the view fields, so those
        // fields are looked up below before the response is handled.
        loadTeacherInfo(teacherId);
        homePageModel = new HomePageModel(TeacherHomePageActivity.this);
        scrollView = (ObservableScrollView) findViewById(AppResources.Id.scrollview);
        allCourseButton = (TextView) findViewById(AppResources.Id.bt_all_couse);
        courseListView = (TeacherCourseListview) findViewById(AppResources.Id.listview);
        headImage = (BorderCircleImageView) findViewById(AppResources.Id.imageview);
        topInfoLayout = (LinearLayout) findViewById(AppResources.Id.ll_top_teacher_info);
        buttonLayout = (LinearLayout) findViewById(AppResources.Id.ll_but);
        titleBar = (RelativeLayout) findViewById(AppResources.Id.rl_title_bar);
        nameText = (TextView) findViewById(AppResources.Id.tv_teacher_name);
        bottomLayout = (LinearLayout) findViewById(AppResources.Id.linear_bottom);
        titleText = (TextView) findViewById(AppResources.Id.textview);
        descView = (CollapsibleTextView) findViewById(AppResources.Id.tv_teacher_desc);
        fansCountText = (TextView) findViewById(AppResources.Id.tv_fans_count);
        studentsCountText = (TextView) findViewById(AppResources.Id.tv_students_count);
        focusText = (TextView) findViewById(AppResources.Id.tv_is_focus);
        onceLessonCountText = (TextView) findViewById(AppResources.Id.tv_onceLessonCount);
        multiLessonCountText = (TextView) findViewById(AppResources.Id.tv_multiLessonCount);
        noMoreCourseText = (TextView) findViewById(AppResources.Id.tv_no_more_couse);
        backButton = (ImageView) findViewById(AppResources.Id.iv_back);
        // Keeps the follow button disabled until teacher info arrives and sets followState. Before
        // that, a tap would send the default state.
        focusText.setEnabled(false);
        courseStatusLayout = (LinearLayout) findViewById(AppResources.Id.course_status_id);
        courseStatusLayout.setOnClickListener(this);
        bindListeners();
        setupCourseList();
        registerRefreshReceiver();
    }

    private void bindListeners() {
        topInfoLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removes itself so scrollRange is computed only on the first layout pass.
                topInfoLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Example: a 600 px info block under a 150 px title bar gives scrollRange 450.
                scrollRange = topInfoLayout.getHeight() - titleBar.getHeight();
                // The scroll listener is attached only after scrollRange is known, so
                // onScrollChanged never divides by an unset zero range.
                scrollView.setScrollViewListener(TeacherHomePageActivity.this);
            }
        });
        focusText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFollow();
            }
        });
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the exit to the model before finishing, as onBackPressed does for the
                // system back key.
                homePageModel.onBack();
                finish();
            }
        });
    }

    private void setupCourseList() {
        // The adapter gets the shared sketches list and the model.
        adapter = new CourseSketchAdapter(TeacherHomePageActivity.this, sketches, homePageModel);
        courseListView.setAdapter(adapter);
        emptyLayout = findViewById(AppResources.Id.data_empty_layout);
        courseListView.setEmptyView(emptyLayout);
        // The empty view is hidden first; updateEmptyState below shows it only when there is no
        // network.
        courseListView.getEmptyView().setVisibility(View.GONE);
        updateEmptyState();
        scrollView.smoothScrollTo(0, 0);
        allCourseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full course list and passes the teacher id and the name captured from
                // the teacher info response. The name is null if that response has not arrived
                // yet.
                homePageModel.onAllCourseClick("", "");
                Intent intent = new Intent(TeacherHomePageActivity.this, TeacherCouseListActivity.class);
                intent.putExtra("teacherId", teacherId);
                intent.putExtra("teacherName", teacherName);
                startActivity(intent);
            }
        });
    }

    /**
     * Returns true when offline. Offline, it shows the empty view, hides the bottom bar and the
     * progress dialog, and makes a tap on the empty view retry both loads. Online, it sets the
     * "teacher is preparing courses" text and icon and removes the retry tap, but does not change
     * visibility.
     */
    private boolean updateEmptyState() {
        boolean offline = true;

        if (!DeviceUtils.isNetworkAvailable(AppContextHolder.context)) {
            courseListView.getEmptyView().setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            hidenProgessDialog();
            ((TextView) emptyLayout.findViewById(AppResources.Id.data_empty_text)).setText(AppResources.Str.data_empty_txt_no_network);
            ((ImageView) emptyLayout.findViewById(AppResources.Id.data_empty_image)).setImageResource(AppResources.Drawable2.data_empty_icon_no_network);
            // A tap repeats the whole load chain: teacher info, then the sketch list, which checks
            // the network again.
            emptyLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadTeacherInfo(teacherId);
                    loadSketchList();
                }
            });
            offline = true;
        } else {
            ((TextView) emptyLayout.findViewById(AppResources.Id.data_empty_text)).setText("老师正在努力准备课程...");
            ((ImageView) emptyLayout.findViewById(AppResources.Id.data_empty_image)).setImageResource(AppResources.Drawable2.data_empty_recommend_icon);
            // Clears the offline retry handler so the online empty view does nothing when tapped.
            emptyLayout.setOnClickListener(null);
            offline = false;
        }

        return offline;
    }

    /**
     * 加载老师信息
     * 需要加载 老师信息  是否关注信息
     */
    private void loadTeacherInfo(String teaId) {
        TeacherInfoIdReq teacherInfoIdReq = new TeacherInfoIdReq();
        teacherInfoIdReq.setTeacherId(teaId);
        BaseRequestT<TeacherInfoIdReq> baseRequestT = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, teacherInfoIdReq);
        Call<ResponseT<TeacherInfoResp>> call = BaseApiService.getService().getApiImp(ScheduleApi.class).teacherInfo(UserInfoHelper.getToken(), baseRequestT);
        // The dialog is hidden in both the success and the code-error callbacks.
        showProgessDialog(AppResources.Str.common_note, AppResources.Str.common_loading);
        call.enqueue(new BaseCallBackContext<TeacherInfoResp, ResponseT<TeacherInfoResp>>(this, call) {
            @Override
            public void onSucceed(ResponseT<TeacherInfoResp> response, Retrofit retrofit) {
                super.onSucceed(response, retrofit);

                hidenProgessDialog();
                // A null response or missing bizData shows a parse-failure toast and stops. The
                // sketch list is then never loaded from this path.
                if (response == null) {
                    Toast.makeText(context, AppResources.Str.xml_parser_failed, Toast.LENGTH_SHORT).show();
                    return;
                }

                TeacherInfoResp info = response.getBizData();

                if (info == null) {
                    Toast.makeText(context, AppResources.Str.xml_parser_failed, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Kept in a field so the all-courses screen can receive the name.
                teacherName = info.getTeaName();
                nameText.setText(info.getTeaName());
                // Seeds the local counter that toggleFollow later moves up or down.
                fansCount = info.getFans();
                fansCountText.setText(StringUtils.CommonNumberTrans(info.getFans()));
                studentsCountText.setText(StringUtils.CommonNumberTrans(info.getStudents()));
                focusText.setEnabled(true);
                // isFollowing 1 means already followed, so followState becomes 0 and the next tap
                // sends an unfollow. The button then shows "unfollow" with no icon and a
                // white-border background. Any other value sets followState 1 with the follow icon
                // and an orange background.
                if (info.getIsFollowing() == 1) {
                    followState = 0;
                    focusText.setText("取消关注");
                    focusText.setTextColor(getResources().getColor(AppResources.Color.color_c8d0ff));
                    focusText.setCompoundDrawables(null, null, null, null);
                    buttonLayout.setBackgroundResource(AppResources.Drawable2.public_white_border_oval_bg);
                } else {
                    followState = 1;
                    Drawable drawable = getResources().getDrawable(AppResources.Drawable2.setting_focus_icon);
                    // A drawable passed to setCompoundDrawables needs explicit bounds, so they are
                    // set to its minimum size.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    focusText.setCompoundDrawables(drawable, null, null, null);
                    focusText.setText("关注");
                    focusText.setTextColor(getResources().getColor(AppResources.Color.white));
                    buttonLayout.setBackgroundResource(AppResources.Drawable2.public_ff9000_oval_bg);
                }
                onceLessonCountText.setText(info.getOnceLessonCount() + "节");
                multiLessonCountText.setText(info.getMultiLessonCount() + "节");
                descView.setFlag(false);
                // The description view is hidden for a null or empty description but is still
                // given the text below.
                if (info.getDescription() != null && info.getDescription().length() > 0) {
                    descView.setVisibility(View.VISIBLE);
                } else {
                    descView.setVisibility(View.GONE);
                }
                descView.setDesc(info.getDescription(), null);

                ImageLoaderTools.displayUserHeadImage(ImageUtil.getImageUrl(info.getTeaHeadImg(), 1), headImage);
                // The course list is requested only after teacher info succeeds, so a failed info
                // call leaves the list unloaded.
                loadSketchList();
            }

            @Override
            public void onCodeError(String code, String msg) {
                super.onCodeError(code, msg);
                // On a server error code the dialog is closed and the page keeps its current
                // content.
                hidenProgessDialog();
            }

        });
    }

    /**
     * 关注
     */
    private void toggleFollow() {
        // Sends the current followState unchanged; the server is asked to move to that state.
        TeacherFollowReq teacherFollowReq = new TeacherFollowReq();
        teacherFollowReq.setTeacherId(teacherId);
        /**
         *   followState = 1; 当前是关注时
         *        状态 1    前端请求关注
         *        状态 0    前端请求取消关注了
         */
        teacherFollowReq.setFollow(followState);
        BaseRequestT<TeacherFollowReq> baseRequestT = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, teacherFollowReq);
        showProgessDialog(AppResources.Str.common_note, AppResources.Str.common_loading);
        Call<ResponseT<TeacherFollowResp>> call = BaseApiService.getService().getApiImp(ScheduleApi.class).teacherFollow(UserInfoHelper.getToken(), baseRequestT);
        // On success the local state is flipped without reading the response body. Example:
        // followState 1 with 10 fans becomes followState 0 with 11 fans and the "unfollow" look.
        call.enqueue(new BaseCallBackContext<TeacherFollowResp, ResponseT<TeacherFollowResp>>(this, call) {

            @Override
            public void onSucceed(ResponseT<TeacherFollowResp> response, Retrofit retrofit) {
                super.onSucceed(response, retrofit);
                hidenProgessDialog();
                TeacherFollowResp teacherFollowResp = response.getBizData();
                // This branch mirrors the followed look applied in loadTeacherInfo, so the two
                // must stay in sync when styling changes.
                if (followState == 1) {
                    followState = 0;
                    focusText.setText("取消关注");
                    focusText.setCompoundDrawables(null, null, null, null);
                    focusText.setTextColor(getResources().getColor(AppResources.Color.color_c8d0ff));
                    buttonLayout.setBackgroundResource(AppResources.Drawable2.public_white_border_oval_bg);
                    // The model is told of the follow with the teacher id and the displayed name,
                    // with an empty string when the name text is null.
                    homePageModel.onFollow(teacherId, nameText.getText() == null ? "" : nameText.getText().toString());
                    fansCount++;
                    fansCountText.setText(StringUtils.CommonNumberTrans(fansCount));
                } else {
                    followState = 1;
                    Drawable drawable = getResources().getDrawable(AppResources.Drawable2.setting_focus_icon);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    focusText.setCompoundDrawables(drawable, null, null, null);
                    focusText.setText("关注");
                    focusText.setTextColor(getResources().getColor(AppResources.Color.white));
                    buttonLayout.setBackgroundResource(AppResources.Drawable2.public_ff9000_oval_bg);
                    homePageModel.onUnfollow(teacherId, nameText.getText() == null ? "" : nameText.getText().toString());
                    // An unfollow lowers the local count by one and redraws it with the same
                    // number formatting.
                    fansCount--;
                    fansCountText.setText(StringUtils.CommonNumberTrans(fansCount));
                }
                // Sent with the global sendBroadcast, not the LocalBroadcastManager this screen
                // listens on, so other components can refresh their followed-teacher data.
                sendBroadcast(new Intent(AppConstants.ACTION_FOCUS_TEA));
            }

            @Override
            public void onCodeError(String code, String msg) {
                super.onCodeError(code, msg);
                // On failure only the dialog is closed; followState and the button stay as they
                // were.
                hidenProgessDialog();
            }

        });
    }

    /**
     * 加载老师课程sketch列表
     */
    private void loadSketchList() {
        // updateEmptyState both prepares the empty view and reports connectivity. Offline, no
        // request is made.
        if (!updateEmptyState()) {
            OTMScheduleReq otmScheduleReq = new OTMScheduleReq();
            // Asks for page 1 with 6 items. A sixth item only shows that more courses exist; it is
            // dropped further down.
            otmScheduleReq.setPageNo(1);
            otmScheduleReq.setPageSize(6);
            otmScheduleReq.setTeacherId(teacherId);
            otmScheduleReq.setSortBy(0);
            BaseRequestT<OTMScheduleReq> baseRequestT = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, otmScheduleReq);
            Call<ResponseT<SketchListResp>> call = BaseApiService.getService().getApiImp(ScheduleApi.class).getOTMStuList(UserInfoHelper.getToken(), baseRequestT);
            call.enqueue(new BaseCallBackContext<SketchListResp, ResponseT<SketchListResp>>(this, call) {
                @Override
                public void onSucceed(ResponseT<SketchListResp> response, Retrofit retrofit) {
                    super.onSucceed(response, retrofit);
                    SketchListResp sketchListResp = response.getBizData();
                    if (sketchListResp == null || sketchListResp.getItems() == null) {
                        Toast.makeText(context, AppResources.Str.xml_parser_failed, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Only the result of this utility is displayed. A null result ends the handler
                    // after resetting the description flag.
                    List<SketchBean> sketchList = CourseUtil.discardFirstRequest(sketchListResp.getItems());

                    if (sketchList == null) {
                        descView.setFlag(false);
                        return;
                    }

                    scrollView.smoothScrollTo(0, 0);
                    // Example: 0 items hides the bottom bar; 3 items shows "no more courses"; 6
                    // items shows the all-courses button instead.
                    if (sketchList != null && sketchList.size() <= 5) {
                        if (sketchList.size() == 0) {
                            bottomLayout.setVisibility(View.GONE);
                        } else {
                            bottomLayout.setVisibility(View.VISIBLE);
                            noMoreCourseText.setVisibility(View.VISIBLE);
                            allCourseButton.setVisibility(View.GONE);
                        }
                    } else {
                        bottomLayout.setVisibility(View.VISIBLE);
                        noMoreCourseText.setVisibility(View.GONE);
                        allCourseButton.setVisibility(View.VISIBLE);
                    }

                    // With 6 items the sixth is removed, so at most five sketches are shown.
                    if (sketchList != null && (sketchList.size() == 6)) {
                        sketchList.remove(5);
                    }

                    // Refills the shared list in place, then notifies the adapter.
                    sketches.clear();
                    sketches.addAll(sketchList);
                    adapter.notifyDataSetChanged();

                    // The status request is built from every item the server returned, not just
                    // the five shown. mergeSketchStatus only updates the ones present in sketches.
                    if (sketches != null && sketches.size() > 0) {
                        List<CourseDyncReq> requests = new ArrayList<>();
                        for (SketchBean bean : sketchListResp.getItems()) {
                            CourseDyncReq dyncReq = new CourseDyncReq();
                            dyncReq.setSketchId(bean.getSketchId());
                            dyncReq.setTeaId(bean.getAllTeachersId());
                            requests.add(dyncReq);
                        }

                        loadCourseDynamics(requests);
                    }
                    descView.setFlag(false);
                }

                @Override
                public void onCodeError(String code, String msg) {
                    super.onCodeError(code, msg);
                    // On an error code the empty view appears only if the adapter has nothing left
                    // from an earlier load.
                    if (adapter.isEmpty()) {
                        courseListView.getEmptyView().setVisibility(View.VISIBLE);
                    } else
                        courseListView.getEmptyView().setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Posts one batch request with a sketch id and teacher ids for each course. The reply carries
     * live status fields that are merged into the displayed sketches.
     */
    public void loadCourseDynamics(List<CourseDyncReq> requests) {
        CourseDyncListReq req = new CourseDyncListReq();
        req.setItems(requests);
        BaseRequestT<CourseDyncListReq> baseRequestT = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, req);

        Call<ResponseT<SketchListResp>> call = BaseApiService.getService().getApiImp(ScheduleApi.class).getCourseDyncList(UserInfoHelper.getToken(), baseRequestT);
        // A failed status request leaves the list as first loaded, with only the base error
        // handling.
        call.enqueue(new BaseCallBackContext<SketchListResp, ResponseT<SketchListResp>>(this, call) {
            @Override
            public void onSucceed(ResponseT<SketchListResp> response, Retrofit retrofit) {
                super.onSucceed(response, retrofit);
                SketchListResp sketchListResp = response.getBizData();
                if (sketchListResp == null || sketchListResp.getItems() == null) {
                    Toast.makeText(context, AppResources.Str.xml_parser_failed, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Items are matched by sketch id, so the reply may arrive in any order.
                mergeSketchStatus(sketchListResp.getItems());
            }

            @Override
            public void onCodeError(String code, String msg) {
                super.onCodeError(code, msg);
            }
        });
    }

    /**
     * For each status item, each displayed sketch with an equal non-null id gets its pay count,
     * order status, status, sale status and teachers copied in. Sketches with a null id are
     * skipped. Then the list is redrawn once.
     */
    private void mergeSketchStatus(List<SketchBean> sequence) {
        for (SketchBean dyn : sequence) {
            for (SketchBean sketch : sketches) {
                // Calls equals on the displayed sketch's id, so a null id in the reply simply
                // never matches.
                if (sketch.getSketchId() != null && sketch.getSketchId().equals(dyn.getSketchId())) {
                    sketch.setPayCount(dyn.getPayCount());
                    sketch.setOrderStatus(dyn.getOrderStatus());
                    sketch.setStatus(dyn.getStatus());
                    sketch.setSaleStatus(dyn.getSaleStatus());
                    sketch.setTeachers(dyn.getTeachers());
                }
            }
        }
        // A single notify after all copies avoids redrawing once per match.
        adapter.notifyDataSetChanged();
    }

    /**
     * Three bands of y: at the top the bar is transparent with a white back icon; within
     * scrollRange it fades in; past scrollRange it is opaque with the dark back icon and the
     * teacher's name as title.
     */
    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Background colour channels are always 247; only alpha changes with scrolling.
        if (y <= 0) {
            titleBar.setBackgroundColor(Color.argb(0, 247, 247, 247));
            titleText.setVisibility(View.GONE);
            backButton.setImageResource(AppResources.Drawable2.public_back_white);
        } else if (y > 0 && y <= scrollRange) {
            // Example: scrollRange 450 and y 225 give scale 0.5 and alpha 127.5. That is at least
            // 85, so the bar gets alpha 127 and the title stays hidden because alpha is not above
            // 235.
            float scale = (float) y / scrollRange;
            float alpha = 255 * scale;

            // Below alpha 85 (y under one third of scrollRange) the bar stays fully transparent
            // instead of faintly tinted.
            if (alpha < 85) {
                backButton.setImageResource(AppResources.Drawable2.public_back_white);
                titleText.setVisibility(View.GONE);
                titleBar.setBackgroundColor(Color.argb(0, 247, 247, 247));
            } else {
                backButton.setImageResource(AppResources.Drawable2.public_back_white);
                // The title appears only near the top of the fade. Example: with scrollRange 450,
                // y 420 gives alpha 238.
                if (alpha > 235)
                    titleText.setVisibility(View.VISIBLE);
                else
                    titleText.setVisibility(View.GONE);
                titleBar.setBackgroundColor(Color.argb((int) alpha, 247, 247, 247));
            }
        } else {
            // Past the fade range the back icon switches to the non-white version, suited to the
            // opaque bar.
            backButton.setImageResource(AppResources.Drawable2.public_back_icon);
            titleBar.setBackgroundColor(Color.argb(255, 247, 247, 247));
            titleText.setVisibility(View.VISIBLE);
            // The title is copied from the name label here only, so the fade branch above shows
            // whatever text it held before.
            titleText.setText(nameText.getText());
        }
    }

    /**
     * Only the course-status row is handled; the other buttons have their own listeners set in
     * bindListeners and setupCourseList.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == AppResources.Id.course_status_id) {
            homePageModel.onCourseStatusClick();
        }
    }

    /**
     * Calls the model after the default back handling, so the back key and the on-screen back
     * button both report onBack.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        homePageModel.onBack();
    }
}
