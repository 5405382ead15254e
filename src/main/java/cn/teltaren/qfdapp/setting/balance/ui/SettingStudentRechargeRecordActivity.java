/*
 * Shows the user's recharge and refund records as a paged pull-to-refresh list loaded from the
 * server through a Retrofit call. Pulling down reloads page 1 and replaces the rows, while pulling
 * up requests the next page and appends it. The network is checked before every request; when
 * offline, the empty view turns into a tap-to-retry state. The success callback merges each page
 * into the list shared with the adapter, using refreshMode to decide how. Every result path closes
 * the progress dialog and the refresh animation.
 */
package cn.teltaren.qfdapp.setting.balance.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.app.AppContextHolder;
import cn.teltaren.android.qtapplib.bean.userInfo.PayLogsBean;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.UserInfoApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.balance.PayLogsReq;
import cn.teltaren.android.qtapplib.http.api.response.balance.PayLogsResp;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.DeviceUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshBase;
import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshListView;
import cn.teltaren.qfdapp.setting.AppResources;
import cn.teltaren.qfdapp.setting.balance.adapter.PayRecordAdapter;
import cn.thinkjoy.common.protocol.ResponseT;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Retrofit;

/**
 * 充值记录
 */
public class SettingStudentRechargeRecordActivity extends BaseActivity implements
        View.OnClickListener {
    // <editor-fold defaultstate="collapsed" desc="变量">
    private LinearLayout backView;

    private TextView titleView;

    private PullToRefreshListView refreshListView;

    private ListView listView;

    /**
     * Set by the refresh listener before each load and read in onSucceed: 1 empties the adapter
     * before adding the page, 2 appends the page and advances pageNo.
     */
    private int refreshMode = 1; // 1：下拉刷新；2：上拉加载更多

    private int pageSize = 10;

    /**
     * Last page loaded successfully. A pull-up asks for pageNo + 1 and only onSucceed increments
     * it, so a failed load-more retries the same page.
     */
    private long pageNo = 1;

    private boolean isRequesting = false;

    private PayRecordAdapter adapter;

    private View emptyLayout;

    /**
     * Scratch buffer holding only the latest response page; it is cleared on every success before
     * being merged into records.
     */
    private List<PayLogsBean> pageItems = new ArrayList<PayLogsBean>();

    /**
     * The same list instance is passed to the adapter, so rows added here appear after
     * notifyDataSetChanged.
     */
    private List<PayLogsBean> records = new ArrayList<PayLogsBean>();

    /**
     * Created on the activity's thread, so onRefreshComplete runs on the UI thread once the
     * current callback has returned; the message code is ignored.
     */
    Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            refreshListView.onRefreshComplete();
        }
    };

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="生命周期">

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(AppResources.Layout.setting_rechrge_and_refund_record);

        initViews();

    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="UI相关">

    /**
     * 初始化控件
     */
    private void initViews() {
        backView = (LinearLayout) findViewById(AppResources.Id.backView);
        titleView = (TextView) findViewById(AppResources.Id.actionbar_title);
        titleView.setText("充值、退款记录");

        backView.setOnClickListener(this);

        adapter = new PayRecordAdapter(SettingStudentRechargeRecordActivity.this,
                records);
        refreshListView = (PullToRefreshListView) findViewById(AppResources.Id.record_listview);
        // BOTH turns on pull-down (reload) and pull-up (load more) gestures.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        listView = refreshListView.getRefreshableView();
        listView.setAdapter(adapter);
        listView.setDividerHeight(1);

        emptyLayout = findViewById(AppResources.Id.data_empty_layout);
        listView.setEmptyView(emptyLayout);
        // Hidden at first so the empty view does not flash before the first response arrives;
        // showEmptyStateIfNoNetwork may show it again.
        listView.getEmptyView().setVisibility(View.GONE);
        // Needs listView, adapter and emptyLayout to be assigned, which is why it runs after them.
        showEmptyStateIfNoNetwork();

        refreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        refreshMode = 1;
                        pageNo = 1;
                        loadPayLogs(pageNo);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Once a short page has set no-more-data mode, a pull-up only ends the
                        // animation and sends no request.
                        if (refreshListView.getNoMoreDataMode()) { //没有更多数据
                            refreshHandler.sendEmptyMessage(1);
                        } else {
                            refreshMode = 2;
                            // pageNo itself is left unchanged here; onSucceed increments it only
                            // after the page is appended.
                            loadPayLogs(pageNo + 1);
                        }
                    }
                });

        // First load; refreshMode starts at 1, so the result replaces the list.
        loadPayLogs(pageNo);

        //去掉item相隔距离
        listView.setDivider(null);
        listView.setDividerHeight(0);

    }

    /**
     * 判断是否有网
     */
    private boolean showEmptyStateIfNoNetwork() {
        // Offline: the empty view appears only when the adapter has no rows, so rows already shown
        // stay visible. Its text and icon switch to the no-network variant, and tapping it reloads
        // page 1. Returns true so loadPayLogs skips the request.
        if (!DeviceUtils.isNetworkAvailable(AppContextHolder.appContext)) {
            listView.getEmptyView().setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
            hidenProgessDialog();
            refreshHandler.sendEmptyMessage(1);
            ((TextView) emptyLayout.findViewById(AppResources.Id.data_empty_text))
                    .setText(AppResources.Str.data_empty_txt_no_network);
            ((ImageView) emptyLayout.findViewById(AppResources.Id.data_empty_image))
                    .setImageResource(AppResources.Drawable.data_empty_icon_no_network);
            emptyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshMode = 1;
                    pageNo = 1;
                    loadPayLogs(pageNo);
                }
            });

            return true;
        } else {
            ((TextView) emptyLayout.findViewById(AppResources.Id.data_empty_text))
                    .setText("暂无记录");
            ((ImageView) emptyLayout.findViewById(AppResources.Id.data_empty_image))
                    .setImageResource(AppResources.Drawable.data_empty_icon);
            // Removes the retry listener when online, so tapping the normal "no records" view does
            // nothing.
            emptyLayout.setOnClickListener(null);
            return false;
        }
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="业务相关">

    /**
     * 获取充值记录
     */
    private void loadPayLogs(final long pageNo) {
        // No request is made while offline; the refresh animation was already ended through
        // refreshHandler.
        if (showEmptyStateIfNoNetwork()) {
            return;
        }

        final PayLogsReq req = new PayLogsReq();
        req.setPageNo(pageNo);
        req.setPageSize(pageSize);

        @SuppressWarnings("rawtypes")
        BaseRequestT request = new BaseRequestT(ProjectConfig.REQUEST_STYLE, req);

        @SuppressWarnings("unchecked")
        Call<ResponseT<PayLogsResp>> call = BaseApiService.getService()
                .getApiImp(UserInfoApi.class)
                .getPayLogs(UserInfoHelper.getToken(), request);
        // Every callback path below hides this dialog.
        showProgessDialog(AppResources.Str.common_note, AppResources.Str.common_loading);

        call.enqueue(new BaseCallBackContext<PayLogsResp, ResponseT<PayLogsResp>>(
                            SettingStudentRechargeRecordActivity.this, call) {

                            @Override
                            public void onSucceed(ResponseT<PayLogsResp> t, Retrofit retrofit) {
                                super.onSucceed(t, retrofit);
                                // Made visible on every response; the AdapterView hides it again
                                // after notifyDataSetChanged if rows exist.
                                listView.getEmptyView().setVisibility(View.VISIBLE);
                                DebugUtils.printLogD("[app]", "充值记录成功了");
                                hidenProgessDialog();
                                refreshHandler.sendEmptyMessage(1);
                                PayLogsResp resp = t.getBizData();
                                // A response with no biz data shows a parse-failure toast and
                                // leaves records and pageNo unchanged.
                                if (resp == null) {
                                    Toast.makeText(context,
                                            AppResources.Str.xml_parser_failed, Toast.LENGTH_SHORT)
                                            .show();
                                    refreshListView.onRefreshComplete();
                                } else {
                                    pageItems.clear();
                                    if (resp.getItems() != null
                                            && resp.getItems().size() > 0) {
                                        pageItems.addAll(resp.getItems());
                                    }
                                    // Example: first load returns 10 items in mode 1, giving 10
                                    // records. A pull-up in mode 2 then gets 4 items, giving 14
                                    // records with pageNo at 2.
                                    if (refreshMode == 1) {  //下拉刷新
                                        adapter.clearItems();
                                        records.addAll(pageItems);
                                    } else if (refreshMode == 2) { //上拉加载
                                        records.addAll(pageItems);
                                        SettingStudentRechargeRecordActivity.this.pageNo++;
                                    }
                                    adapter.notifyDataSetChanged();
                                    // A page shorter than pageSize (e.g. 4 < 10) marks the end. A
                                    // full page of 10 keeps load-more on, so the next pull-up may
                                    // return 0 items and only then set it. Null items fall to the
                                    // else branch.
                                    if (resp.getItems()!=null && resp.getItems().size() < pageSize) {
                                        refreshListView.setNoMoreDataMode(true); //没有更多数据
                                    } else {
                                        refreshListView.setNoMoreDataMode(false); //继续刷新
                                    }
                                }
                            }

                            @Override
                            public void onCodeError(String code, String msg) {
                            	DebugUtils.printLogD("[app]", "充值异常:"+code);
                                super.onCodeError(code, msg);
                                // Server error code: the empty view is shown, but rows, pageNo and
                                // refreshMode stay as they were.
                                listView.getEmptyView().setVisibility(View.VISIBLE);
                                hidenProgessDialog();
                                refreshListView.onRefreshComplete();
                            }

                            @Override
                            public void onFailure(Throwable t) {
                                // Transport failure: only the dialog and the animation are closed,
                                // and the empty view's visibility is left untouched.
                                super.onFailure(t);
                                DebugUtils.printLogD("[app]", "失败了");
                                hidenProgessDialog();
                                refreshListView.onRefreshComplete();
                            }
                        });
    }

    /**
     * Builds 10 local records: ids "1" to "10", prices "40" to "49", all with the current time.
     * payType is 2 for i = 0, 4 and 8, and 1 otherwise.
     */
    private List<PayLogsBean> createSampleLogs() {
        List<PayLogsBean> list = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            int payType = 1;
            if (i % 4 == 0) {
                payType = 2;
            }
            PayLogsBean payRecord = new PayLogsBean();
            payRecord.setPayId(i + 1 + "");
            payRecord.setPayTime(System.currentTimeMillis());
            payRecord.setPayType(payType);
            payRecord.setPrice(40 + i + "");
            list.add(payRecord);
        }
        return list;
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="事件">
    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Only the back view is routed here; it closes the screen.
        if (i == AppResources.Id.backView) {
            this.finish();

        }
    }

    /**
     * Closes the activity directly instead of calling the superclass handler.
     */
    @Override
    public void onBackPressed() {
        this.finish();
    }

    // </editor-fold>
}
