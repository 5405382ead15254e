/*
 * Loads one type's course orders page by page from ScheduleApi into a pull-to-refresh list. A pull
 * down reloads from the start (pullType 1, dt 0), and a pull up appends the page that follows the
 * last loaded order's time (pullType 2). Every successful load sends the pending-payment count to
 * the host's Handler. A local broadcast on an order status change updates the matching order,
 * adjusts that count and may drop the order from a filtered tab. The empty view switches between a
 * no-network retry prompt and a no-orders message, and tapping an order opens either its detail
 * screen or the confirm-order screen.
 */
package cn.teltaren.qfdapp.setting.myorder.ui;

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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.bean.schedule.CourseOrderBean;
import cn.teltaren.android.qtapplib.app.AppContextHolder;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.ScheduleApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.schedule.CourseIntroduceReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.CourserOrderReq;
import cn.teltaren.android.qtapplib.http.api.response.schedule.CourseOrderListResp;
import cn.teltaren.android.qtapplib.http.api.response.schedule.OTMScheduleDetailDto;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.BroadCastUtil;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.DeviceUtils;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshBase;
import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshListView;
import cn.teltaren.qfdapp.setting.AppResources;
import cn.teltaren.qfdapp.setting.myorder.adapter.OrderListAdapter;
import cn.thinkjoy.common.protocol.ResponseT;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Retrofit;

/**
 * Build it through newInstance: type travels in the arguments Bundle, but the host Handler is only
 * set on the instance.
 */
public class SettingMyOrder2Fragment extends BaseFragment{
	
        //  ======================  自定义组件  ======================
	/**  根视图    **/
	private View rootView;
	/**
	 * Must be set by initViews before updateEmptyView runs, since that method reads child views
	 * from it.
	 */
	private View emptyView;

        //  ======================  常量与变量  ======================
	private int type = 0;
	private PullToRefreshListView refreshListView;
	private ListView listView;
	/** 列表适配器**/
	private OrderListAdapter adapter;
	/**订单列表集合**/
	private List<CourseOrderBean> orders = new ArrayList<CourseOrderBean>();
	/**  判断是否是第一次加载  **/
	private boolean firstLoad = true;
	/**  待支付订单数量    **/
	private int stayOrderCount = 0;
	/**  回调Handler    **/
	private Handler callbackHandler;


	/** 最后一条订单的时间 **/
	private long lastOrderTime;
	/**上拉，下拉刷新标识**/
	private int pullType = 1;
	/**标准分页大小 **/
	private static final int PAGE_SIZE = 20;



        //  ======================  内部函数  ======================

	public void setHandler(Handler handler){
		// Held only in this field and not in the arguments, so each sender checks it for null
		// before posting.
		this.callbackHandler = handler;
	}
	public void setType(int type){
		this.type = type;
	}
	public int getType(){
		return this.type;
	}

	/**
	 * 使用静态方法创建对象
	 */
	public static SettingMyOrder2Fragment newInstance( int type , Handler handler){
		DebugUtils.d("[app]", "====fragment==type="+type);
		Bundle args = new Bundle();
		// Saved in the arguments so readArguments can restore type in onCreate.
		args.putInt("type", type);
		SettingMyOrder2Fragment fragment = new SettingMyOrder2Fragment();
		fragment.setArguments(args);
		fragment.setHandler(handler);
		return fragment;
	}
	private void readArguments() {
		Bundle args = getArguments();
		if (args != null) {
			// getInt returns 0 when the key is absent, which leaves the fragment on the all-orders
			// filter.
			type = args.getInt("type");
		}
	}

	/**
	 * 注册广播接收器
	 */
	private void registerStatusReceiver(){
		IntentFilter filter = new IntentFilter();
		//订单状态变化
		filter.addAction(BroadCastUtil.REFRESH_SETTING_OMY_ORDER_STATUS_CHANGE);
		// Registered in onCreate and removed in onDestroy, so status changes are applied for the
		// whole life of the fragment, including while its view is gone.
		LocalBroadcastManager.getInstance(getContext()).registerReceiver(statusReceiver, filter);
	}
	/**
	 * 解注册广播接收器
	 */
	private void unregisterStatusReceiver(){
		LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(statusReceiver);
	}
	


        //  ======================  回调函数  ======================

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readArguments();
		registerStatusReceiver();
	}
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,Bundle savedInstanceState) {
		rootView = getLayoutInflater(savedInstanceState).inflate(AppResources.Layout.setting_my_order_fragment, null );
		if(rootView != null){
			initViews(rootView);
		}
		// Only the all-orders tab loads here; the host activity's page listener calls refresh for
		// the other tabs, and ViewPager does not report a selection for the page it opens on.
		if(type == 0){
			if(firstLoad){
				refresh();
			}
		}
		return rootView;
	}
	private void initViews(View view) {

		refreshListView =  (PullToRefreshListView) view.findViewById(AppResources.Id.setting_lv_order);
		listView = refreshListView.getRefreshableView();

		adapter = new OrderListAdapter(context,orders);

		// BOTH turns on the pull-down and pull-up gestures that drive the two OnRefreshListener2
		// callbacks.
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);

		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			/* 下拉刷新*/
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {

				pullType = 1;
				lastOrderTime = 0;
				// A pull down always restarts at the first page, with dt 0 and the list replaced.
				loadOrders(pullType,PAGE_SIZE, lastOrderTime);
			}
			/* 上推加载*/
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {

				//已加载完成
				if(refreshListView.getNoMoreDataMode()){
					// With every page already loaded, no request is sent and the pull-up indicator
					// is simply stopped through refreshHandler.
					refreshHandler.sendEmptyMessage(1);
				}else{
					pullType = 2;
					if(orders != null && orders.size() > 0){
						CourseOrderBean bean = orders.get(orders.size()-1);
						// The last order's time is the paging cursor, so the next page carries on
						// from where the list ends.
						lastOrderTime = bean.getOrderTime();
						loadOrders(pullType,PAGE_SIZE, lastOrderTime);
					}else{//退化成下拉
						pullType = 1;
						lastOrderTime = 0;
						loadOrders(pullType,PAGE_SIZE, lastOrderTime);
					}
				}


			}
		});

		refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				CourseOrderBean bean = adapter.getItem(i - 1);
				if(bean != null){
					// Type 2 is the pending-payment state; course types 1 and 2 first fetch course
					// details through loadCourseIntro, other pending orders open confirm-order
					// with IDs only, and all other orders open the detail screen with the bean
					// parcelled.
					if (bean.getType() == 2) {
						//一对多课程
						if (bean.getCourseType() == 1 || bean.getCourseType() == 2) {
							loadCourseIntro(bean);
						} else {
							Intent ensureOrder = new Intent("cn.teltaren.qfdapp.courselistphone.activity.CourseStudentCoursEnsureOrderActivity");
							// 开启新任务
							ensureOrder.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							Bundle mBundle = new Bundle();
							mBundle.putString("sketchId", bean.getCourseId());
							mBundle.putInt("courseType", bean.getCourseType());
							mBundle.putString("orderId", bean.getOrderId());
							mBundle.putInt("fromType", 1);
							ensureOrder.putExtras(mBundle);
							startActivity(ensureOrder);
						}

					} else {
						Intent intent = new Intent(getActivity(), SettingMyOrderDetailActivity.class);
						Bundle b = new Bundle();
						b.putParcelable("coursebean", bean);
						intent.putExtras(b);
						startActivity(intent);
					}
				}
			}
		});

		//设置adapter
		listView.setAdapter(adapter);
		// The adapter keeps the ListView reference it has been given in addition to being set on
		// it.
		adapter.setListView(listView);
		adapter.notifyDataSetChanged();


		//设置空数据
		emptyView = view.findViewById(AppResources.Id.data_empty_layout);
		// updateEmptyView fills in the text and image, and the line after it then hides the view
		// whatever was chosen; the network callbacks set its real visibility later.
		listView.setEmptyView(emptyView);
		updateEmptyView();
		listView.getEmptyView().setVisibility(View.GONE);
	}


	/**
	 * 空数据页面 
	 */
	private boolean updateEmptyView(){
		boolean showEmptyLayout = false;
		TextView emptyText = (TextView) emptyView.findViewById(AppResources.Id.data_empty_text);
		ImageView emptyImage = (ImageView) emptyView.findViewById(AppResources.Id.data_empty_image);
		if(emptyText == null || emptyImage == null){
			hidenProgessDialog();
			return showEmptyLayout;
		}
		
		//如果没有网络
		if(!DeviceUtils.isNetworkAvailable(AppContextHolder.context)){
			listView.getEmptyView().setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
			showEmptyLayout = true;
			hidenProgessDialog();
			refreshHandler.sendEmptyMessage(1);
			emptyText.setText(AppResources.Str.data_empty_txt_no_network);
			emptyImage.setImageResource(AppResources.Drawable2.data_empty_icon_no_network);
			// A tap retries from the first page, and reaching the check above again shows the
			// offline state once more if the network is still down.
			emptyView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pullType=1;
					lastOrderTime = 0;
					loadOrders(pullType,PAGE_SIZE, lastOrderTime);
				}
			});
		}else{//有网络的情况
			//无内容
			emptyText.setText("暂无订单");
			emptyImage.setImageResource(AppResources.Drawable2.data_empty_icon_no_content);
			// Drops the offline retry listener so a tap on the no-orders message does nothing.
			emptyView.setOnClickListener(null);

		}
		
		return showEmptyLayout;
	}

	/**
	 * 加载数据
	 */
	private void loadOrders(int pullType, int size, long dt) {

		//有网络则请求数据
		if (!updateEmptyView()) {

			// pullType 1 replaces the list and 2 appends to it; dt is the paging time cursor,
			// where 0 means start from the beginning; size is the page length.
			CourserOrderReq courserOrderReq = new CourserOrderReq();
			courserOrderReq.setDt(dt);
			courserOrderReq.setPullType(pullType);
			courserOrderReq.setSize(size);
			courserOrderReq.setType(type);

			BaseRequestT<CourserOrderReq> requestT = new BaseRequestT<CourserOrderReq>(
					ProjectConfig.REQUEST_STYLE, courserOrderReq);

			Call call = BaseApiService.getService()
					.getApiImp(ScheduleApi.class)
					.courseOrderList(UserInfoHelper.getToken(), requestT);

			// The progress dialog appears only for this fragment's first real request, so later
			// pulls rely on the list's own indicator.
			if(firstLoad){
				firstLoad = false;
				showProgessDialog(AppResources.Str.common_note,AppResources.Str.common_loading);
			}

			call.enqueue(new BaseCallBackContext<CourseOrderListResp, ResponseT<CourseOrderListResp>>(this,call) {
				@Override
				public void onSucceed(ResponseT<CourseOrderListResp> response, Retrofit retrofit) {
					super.onSucceed(response, retrofit);
					// Made visible at once, then set again below by whether the adapter has rows.
					listView.getEmptyView().setVisibility(View.VISIBLE);
					DebugUtils.printLogD("[app]", "成功了");
					hidenProgessDialog();
					refreshListView.onRefreshComplete();
					CourseOrderListResp resp = response.getBizData();
					DebugUtils.printLogD("[app]", "resp="+resp);
					if (resp == null) {
						Toast.makeText(context, AppResources.Str.xml_parser_failed, Toast.LENGTH_SHORT).show();
						DebugUtils.printLogD("[app]","没有数据，显示空数据页面吧1");
						refreshListView.onRefreshComplete();
						if(adapter.isEmpty()){
							listView.getEmptyView().setVisibility(View.VISIBLE);
						}else{
							listView.getEmptyView().setVisibility(View.GONE);
						}
					} else {
						// Forwarded as what 1 with arg1, the format the host's countHandler reads;
						// the receiver below also counts down from this value.
						stayOrderCount = resp.getStayOrderCount();

						if(callbackHandler != null){
							Message msg = callbackHandler.obtainMessage();
							msg.what = 1;
							msg.arg1 = stayOrderCount;//待支付订单数量
							callbackHandler.sendMessage(msg);
						}

						// pullType and size here are the arguments captured for this request, not
						// the fields, so an overlapping pull cannot change how this response is
						// merged.
						if (pullType == 1) {
							orders.clear();
							if (resp.getItems() != null) {
								orders.addAll(resp.getItems());
							}
						} else if (pullType == 2 && resp.getItems() != null) {
							orders.addAll(resp.getItems());
						}
						// A short page ends paging: with size 20, a page of 12 items sets
						// no-more-data, while a full 20 or a null item list clears it.
						if (resp.getItems() != null && resp.getItems().size() < size) {
							refreshListView.setNoMoreDataMode(true);
						} else {
							refreshListView.setNoMoreDataMode(false);
						}
						if(adapter.isEmpty()){
							listView.getEmptyView().setVisibility(View.VISIBLE);
						}else{
							listView.getEmptyView().setVisibility(View.GONE);
						}
						adapter.notifyDataSetChanged();
					}
				}

				@Override
				public void onCodeError(String errorCode, String errorMsg) {
					super.onCodeError(errorCode, errorMsg);
					// On a server error code the list keeps what it had, and only the indicator,
					// the dialog and the empty view are updated.
					refreshListView.onRefreshComplete();
					hidenProgessDialog();
					DebugUtils.printLogD("[app]", "访问失败");
					DebugUtils.printLogD("[app]", "erroeCode="+errorCode);
					if(adapter.isEmpty()){
						listView.getEmptyView().setVisibility(View.VISIBLE);
					}else{
						listView.getEmptyView().setVisibility(View.GONE);
					}
				}
			});

		}
	}
	/**
	 * 获取一对多课程详情后进入确认订单页
	 */
	private void loadCourseIntro(final CourseOrderBean bean) {
		//获取网络返回的数据
		CourseIntroduceReq req = new CourseIntroduceReq();
		req.setSketchId(bean.getCourseId());
		req.setCourseType(bean.getCourseType());

		BaseRequestT<CourseIntroduceReq> requestT = new BaseRequestT<CourseIntroduceReq>(
				ProjectConfig.REQUEST_STYLE, req);

		Call call = BaseApiService.getService().getApiImp(ScheduleApi.class)
				.getOTMDetail(UserInfoHelper.getToken(), requestT);

		// This dialog is shown on every item tap, unlike the first-load-only dialog in loadOrders.
		showProgessDialog(AppResources.Str.common_note,AppResources.Str.common_loading);
		call.enqueue(new BaseCallBackContext<OTMScheduleDetailDto, ResponseT<OTMScheduleDetailDto>>(this,call) {
			@Override
			public void onSucceed(ResponseT<OTMScheduleDetailDto> response, Retrofit retrofit) {
				super.onSucceed(response, retrofit);
				hidenProgessDialog();
				// Both a null response and null biz data show the parse-failure toast and stay on
				// this screen.
				if (response == null) {
					Toast.makeText(context, AppResources.Str.xml_parser_failed, Toast.LENGTH_SHORT).show();
				} else {
					OTMScheduleDetailDto intro = response.getBizData();
					if (intro == null) {
						Toast.makeText(context, AppResources.Str.xml_parser_failed, Toast.LENGTH_SHORT).show();
					} else {
						Intent ensureOrder = new Intent("cn.teltaren.qfdapp.courselistphone.activity.CourseStudentCoursEnsureOrderActivity");
						// 开启新任务
						ensureOrder.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						Bundle mBundle = new Bundle();
						mBundle.putParcelable("bean", intro);
						mBundle.putString("sketchId", bean.getCourseId());
						mBundle.putInt("courseType",bean.getCourseType());
						mBundle.putString("orderId", bean.getOrderId());
						mBundle.putInt("fromType", 1);
						ensureOrder.putExtras(mBundle);
						startActivity(ensureOrder);
					}
				}
			}

			@Override
			public void onCodeError(String errorCode, String errorMsg) {
				super.onCodeError(errorCode, errorMsg);
				hidenProgessDialog();
			}
		});
	}
	/**
	 * Does nothing until initViews has run; it always asks for the first page, with dt 0 and the
	 * list replaced.
	 */
	public void refresh() {
		if (this.listView != null && emptyView != null) {
			pullType = 1;
			loadOrders(pullType, PAGE_SIZE, 0);
		}
	}
	/**
	 * An order is inserted at the top only when the list already has items, so on an empty list
	 * the call has no effect.
	 */
	public void addOrder(CourseOrderBean orderBean){
		if(orderBean != null){
			if(orders != null && orders.size() > 0){
				orders.add(0 , orderBean);
				if(adapter != null){
					adapter.notifyDataSetChanged();
				}
			}
		}
	}


        //  ======================  广播  ======================
	//订单状态改变后，应改变对应订单状态
	private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only an intent carrying both orderId and status is handled.
			if(BroadCastUtil.REFRESH_SETTING_OMY_ORDER_STATUS_CHANGE.equals(action) && intent != null 
					&& intent.hasExtra("orderId")
					&& intent.hasExtra("status")){
				String orderId = intent.getStringExtra("orderId");
				// A missing status becomes -1, which the status > -1 check then rejects.
				int status = intent.getIntExtra("status", -1);
				if(adapter != null){
					if(!StringUtils.isEmpty(orderId) && status > -1){
						if(orders != null && orders.size() > 0){
							for (int i = 0; i < orders.size(); i++) {
								CourseOrderBean bean = orders.get(i);
								if(bean != null && bean.getOrderId().equals(orderId)){
									if (bean.getType() == 2) {//原来是待支付状态
										// The count drops only when a pending order moves to
										// another status; for example, 3 becomes 2 and is sent as
										// what 1 so the host relabels its tab.
										if (bean.getType() != status) {
											stayOrderCount--;
											if (callbackHandler != null) {
												Message msg = callbackHandler.obtainMessage();
												msg.what = 1;
												msg.arg1 = stayOrderCount;
												callbackHandler.sendMessage(msg);
											}
										}
									}
									bean.setType(status);
									//如果状态改变的时候，过滤一下显示列表
									if(type > 0 && type != status){
										orders.remove(i);
										//通知回调该订单已从当前列表移除
										if (callbackHandler != null) {
											Message msg = callbackHandler.obtainMessage();
											msg.what = 2;
											msg.obj = bean;
											callbackHandler.sendMessage(msg);
										}
									}else{
										orders.get(i).setType(status);
									}
									adapter.notifyDataSetChanged();
									// Stops at the first order with a matching ID, so only that
									// one is updated.
									break;
								}
							}
						}
					}
				}
			}
		}
	};
	
	/**
	 * Ends the refresh indicator through the message queue; it is used for the no-more-data pull
	 * and the offline path, where no request callback would end it.
	 */
	Handler refreshHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			refreshListView.onRefreshComplete();
		}
	};


        //  ======================  生命周期方法  ======================

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with registerStatusReceiver in onCreate.
		unregisterStatusReceiver();
	}

}
