/*
 * Shows the signed-in user's followed teachers as a paged pull-to-refresh list, and opens a
 * teacher's home page when a row is tapped. Every load goes through loadTeachers. It first checks
 * the network through updateEmptyView, then sends a paged request. The reply either replaces the
 * shared teachers list (refreshMode 1) or appends to it (refreshMode 2). Pull-down, pull-up, the
 * offline empty view and an ACTION_FOCUS_TEA broadcast each set refreshMode before calling
 * loadTeachers, and the callback reads the field when the reply arrives. The pull animation is
 * ended only through handler messages.
 */
package cn.teltaren.qfdapp.setting.myfocusteachers.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.app.AppContextHolder;
import cn.teltaren.android.qtapplib.bean.FocusTeacherBean;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.UserInfoApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.focusTea.FocusTeaReq;
import cn.teltaren.android.qtapplib.http.api.response.focusTea.FocusTeaResp;
import cn.teltaren.android.qtapplib.model.HomePageModel;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.utils.DeviceUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.AppConstants;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshBase;
import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshListView;
import cn.teltaren.qfdapp.setting.AppResources;
import cn.teltaren.qfdapp.setting.myfocusteachers.adapter.FocusTeacherAdapter;
import cn.thinkjoy.common.protocol.ResponseT;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Retrofit;

public class SettingMyFocusTeacherActivity extends BaseActivity implements View.OnClickListener{

	private ListView                listView;
	private View                    footerView;
	/**
	 * Page size sent with each request. It is also the last-page threshold: a reply with fewer
	 * items than this ends paging.
	 */
	private int                     pageSize=20;
	/**
	 * Number of the most recent request, not of the last loaded page. loadTeachers moves it before
	 * sending, and the failure callbacks move it back for a load-more.
	 */
	private long					pageNo=1;
	private PullToRefreshListView   refreshListView;
	private ImageView               backArrow;
	private TextView                titleView;
	private int                     refreshMode=1;//1为刷新，2为加载更多
	private FocusTeacherAdapter 	adapter;
	/**
	 * Scratch list holding only the latest reply's items. It is cleared on each success before
	 * being copied into teachers.
	 */
	private List<FocusTeacherBean>  pageItems=new ArrayList<FocusTeacherBean>();
	/**
	 * Rows on screen. The adapter is built over this same list object, so changes here appear
	 * after notifyDataSetChanged.
	 */
	private List<FocusTeacherBean>  teachers=new ArrayList<FocusTeacherBean>();
	private HomePageModel           homePageModel;
	/**
	 * Only message code the handler acts on; it ends the pull-to-refresh animation.
	 */
	private static final int        MSG_REFRESH_COMPLETE=49;
	private View                    emptyLayout;
	
	/**
	 * Any ACTION_FOCUS_TEA broadcast reloads the list from page one.
	 */
	private BroadcastReceiver focusReceiver = new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	        String action = intent.getAction();
	        if(action.equals(AppConstants.ACTION_FOCUS_TEA)){
	        	refreshMode=1;
	         	loadTeachers();
	        }
	    }
	};
	
	/**
	 * Registers on the activity context, not through LocalBroadcastManager; onDestroy unregisters
	 * it.
	 */
	public void registerFocusReceiver(){
		IntentFilter filter = new IntentFilter();  
        filter.addAction(AppConstants.ACTION_FOCUS_TEA);  
        registerReceiver(focusReceiver, filter); 
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(AppResources.Layout.setting_my_focus_teacher);
		// Created before initViews because the adapter and the item click handler both use it.
		homePageModel=new HomePageModel(this);
		initViews();
		setListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerFocusReceiver();
	}

	public void initViews() 
	{

		backArrow=(ImageView) findViewById(AppResources.Id.back_arrow);
		titleView=(TextView) findViewById(AppResources.Id.actionbar_title);
		titleView.setText("我关注的老师");
		//下拉刷新控件
	    refreshListView = (PullToRefreshListView) findViewById(AppResources.Id.setting_lv_my_focus_teacher);
	    //适配器
		adapter = new FocusTeacherAdapter(this,teachers,homePageModel);
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			/**
			 * 下拉刷新，获取最新数据
			 */
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				refreshMode=1;
				loadTeachers();
			}

			/**
			 * 获取更多数据
			 */
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Once the last page has been seen, a pull-up only ends the animation and sends no
				// request.
				if(refreshListView.getNoMoreDataMode()){
					handler.sendEmptyMessage(MSG_REFRESH_COMPLETE);
					return;
				}
				refreshMode=2;
				loadTeachers();
			}
		});
		refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions are offset by one: position 1 maps to teachers index 0. Position 0 and
				// out-of-range positions are ignored.
				if(teachers!=null&&position>=1&&position-1<teachers.size()&&teachers.get(position-1)!=null){
					homePageModel.onFocusTeacherItemClick(teachers.get(position-1).getTeaId(), teachers.get(position-1).getTeaName());
					Intent intent = new Intent(SettingMyFocusTeacherActivity.this,TeacherHomePageActivity.class);
					intent.putExtra("teacherId", teachers.get(position-1).getTeaId());
					SettingMyFocusTeacherActivity.this.startActivity(intent);
				}
			}
		});
		//设置适配器
		listView = refreshListView.getRefreshableView();
		// Inflated once and reused. It is attached only while the last page has been reached.
		footerView = (LinearLayout)getLayoutInflater().inflate(
				AppResources.Layout.setting_focus_teacher_footer, null, false);
		listView.setAdapter(adapter);
		emptyLayout = findViewById(AppResources.Id.data_empty_layout);
		listView.setEmptyView(emptyLayout);
		// Hidden until a load finishes, so it does not show during the first request.
		listView.getEmptyView().setVisibility(View.GONE);
		updateEmptyView();
		loadTeachers();
	}
	
	public void setListeners() 
	{
		backArrow.setOnClickListener(this);
	}
	
	/**
	 * 请求老师列表数据
	 */
	private void loadTeachers(){
		// When offline, updateEmptyView has already ended the pull and shown the offline message.
		// No request is made, and pageNo stays unchanged.
		if(updateEmptyView()){
         	return;
        }
        String token = UserInfoHelper.getToken();
        // Example: after two pages pageNo is 2. A load-more sends 3, and a refresh sends 1.
        if(refreshMode==1){
        	pageNo=1;
        }else{
        	pageNo++;
        }
        FocusTeaReq focusTeaReq=new FocusTeaReq();
        focusTeaReq.setPageNo(pageNo);
        focusTeaReq.setPageSize(pageSize);
        focusTeaReq.setRole(UserInfoHelper.getUserInfo().getRole());
        focusTeaReq.setUid(UserInfoHelper.getUserInfo().getUid());
        BaseRequestT<FocusTeaReq> focusTeaRequestT=new BaseRequestT<FocusTeaReq>(
        		ProjectConfig.REQUEST_STYLE, focusTeaReq);
        Call<ResponseT<FocusTeaResp>> call=BaseApiService.getService()
        		.getApiImp(UserInfoApi.class).teafollow(token, focusTeaRequestT);
    	showProgessDialog(AppResources.Str.common_note, AppResources.Str.common_loading);
    	call.enqueue(new BaseCallBackContext<FocusTeaResp, ResponseT<FocusTeaResp>>(
    			this, call) {

			@Override
			public void onSucceed(ResponseT<FocusTeaResp> t, Retrofit retrofit) {
				super.onSucceed(t, retrofit);
				listView.getEmptyView().setVisibility(View.VISIBLE);
				hidenProgessDialog();
				handler.sendEmptyMessage(MSG_REFRESH_COMPLETE);
				FocusTeaResp focusTeaResp = t.getBizData();
				if(focusTeaResp == null) {
                    Toast.makeText(context, AppResources.Str.xml_parser_failed, Toast.LENGTH_SHORT).show();
                }else{
                	// A null or empty items list leaves pageItems empty, so nothing is added to
                	// teachers.
                	pageItems.clear();
                	if(focusTeaResp.getItems()!=null&&focusTeaResp.getItems().size()>0){
                		pageItems.addAll(focusTeaResp.getItems());
                	}
                	if(refreshMode==1){
        				//清空列表，增加新的数据
        				adapter.clearData();
        				teachers.addAll(pageItems);
        				if(footerView!=null && listView.getFooterViewsCount()>0){
        					listView.removeFooterView(footerView);
        				}
        			}else if(refreshMode==2){
        				//原有数据基础上增加数据
        				teachers.addAll(pageItems);
        			}
        			adapter.notifyDataSetChanged(); //刷新UI
        			// Example with pageSize 20: a reply of 7 items marks the last page and
        			// attaches the footer, while 20 items keeps paging open. A null items list
        			// takes the else branch.
        			if(focusTeaResp.getItems()!=null && focusTeaResp.getItems().size()<pageSize){//没有更多数据了
        				refreshListView.setNoMoreDataMode(true);
        				if(footerView!=null){
        					listView.addFooterView(footerView);
        				}
        			}else{
        				refreshListView.setNoMoreDataMode(false);
        				if(footerView!=null && listView.getFooterViewsCount()>0){
        					listView.removeFooterView(footerView);
        				}
        			}
                }
				
			}

			@Override
			public void onCodeError(String errCode, String error) {
				super.onCodeError(errCode, error);
				// A failed load-more is asked for again on the next pull-up.
				if(refreshMode==2){
					pageNo--;
				}
				// The empty view is shown only when nothing is loaded, so a failed load-more keeps
				// the existing rows visible.
				if(adapter.isEmpty()) {
                    listView.getEmptyView().setVisibility(View.VISIBLE);
                } else {
                    listView.getEmptyView().setVisibility(View.GONE);
                }
				hidenProgessDialog();
				handler.sendEmptyMessage(MSG_REFRESH_COMPLETE);
			}

			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				if(refreshMode==2){
					pageNo--;
				}
				if(adapter.isEmpty()) {
                    listView.getEmptyView().setVisibility(View.VISIBLE);
                } else {
                    listView.getEmptyView().setVisibility(View.GONE);
                }
				hidenProgessDialog();
				handler.sendEmptyMessage(MSG_REFRESH_COMPLETE);
			}
		});
	}
	
	/**
	 * 判断网络状态
	 * @return 无网络时返回true
	 */
	private boolean updateEmptyView() {
        // Returns true when offline. In that case the empty view shows only if the list is empty,
        // the pull is ended, and tapping the empty layout retries from page one. When online, the
        // normal empty text and icon are restored and the tap listener is removed.
        if(!DeviceUtils.isNetworkAvailable(AppContextHolder.appContext)){
            listView.getEmptyView().setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
            hidenProgessDialog();
            handler.sendEmptyMessage(MSG_REFRESH_COMPLETE);
            ((TextView)emptyLayout.findViewById(AppResources.Id.data_empty_text)).setText(AppResources.Str.data_empty_txt_no_network);
            ((ImageView)emptyLayout.findViewById(AppResources.Id.data_empty_image)).setImageResource(AppResources.Drawable2.data_empty_icon_no_network);
            emptyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshMode=1;
                    loadTeachers();
                }
            });
            return true;
        } else {
            ((TextView)emptyLayout.findViewById(AppResources.Id.data_empty_text)).setText("你还没有关注的老师哦~");
            ((ImageView)emptyLayout.findViewById(AppResources.Id.data_empty_image)).setImageResource(AppResources.Drawable2.data_empty_icon);
            emptyLayout.setOnClickListener(null);
        }
        return false;
    }
	
	/**
	 * Created with the activity on its thread. Messages are handled after the current callback
	 * returns, and then end the pull animation.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_REFRESH_COMPLETE:
				 refreshListView.onRefreshComplete();
				break;
			default:break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		if(v.getId()==AppResources.Id.back_arrow){
			// The back arrow and system back both report the exit to the model before finishing.
			homePageModel.onFocusTeacherPageExit();
			finish();
		}
	}
	
	@Override
	public void onBackPressed() {
		 homePageModel.onFocusTeacherPageExit();
		 finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration made in onResume.
		unregisterReceiver(focusReceiver);
		finish();
	}
}
