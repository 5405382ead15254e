/*
 * About screen showing the app version, a version-update row and a hotline row. onCreate opens a
 * progress dialog and starts two asynchronous loads: the service phone number from the API and the
 * latest notice through NoticeController. Each result is posted to the handler, which closes the
 * dialog and updates its row by item id. Row ids double as indexes into the parallel item arrays.
 * Each row's click listener either shows the loaded notice or dials the loaded number.
 */
package cn.teltaren.qfdapp.setting.setting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.bean.IconTextItemBean;
import cn.teltaren.android.qtapplib.bean.NoticeBean;
import cn.teltaren.android.qtapplib.controller.NoticeController;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.UserInfoApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseReq;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.FuntionIntroResp;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.SysServiceResp;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.ui.base.BaseWebViewActivity;
import cn.teltaren.android.qtapplib.utils.DeviceUtils;
import cn.teltaren.android.qtapplib.utils.PhoneUtil;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.view.IconTextLayoutView;
import cn.teltaren.qfdapp.setting.AppResources;
import cn.thinkjoy.common.protocol.ResponseT;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Retrofit;

public class SettingPhoneAboutActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout backButton;
    private TextView titleView;
    private TextView versionView;
    private IconTextLayoutView listView;
    /**
     * Item ids are also indexes into itemNames, itemDescs, itemBackgrounds and itemArrowFlags,
     * which is why slot 0 of those arrays is padding.
     */
    private final int ITEM_VERSION_UPDATE = 1;
    private final int ITEM_HOTLINE = 2;
    /**
     * Message codes reuse the values 1 and 2, but they are matched only against msg.what and never
     * against item ids.
     */
    private final int MSG_VERSION_LOADED = 1;
    private final int MSG_TEL_LOADED = 2;
    /**
     * The order here fixes the row order: version update first, hotline second.
     */
    private int[] itemIds = new int[]{ITEM_VERSION_UPDATE,ITEM_HOTLINE};
    private String[] itemNames = new String[]{"","版本更新","客服热线"};
    private String[] itemDescs = new String[]{"","已是最新版本",""};
    /**
     * The version row starts with a plain white background and no arrow; the handler switches it
     * to the clickable style only when a notice title arrives.
     */
    private int[] itemBackgrounds = new int[]{0, AppResources.Color.white,AppResources.Drawable2.click_white_bg};
    private boolean[] itemArrowFlags = new boolean[]{false,false,true};
    private List<IconTextItemBean> items = new ArrayList<>();
    private NoticeBean notice;
    private NoticeController noticeLoader;
    /**
     * A non-empty title means a notice was loaded; it drives the version row's style and whether
     * tapping that row opens the notice.
     */
    private String noticeTitle;
    /**
     * Filled by loadServiceTel on success, then shown in the hotline row and dialed on tap; it is
     * null before that.
     */
    private String tel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.Layout.setting_about_qfd_fragment);
        initViews();
        setListeners();
        // Each load's completion path calls hidenProgessDialog, so whichever load finishes first
        // closes this dialog.
        showProgessDialog(AppResources.Str.common_note, AppResources.Str.common_loading);
        // Must be created before loadNotice, which calls checkNotice on it.
        noticeLoader = new NoticeController(this,this,null);
        loadServiceTel();
        loadNotice();
    }

    private void initViews() {
        backButton = (LinearLayout) findViewById(AppResources.Id.backView);
        titleView = (TextView) findViewById(AppResources.Id.actionbar_title);
        titleView.setText(AppResources.Str.about_qfd);
        listView = (IconTextLayoutView) findViewById(AppResources.Id.about_qfd_list_layout);
        versionView = (TextView) findViewById(AppResources.Id.app_version_phone);
        // The "v" prefix is added to the device's version name; for example, "2.3.1" becomes
        // "v2.3.1".
        String version = "v" + DeviceUtils.getVersionName(this);
        if(version != null && !version.equals("")){
            versionView.setText(version);
        }
        initItems();
    }

    private void initItems(){
        items.clear();
        if (itemIds != null && itemIds.length > 0) {
            // Each bean is built from the arrays at its own id; for example, id 2 gives the
            // hotline name, an empty description, an arrow, and the click_white_bg background.
            for (int id : itemIds) {
                IconTextItemBean item = new IconTextItemBean(id,itemNames[id],itemDescs[id],itemArrowFlags[id]);
                item.setClickBgResId(itemBackgrounds[id]);
                item.setOnClickListener(new ItemClickListener(id));
                items.add(item);
            }
        }
        // After the rows are built, later updates in the handler address them by the same ids.
        listView.setGroupViewDataForPhone(items);
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == AppResources.Id.backView) {
            finish();
        }
    }

    /**
     * 加载功能介绍
     */
    private void loadFunctionIntro(){
        String token = UserInfoHelper.getToken();
        BaseReq baseReq = new BaseReq();
        final BaseRequestT<BaseReq> request = new BaseRequestT<BaseReq>(ProjectConfig.REQUEST_STYLE, baseReq);
        final Call<ResponseT<FuntionIntroResp>> call = BaseApiService
                .getService().getApiImp(UserInfoApi.class).intro(token, request);
        showProgessDialog(AppResources.Str.common_note, AppResources.Str.common_loading);
        call.enqueue(new BaseCallBackContext<FuntionIntroResp, ResponseT<FuntionIntroResp>>(this,
                call) {

            @Override
            public void onSucceed(ResponseT<FuntionIntroResp> body, Retrofit retrofit) {
                super.onSucceed(body, retrofit);
                String url = body.getBizData().getUrl();
                Intent intent = new Intent(SettingPhoneAboutActivity.this,
                        BaseWebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putString("title", "功能介绍");
                intent.putExtras(bundle);
                SettingPhoneAboutActivity.this.startActivity(intent);
                SettingPhoneAboutActivity.this.hidenProgessDialog();
            }

            @Override
            public void onCodeError(String errorCode, String message) {
                super.onCodeError(errorCode, message);
                SettingPhoneAboutActivity.this.hidenProgessDialog();
            }
        });
    }

    /**
     * Posts a base request with the current token. On success with bizData it stores the number
     * and posts MSG_TEL_LOADED. Null bizData shows a parse-failure toast. A code error only closes
     * the dialog.
     */
    private void loadServiceTel(){
        BaseReq baseReq = new BaseReq();
        final BaseRequestT<BaseReq> request = new BaseRequestT<BaseReq>(ProjectConfig.REQUEST_STYLE, baseReq);
        final Call<ResponseT<SysServiceResp>> call = BaseApiService.getService()
                .getApiImp(UserInfoApi.class).sysService(UserInfoHelper.getToken(), request);
        call.enqueue(new BaseCallBackContext<SysServiceResp, ResponseT<SysServiceResp>>(this, call) {

            @Override
            public void onSucceed(ResponseT<SysServiceResp> body, Retrofit retrofit) {
                super.onSucceed(body, retrofit);
                SysServiceResp result = body.getBizData();
                SettingPhoneAboutActivity.this.hidenProgessDialog();
                if (result == null) {
                    Toast.makeText(context, AppResources.Str.xml_parser_failed,Toast.LENGTH_SHORT).show();
                } else {
                    tel = result.getTel();
                    // The row update is posted to the handler instead of being done here, so it
                    // runs on the thread that owns the handler.
                    handler.sendEmptyMessage(MSG_TEL_LOADED);
                }
            }

            @Override
            public void onCodeError(String errorCode, String message) {
                super.onCodeError(errorCode, message);
                SettingPhoneAboutActivity.this.hidenProgessDialog();
            }
        });
    }

    /**
     * Both the loaded path and the failed path post MSG_VERSION_LOADED, so the dialog is closed
     * and the version row always gets a description; a null or failed result leaves noticeTitle
     * empty, and the row then reads as already up to date.
     */
    public void loadNotice() {
        noticeLoader.checkNotice(new NoticeController.NoticeCallback() {
            @Override
            public void onNoticeLoaded(NoticeBean result) {
                if (result != null) {
                    noticeTitle = result.getTitle();
                    notice = result;
                }
                handler.sendEmptyMessage(MSG_VERSION_LOADED);
            }

            //加载出错的情况下进行的操作
            @Override
            public void onLoadFailed() {
                handler.sendEmptyMessage(MSG_VERSION_LOADED);
            }

        });
    }

    /**
     * Created as a field with the no-argument constructor, so it is bound to the looper of the
     * thread that constructs the activity. Every message closes the progress dialog first.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            hidenProgessDialog();
            if (msg.what == MSG_VERSION_LOADED) {
                if(listView != null){
                    // With a title, the version row gets the clickable background and an arrow;
                    // without one, it keeps its initial plain look.
                    if(!StringUtils.isEmpty(noticeTitle)){
                        listView.updateItemViewByBackground(ITEM_VERSION_UPDATE, AppResources.Drawable2.click_white_bg);
                        listView.updateItemByArrow(ITEM_VERSION_UPDATE,true);
                    }
                    listView.updateItemViewByDescText(ITEM_VERSION_UPDATE,StringUtils.isEmpty(noticeTitle) ? "已是最新版本" : noticeTitle);
                }
            } else if(msg.what == MSG_TEL_LOADED){
                if(listView != null){
                    listView.updateItemViewByDescText(ITEM_HOTLINE,tel);
                }
            }
        }

    };

    /**
     * One instance is made per row in initItems, holding that row's id.
     */
    private class ItemClickListener implements View.OnClickListener{
        private int itemId;
        public ItemClickListener(int itemId){
            this.itemId = itemId;
        }
        @Override
        public void onClick(View v) {
            if(itemId == ITEM_VERSION_UPDATE){
                // Shows the notice only when a title and a notice were both loaded; otherwise
                // tapping the version row does nothing.
                if(!StringUtils.isEmpty(noticeTitle) && notice != null && noticeLoader != null){
                    noticeLoader.showNotice(notice);
                }
            }else if(itemId == ITEM_HOTLINE){
                // Passes whatever tel holds at tap time, which is null until the number has
                // loaded.
                PhoneUtil.callPhone(SettingPhoneAboutActivity.this,tel);
            }
        }
    }


}
