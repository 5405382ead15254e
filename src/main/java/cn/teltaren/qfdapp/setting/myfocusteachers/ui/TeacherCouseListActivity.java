/*
 * Shows one teacher's courses as a paged pull-to-refresh list of twenty per page, then fills in
 * payment, status and teacher details with a second request. loadCourses checks the network
 * through updateEmptyView and requests a page. It puts the kept items into the shared courses list
 * and passes keys for the reply's items to loadCourseDetails. The detail reply is copied onto
 * matching rows by mergeCourseDetails, using the sketch id. A local REFRESH_COURSE_INTRODUCE_VIEW
 * broadcast only sets needRefresh, and the reload from page one happens at the next onResume. Pull
 * animations are ended through handler messages.
 */
package cn.teltaren.qfdapp.setting.myfocusteachers.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import cn.teltaren.android.qtapplib.http.api.response.schedule.SketchListResp;
import cn.teltaren.android.qtapplib.model.HomePageModel;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.utils.BroadCastUtil;
import cn.teltaren.android.qtapplib.utils.CourseUtil;
import cn.teltaren.android.qtapplib.utils.DeviceUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshBase;
import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshListView;
import cn.teltaren.qfdapp.setting.AppResources;
import cn.teltaren.qfdapp.setting.myfocusteachers.adapter.CourseSketchAdapter;
import cn.thinkjoy.common.protocol.ResponseT;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Retrofit;

public class TeacherCouseListActivity extends BaseActivity implements View.OnClickListener{

	private PullToRefreshListView refreshListView;
	private LinearLayout backView;
	private TextView titleView;
	private ListView listView;
	private View emptyLayout;
	private String teacherId,teacherName;
	private HomePageModel homePageModel;
	private long requestSeq = 1;
	/**
	 * Rows shown by the adapter, which is built over this same list. Page loads add or clear rows,
	 * and detail merges change entries in place.
	 */
	private List<SketchBean> courses = new ArrayList<SketchBean>();
	CourseSketchAdapter adapter;
	/**
	 * 1 reloads from page one and replaces the rows; 2 asks for the next page and appends.
	 */
	private int loadMode = 1;
	/**
	 * Set by the receiver and consumed in onResume, so several broadcasts while the page is hidden
	 * cause a single reload.
	 */
	private boolean needRefresh = false;
	private BroadcastReceiver courseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BroadCastUtil.REFRESH_COURSE_INTRODUCE_VIEW.equals(action)) {
                needRefresh = true;
            }
        }
    };
    /**
     * Registered through LocalBroadcastManager, so only broadcasts sent through it within this app
     * process arrive.
     */
    private void registerCourseReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadCastUtil.REFRESH_COURSE_INTRODUCE_VIEW);
        LocalBroadcastManager.getInstance(this).registerReceiver(courseReceiver, filter);
    }
    
    private void unregisterCourseReceiver() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(courseReceiver);
	}
    @Override
	public void onResume() {
		super.onResume();
		if(needRefresh){
			loadMode = 1;
			loadCourses();
			// Cleared once the reload starts, so later resumes do not reload again.
			needRefresh = false;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterCourseReceiver();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// teacherId keys every course request; teacherName is used only in the title.
		teacherId = getIntent().getStringExtra("teacherId");
		teacherName = getIntent().getStringExtra("teacherName");
		setContentView(AppResources.Layout.setting_teacher_couse_list_layout);
		homePageModel=new HomePageModel(this);
		homePageModel.onTeacherCoursePageEnter();
		backView = (LinearLayout) findViewById(AppResources.Id.backView);
		backView.setOnClickListener(this);
		titleView = (TextView) findViewById(AppResources.Id.actionbar_title);
		titleView.setText(teacherName+"的课程");
		refreshListView = (PullToRefreshListView) findViewById(AppResources.Id.refreshlv_couse);
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		listView = refreshListView.getRefreshableView();
		adapter = new CourseSketchAdapter(this,courses,homePageModel);
		listView.setAdapter(adapter);
		emptyLayout = findViewById(AppResources.Id.data_empty_layout);
		listView.setEmptyView(emptyLayout);
		// Hidden until a load finishes, so it does not show during the first request.
		listView.getEmptyView().setVisibility(View.GONE);
		updateEmptyView();
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadMode = 1;
				loadCourses();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Once the last page has been seen, a pull-up only ends the animation and sends no
				// request.
				if(refreshListView.getNoMoreDataMode()){
					handler.sendEmptyMessage(1);
					return;
				}
				loadMode = 2;
				loadCourses();
			}
		});
		// Shown only for the first load. The success path, the error path and the offline path all
		// hide it.
		showProgessDialog(AppResources.Str.common_note, AppResources.Str.common_loading);
		loadCourses();
		// Registered after the first load starts; onDestroy unregisters it.
		registerCourseReceiver();
	}
	
	/**
	 * Number of the last page that returned items. It moves forward only after a successful,
	 * non-empty load-more, so a failed request needs no rollback.
	 */
	private int pageNo = 1;
	
	private void loadCourses(){
		if(updateEmptyView()){
			return;
		}
		// Example: with pageNo 2, a load-more asks for page 3, and pageNo stays 2 until that reply
		// has items. A refresh resets pageNo to 1 and asks for page 1.
		int requestPageNo = 1;
        if(loadMode==1){
        	pageNo = 1;
        }else{
        	requestPageNo = pageNo + 1;
        }
        //老师所有课程列表请求
        OTMScheduleReq otmScheduleReq = new OTMScheduleReq();
        otmScheduleReq.setPageNo(requestPageNo);
        otmScheduleReq.setPageSize(20);
        otmScheduleReq.setIsDync(2);
        otmScheduleReq.setSortBy(0);
        otmScheduleReq.setTeacherId(teacherId);
        BaseRequestT<OTMScheduleReq> courseRequestT=new BaseRequestT<OTMScheduleReq>(
        		ProjectConfig.REQUEST_STYLE, otmScheduleReq);
        //请求接口
        Call<ResponseT<SketchListResp>> call=BaseApiService.getService()
        		.getApiImp(ScheduleApi.class).getOTMStuList(UserInfoHelper.getToken(), courseRequestT);
        call.enqueue(new BaseCallBackContext<SketchListResp, ResponseT<SketchListResp>>(this, call){
            @Override
            public void onSucceed(ResponseT<SketchListResp> t, Retrofit retrofit) {
                super.onSucceed(t, retrofit);
                handler.sendEmptyMessage(1);
                hidenProgessDialog();
                SketchListResp resp = t.getBizData();
                if(resp == null || resp.getItems()==null) {
                    Toast.makeText(context, AppResources.Str.xml_parser_failed, Toast.LENGTH_SHORT).show();
                }else{
                	// Old rows are dropped only when a refresh succeeds, so a failed refresh keeps
                	// them on screen.
                	if(loadMode==1){
                		courses.clear();
                	}
        			// Paging is judged on the list returned by CourseUtil.discardFirstRequest, not
        			// on the raw reply. Fewer than 20 kept items marks the last page.
        			List<SketchBean> list = CourseUtil.discardFirstRequest(resp.getItems());
        			
    				if(list.size()<20){
    					refreshListView.setNoMoreDataMode(true);
    				}else{
    					refreshListView.setNoMoreDataMode(false);
    				}
                	// Example: with pageNo 2, a load-more reply that keeps 20 items makes pageNo
                	// 3. A reply that keeps 0 items leaves it at 2 and marks the last page.
                	if(loadMode==2&&list!=null&&list.size()>0){
                		pageNo++;
                	}
                	if(list!=null&&list.size()>0){
                		courses.addAll(list);
                	}
                	adapter.notifyDataSetChanged();
                	if(list!=null&&list.size()>0){
                		//获取动态课程详细信息
                		List<CourseDyncReq> detailReqs = new ArrayList<CourseDyncReq>();
                		// Detail keys are built from every item of the raw reply, not only the
                		// ones kept in list.
                		for(SketchBean sketchBean : resp.getItems()){
                			CourseDyncReq req = new CourseDyncReq();
            				req.setSketchId(sketchBean.getSketchId());
            				req.setTeaId(sketchBean.getAllTeachersId());
            				detailReqs.add(req);
                		}
                		loadCourseDetails(detailReqs);
                	}
                }
            }

            @Override
            public void onCodeError(String code, String message) {
                // No page rollback is needed here, because pageNo has not moved.
                super.onCodeError(code, message);
                hidenProgessDialog();
                if(adapter.isEmpty()) {
                    listView.getEmptyView().setVisibility(View.VISIBLE);
                } else {
                    listView.getEmptyView().setVisibility(View.GONE);
                }
                handler.sendEmptyMessage(1);
            }
        });
	}
	//获取课程详细信息
    public void loadCourseDetails(List<CourseDyncReq> courseDetailReqs){
        CourseDyncListReq courseReq = new CourseDyncListReq();
        courseReq.setItems(courseDetailReqs);
        BaseRequestT<CourseDyncListReq> courseRequestT=new BaseRequestT<CourseDyncListReq>(
        		ProjectConfig.REQUEST_STYLE, courseReq);
        Call<ResponseT<SketchListResp>> call=BaseApiService.getService()
        		.getApiImp(ScheduleApi.class).getCourseDyncList(UserInfoHelper.getToken(), courseRequestT);
        call.enqueue(new BaseCallBackContext<SketchListResp, ResponseT<SketchListResp>>(this, call){

			@Override
            public void onSucceed(ResponseT<SketchListResp> t, Retrofit retrofit) {
                super.onSucceed(t, retrofit);
                SketchListResp resp = t.getBizData();
                if(resp == null || resp.getItems()==null) {
                    Toast.makeText(context, AppResources.Str.xml_parser_failed, Toast.LENGTH_SHORT).show();
                }else{
                	mergeCourseDetails(resp.getItems());
                }
            }

            @Override
            public void onCodeError(String code, String message) {
                super.onCodeError(code, message);
            }
        });
    }
    //根据课程id合并数据
    private void mergeCourseDetails(List<SketchBean> beans){
        for(SketchBean courseDetailBean : beans){
            for(SketchBean courseListBean : courses){
                if(courseListBean.getSketchId() != null && courseListBean.getSketchId().equals(courseDetailBean.getSketchId())){
                    courseListBean.setPayCount(courseDetailBean.getPayCount());
                    courseListBean.setOrderStatus(courseDetailBean.getOrderStatus());
                    courseListBean.setStatus(courseDetailBean.getStatus());
                    courseListBean.setSaleStatus(courseDetailBean.getSaleStatus());
                    courseListBean.setTeachers(courseDetailBean.getTeachers());
                }
            }
        }
        adapter.notifyDataSetChanged();
    }
    
    @Override
    public void onClick(View v) {
    	if(v.getId()==AppResources.Id.backView){
    		homePageModel.onTeacherCoursePageExit();
			finish();
    	}
    }
    
	/**
	 * Every message ends the pull animation, whatever its code. It runs from the queue after the
	 * posting callback returns.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			refreshListView.onRefreshComplete();
		}
	};
	/**判断网络状态
	 * @return 无网络时返回true
	 */
	private boolean updateEmptyView() {
        // Returns true when offline. In that case the empty view is shown even if rows exist, the
        // pull is ended, and tapping the empty layout retries from page one. When online, the
        // normal empty text and icon are restored and the tap listener is removed.
        if(!DeviceUtils.isNetworkAvailable(AppContextHolder.appContext)){
            listView.getEmptyView().setVisibility(View.VISIBLE);
            hidenProgessDialog();
            handler.sendEmptyMessage(1);
            ((TextView)emptyLayout.findViewById(AppResources.Id.data_empty_text)).setText(AppResources.Str.data_empty_txt_no_network);
            ((ImageView)emptyLayout.findViewById(AppResources.Id.data_empty_image)).setImageResource(AppResources.Drawable2.data_empty_icon_no_network);
            emptyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadMode = 1;
                    loadCourses();
                }
            });
            return true;
        } else {
            ((TextView)emptyLayout.findViewById(AppResources.Id.data_empty_text)).setText("老师正在努力准备课程...");
            ((ImageView)emptyLayout.findViewById(AppResources.Id.data_empty_image)).setImageResource(AppResources.Drawable2.data_empty_recommend_icon);
            emptyLayout.setOnClickListener(null);
        }
        return false;
    }
    
    @Override
    public void onBackPressed() {
		 // super finishes the activity first, and then the exit is reported to the model.
		 super.onBackPressed();
		 homePageModel.onTeacherCoursePageExit();
	}
}
