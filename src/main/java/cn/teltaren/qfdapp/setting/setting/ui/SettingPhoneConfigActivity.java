/*
 * Main settings screen, connected to the pen service through its base activity. Clicks open the
 * account, limit, about and pen screens, start the exit dialog, or clear caches. onResume measures
 * three account cache directories and passes the formatted total through cacheSizeTask to
 * uiHandler. A clear click shows a progress dialog, then clearCacheTask deletes directories on a
 * pool thread and signals uiHandler. Pen state comes from two places: onServiceConnected calls
 * syncConnectionState, and the pen callback's onStateChanged updates the status text and, through
 * saveDevice, records the pen address in preferences. syncConnectionState later reads that address
 * to reconnect.
 */
package cn.teltaren.qfdapp.setting.setting.ui;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.thread.ThreadPoolManager;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;
import cn.teltaren.android.qtapplib.ui.base.BaseConnectPenServiceActivity;
import cn.teltaren.android.qtapplib.utils.AlertDialogUtil;
import cn.teltaren.android.qtapplib.utils.GetFileSizeUtil;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.file.FileUtil;
import cn.teltaren.qfdapp.setting.AppResources;
import cn.robotpen.model.symbol.DeviceType;
import cn.robotpen.pen.IRemoteRobotServiceCallback;
import cn.robotpen.pen.callback.RemoteCallback;
import cn.robotpen.pen.model.RemoteState;
import cn.robotpen.pen.model.RobotDevice;

import java.io.File;

public class SettingPhoneConfigActivity extends BaseConnectPenServiceActivity implements View.OnClickListener {
    /**
     * Preference file holding at most one entry, keyed by device type and mapping to an address.
     * saveDevice clears it on every call.
     */
    public static final String LAST_PAIRED_DEVICE_PREF_NAME = "last_paired_device";
    /**
     * Preference file holding the most recent pen address under ADDRESS_KEY. syncConnectionState
     * reads it to reconnect.
     */
    public static final String PAIRED_PREF_NAME = "sp_paird";
    public static final String ADDRESS_KEY = "address";

    private LinearLayout backLayout;
    private TextView titleView;

    private TextView nameView;
    private TextView cacheSizeView;

    private RelativeLayout accountLayout;
    private RelativeLayout limitLayout;
    private RelativeLayout clearLayout;
    private RelativeLayout aboutLayout;
    private RelativeLayout bleLayout;
    private LinearLayout exitLayout;

	private ProgressDialog progressDialog;
    /**
     * what-codes that uiHandler tells apart: one for cache cleared, one for cache size text.
     */
    private static int MSG_CACHE_CLEARED=100;
    private static int MSG_CACHE_SIZE=101;

    private TextView bleStatusView;
    SharedPreferences lastPairedPrefs;
    SharedPreferences pairedPrefs;
    /**
     * Assigned only in the device-info branch of onStateChanged.
     */
    RobotDevice lastDevice;
	BluetoothAdapter bluetoothAdapter;

    /**
     * Deletes eight cache directories off the main thread. It then posts MSG_CACHE_CLEARED so that
     * dialog and text updates happen on the main thread.
     */
    ThreadPoolTask clearCacheTask = new ThreadPoolTask("clear"){

        @Override
        public void doTask(Object message) {
            FileUtil.deleteDir(FileUtil.getAccountCacheCompleteMediaDir());
            FileUtil.deleteDir(FileUtil.getCacheImageDir());
            FileUtil.deleteDir(FileUtil.getAccountCacheImageDir());
            FileUtil.deleteDir(FileUtil.getAppTempDir());
            FileUtil.deleteDir(FileUtil.getAppCrashLogDir());
            FileUtil.deleteDir(FileUtil.getAppDownloadDir());
            FileUtil.deleteDir(FileUtil.getAppImageSaveDir());
            FileUtil.deleteDir(FileUtil.getAccountCacheAudioDir());
            uiHandler.sendEmptyMessage(MSG_CACHE_CLEARED);
        }
    };
    /**
     * Measures nothing itself. It forwards the formatted size string that onResume set as its
     * parameter to uiHandler as msg.obj.
     */
    ThreadPoolTask cacheSizeTask=new ThreadPoolTask("getClear") {
        @Override
        public void doTask(Object cacheSize) {
            Message msg=new Message();
            msg.what=MSG_CACHE_SIZE;
            msg.obj=cacheSize;
            uiHandler.sendMessage(msg);
        }
    };
    LinearLayout contentLayout;

    @Override
    protected IRemoteRobotServiceCallback.Stub initPenServiceCallback() {
        // The base activity takes this stub as its service callback. createPenCallback ties it to
        // this activity.
        return createPenCallback();
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(AppResources.Layout.setting_config_fragment);
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Both preference files are opened in onCreate, before the service connection can reach
        // syncConnectionState or saveDevice.
        lastPairedPrefs = getSharedPreferences(LAST_PAIRED_DEVICE_PREF_NAME, MODE_PRIVATE);
        pairedPrefs = getSharedPreferences(PAIRED_PREF_NAME, MODE_PRIVATE);
		initViews();
		bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The directories are created first so that the size lookups below get existing
            // directories. Any exception is only printed, and the size text keeps its previous
            // value.
            FileUtil.checkAndMakeDir(FileUtil.getAccountCacheImageDir());
            FileUtil.checkAndMakeDir(FileUtil.getAccountCacheAudioDir());
            FileUtil.checkAndMakeDir(FileUtil.getAccountCacheCompleteMediaDir());

            long imageCacheSize=GetFileSizeUtil.getInstance().getFileSize(new File(FileUtil.getAccountCacheImageDir()));
            long audioCacheSize=GetFileSizeUtil.getInstance().getFileSize(new File(FileUtil.getAccountCacheAudioDir()));
            long mediaCacheSize=GetFileSizeUtil.getInstance().getFileSize(new File(FileUtil.getAccountCacheCompleteMediaDir()));

            // The three sizes are added in bytes before formatting. For example, 1024 + 2048 + 0
            // gives 3072 bytes, formatted into one string. Only these three directories are
            // measured, although the clear task deletes eight.
            cacheSizeTask.setParameter(GetFileSizeUtil.getInstance().FormetFileSize(imageCacheSize+audioCacheSize+mediaCacheSize));
            ThreadPoolManager.postShortTask(cacheSizeTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        this.backLayout = (LinearLayout) this.findViewById(AppResources.Id.backView);
        this.titleView = (TextView) this.findViewById(AppResources.Id.actionbar_title);
        this.titleView.setText("设置");

        this.accountLayout = (RelativeLayout) this.findViewById(AppResources.Id.rl_accout);
        this.limitLayout = (RelativeLayout) this.findViewById(AppResources.Id.rl_limmit);
        this.cacheSizeView = (TextView) this.findViewById(AppResources.Id.tv_cache_size);
        this.clearLayout = (RelativeLayout) this.findViewById(AppResources.Id.rl_clear);
        this.aboutLayout = (RelativeLayout) this.findViewById(AppResources.Id.rl_about);
        this.exitLayout = (LinearLayout) this.findViewById(AppResources.Id.ll_exit);
        this.bleLayout=(RelativeLayout) this.findViewById(AppResources.Id.rl_ble);

        this.nameView = (TextView) this.findViewById(AppResources.Id.tv_name);
        // The user name is read once at creation, so a later name change appears only when the
        // screen is reopened.
        this.nameView.setText(UserInfoHelper.getUserInfo().getName());
        this.bleStatusView = (TextView) this.findViewById(AppResources.Id.ble_status_text);

    }

    private void bindListeners() {
        this.backLayout.setOnClickListener(this);
        this.accountLayout.setOnClickListener(this);
        this.limitLayout.setOnClickListener(this);
        this.clearLayout.setOnClickListener(this);
        this.aboutLayout.setOnClickListener(this);
        this.exitLayout.setOnClickListener(this);
        this.bleLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == AppResources.Id.backView) {
            finish();
        } else if (id == AppResources.Id.rl_accout) {
            startActivity(new Intent(this,SettingPhoneAcountManagerActivity.class));
        } else if (id == AppResources.Id.rl_limmit) {
            startActivity(new Intent(this,SettingLimitManagerActivity.class));
        } else if (id == AppResources.Id.rl_clear) {
            // The dialog cannot be cancelled. It closes when uiHandler receives MSG_CACHE_CLEARED.
            showProgressDialog("提示", "正在清除缓存");
            ThreadPoolManager.postShortTask(clearCacheTask);
        } else if (id == AppResources.Id.rl_about) {
            startActivity(new Intent(this,SettingPhoneAboutActivity.class));
        } else if (id == AppResources.Id.ll_exit) {
            AlertDialogUtil.showExitDialog(this);
        }else if (id == AppResources.Id.rl_ble){
            startActivity(new Intent(this, SettingPhoneBleActivity.class));
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        super.onServiceConnected(name, service);
        // Runs after the base class has handled the connection, so the status reflects the newly
        // bound service.
        syncConnectionState();
    }

    /**
     * Shows the connected pen state, or reconnects to the last paired address.
     */
    private void syncConnectionState() {
        // robotService comes from the base activity. While it is not bound, nothing is shown or
        // reconnected.
        if(robotService==null){
            return;
        }
        try {
            RobotDevice connectDevice = robotService.getConnectedDevice();
            if(connectDevice!=null){
                // A connected device of type P1 returns early, so the status text is left as it
                // was.
                if(connectDevice.getDeviceType() == DeviceType.P1.getValue()){
                    return;
                }
            bleStatusView.setText("已连接");
            }else{

                // With no device connected, a reconnect is requested only if a non-empty address
                // was saved earlier. The status text changes only later, through onStateChanged.
                if(!pairedPrefs.getString(ADDRESS_KEY,"").isEmpty()){
                    String address=pairedPrefs.getString(ADDRESS_KEY,"");
                    robotService.connectDevice(address);
                }

            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void saveDevice(RobotDevice device, String name, String address) {
        // Clearing first leaves lastPairedPrefs with at most one entry. An empty address leaves it
        // empty and leaves pairedPrefs unchanged.
        SharedPreferences.Editor editor = lastPairedPrefs.edit().clear();
        if(!TextUtils.isEmpty(address)) {
            pairedPrefs.edit().putString(ADDRESS_KEY, address).apply();
            // The key is the numeric device type as a string. For example, type 3 is stored under
            // "3".
            editor.putString(String.valueOf(device.getDeviceType()),address);
        }
        editor.apply();
    }

    protected RemoteCallback createPenCallback() {
        return new RemoteCallback(this) {
            @Override
            public void onPenServiceError(String s) {

            }

            @Override
            public void onPenPositionChanged(int x, int y, int state, int timestamp, byte offline) {

            }

            @Override
            public void onStateChanged(int state, String info) {
                // Only the disconnected, connected and device-info states change anything here. Other
                // codes are ignored.
                switch (state) {
                    case RemoteState.STATE_DISCONNECTED:
                        bleStatusView.setText("未连接");
                        break;
                    case RemoteState.STATE_CONNECTED:
                        bleStatusView.setText("已连接");
                        break;
                    case RemoteState.STATE_DEVICE_INFO:
                        try {
                            RobotDevice device = SettingPhoneConfigActivity.this.robotService.getConnectedDevice();
                            if (device != null) {
                                lastDevice = device;
                                // Only a positive type other than P1 is saved and marked
                                // connected. Type 0, or a P1 device, only updates lastDevice.
                                if (device.getDeviceType() > 0 && device.getDeviceType() != DeviceType.P1.getValue()) {
                                    saveDevice(device, device.getName(), device.getAddress());
                                    bleStatusView.setText("已连接");
                                }
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    break;
                }
            }

            @Override
            public void onUpdateFirmwareProgress(int current, int total) {

            }

            @Override
            public void onUpdateFirmwareFinished() {

            }

            @Override
            public void onRobotKeyEvent(int keyCode) {

            }

            @Override
            public void onOffLineNoteHeadReceived(String noteSymbol) {

            }

            @Override
            public void onOffLineNoteSyncFinished(String noteSymbol, byte[] raw) {

            }

            @Override
            public void onSyncProgress(String noteSymbol, int current, int total) {

            }
        };
    }

    /**
     * The handler uses the looper of the thread that creates the activity, which is the main
     * thread. Its text and dialog updates therefore run on the UI thread even when the tasks post
     * from a pool thread.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
               if(msg.what==MSG_CACHE_CLEARED){
                   dismissProgressDialog();
                   // After clearing, the size is set to a fixed zero text rather than measured
                   // again.
                   cacheSizeView.setText("0.00B");
                   ToastUtils.toastShort(SettingPhoneConfigActivity.this,"已清除缓存！");
               }else if(msg.what==MSG_CACHE_SIZE){
                   // String concatenation turns msg.obj into text. A null obj would show as
                   // "null".
                   cacheSizeView.setText(""+msg.obj);
               }
        }
    };

    public void dismissProgressDialog() {
        // The null check covers a call made before any dialog has been shown.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void showProgressDialog(String title,String message) {
        // Any earlier dialog is dismissed first, so at most one progress dialog is tracked at a
        // time.
        dismissProgressDialog();
        progressDialog = new ProgressDialog(this);
        // Shows an indeterminate dialog that is not cancelable, so the back key does not close it.
        // Only dismissProgressDialog closes it.
        progressDialog = ProgressDialog.show(SettingPhoneConfigActivity.this, title, message, true,
                false);
    }
}
