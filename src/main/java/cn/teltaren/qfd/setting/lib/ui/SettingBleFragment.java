/*
 * Binds to the pen service in onCreate and registers a callback, then starts a scan once the
 * service connects. Each pen found goes into foundPens, keyed by address, and the list adapter
 * reads that list. A tap calls connectDevice. State changes from the service refresh the status
 * line and the connected marker. Once device info arrives, the pen's address is written to shared
 * preferences. onDestroy stops the scan, unregisters the callback and unbinds.
 */
package cn.teltaren.qfd.setting.lib.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.robotpen.model.symbol.DeviceType;
import cn.robotpen.pen.IRemoteRobotService;
import cn.robotpen.pen.callback.RemoteCallback;
import cn.robotpen.pen.model.RemoteState;
import cn.robotpen.pen.model.RobotDevice;
import cn.robotpen.pen.service.RobotRemotePenService;
import cn.teltaren.qfdapp.setting.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Pen pairing: lists the pens the pen service finds; tapping one connects it. A connected pen's address is
 * remembered the way SettingPhoneConfigActivity reads it, so the settings screen reconnects to it later.
 */
public class SettingBleFragment extends Fragment implements ServiceConnection {

    /**
     * Another screen reads these three names to find the pen, so renaming any of them breaks that
     * link.
     */
    private static final String LAST_PAIRED_DEVICE_PREF_NAME = "last_paired_device";
    private static final String PAIRED_PREF_NAME = "sp_paird";
    private static final String ADDRESS_KEY = "address";

    /**
     * Null until onServiceConnected and again after a disconnect or onDestroy, so every use checks
     * it first.
     */
    private IRemoteRobotService robotService;
    /**
     * The same instance is registered and later unregistered, so it must not be replaced while
     * bound.
     */
    private RemoteCallback penCallback;
    /**
     * Records whether bindService succeeded, so unbindService is only called for a live binding.
     */
    private boolean serviceBound;

    private TextView statusView;
    private PenListAdapter penAdapter;
    /**
     * Holds at most one entry per address. Its index equals the list position, because the list
     * has no header rows.
     */
    private final List<RobotDevice> foundPens = new ArrayList<RobotDevice>();
    /**
     * Set only by showConnectedPen. A null value hides every connected marker.
     */
    private String connectedAddress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback must exist before binding, because onServiceConnected registers it.
        penCallback = createPenCallback();
        Intent intent = new Intent(getActivity(), RobotRemotePenService.class);
        intent.setAction(RobotRemotePenService.ACTION);
        // BIND_AUTO_CREATE starts the service if it is not already running.
        serviceBound = getActivity().bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.pn_setting_ble_fragment, container, false);
        ((TextView) rootView.findViewById(R.id.actionbar_title)).setText(R.string.pn_ble_title);
        rootView.findViewById(R.id.backView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        statusView = (TextView) rootView.findViewById(R.id.pn_ble_status);
        ListView penListView = (ListView) rootView.findViewById(R.id.pn_ble_list);
        // The empty view stays visible until the first pen is found.
        penListView.setEmptyView(rootView.findViewById(R.id.pn_ble_empty));
        penAdapter = new PenListAdapter();
        penListView.setAdapter(penAdapter);
        penListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                connectPen(foundPens.get(position));
            }
        });
        // Before the service connects, this shows the not-connected text. onServiceConnected calls
        // it again with real data.
        showConnectedPen();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Callbacks can still arrive after the view is gone, so the code that uses these fields
        // checks them for null.
        statusView = null;
        penAdapter = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (robotService != null) {
            // A RemoteException is only logged, and teardown carries on to unbind.
            try {
                robotService.stopScan();
                robotService.unregisterCallback(penCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            robotService = null;
        }
        if (serviceBound) {
            getActivity().unbindService(this);
            serviceBound = false;
        }
        super.onDestroy();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Any other binder is ignored, so robotService stays null and no scan starts.
        if (!(service instanceof IRemoteRobotService)) {
            return;
        }
        robotService = (IRemoteRobotService) service;
        try {
            // The callback is registered before the scan starts, so no early discovery is missed.
            robotService.registerCallback(penCallback);
            robotService.startScan();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Picks up a pen the service had already connected before this screen bound.
        showConnectedPen();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Only the reference is dropped. serviceBound stays true, so onDestroy still unbinds.
        robotService = null;
    }

    private void connectPen(RobotDevice pen) {
        if (robotService == null) {
            return;
        }
        try {
            // The result comes back later through onStateChanged, which replaces this text via
            // showConnectedPen.
            statusView.setText("正在连接" + pen.getName() + "…");
            robotService.connectDevice(pen.getAddress());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the pen the service has connected, and marks it in the list.
     */
    private void showConnectedPen() {
        // A failed remote call is treated the same as no connected pen.
        RobotDevice device = null;
        if (robotService != null) {
            try {
                device = robotService.getConnectedDevice();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        connectedAddress = device == null ? null : device.getAddress();
        if (statusView != null) {
            statusView.setText(device == null ? "未连接" : "已连接：" + device.getName());
        }
        if (penAdapter != null) {
            penAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Remembers the pen as SettingPhoneConfigActivity does: its address under "address" in "sp_paird", and
     * type -> address as the only entry of "last_paired_device". P1 pens and unknown types are not kept.
     */
    private void savePairedPen(RobotDevice device) {
        // The type and address are read from the device the service reports as connected.
        if (device.getDeviceType() <= 0 || device.getDeviceType() == DeviceType.P1.getValue()
                || TextUtils.isEmpty(device.getAddress())) {
            return;
        }
        Context context = getActivity();
        context.getSharedPreferences(PAIRED_PREF_NAME, Context.MODE_PRIVATE).edit()
                .putString(ADDRESS_KEY, device.getAddress()).apply();
        // SharedPreferences applies clear() before the puts of the same editor. A type-3 pen would
        // therefore leave exactly the key "3" mapped to its address.
        SharedPreferences.Editor editor = context.getSharedPreferences(LAST_PAIRED_DEVICE_PREF_NAME, Context.MODE_PRIVATE).edit().clear();
        editor.putString(String.valueOf(device.getDeviceType()), device.getAddress());
        editor.apply();
    }

    private RemoteCallback createPenCallback() {
        // Built in onCreate, so getActivity() is already set here.
        return new RemoteCallback(getActivity()) {
            @Override
            public void onDeviceFound(RobotDevice device) {
                // Linear search by address. With pens A and B listed, finding B again stops at
                // index 1 and replaces it, while a new pen C reaches index 2, the list size, and
                // is appended.
                int index = 0;
                while (index < foundPens.size() && !foundPens.get(index).getAddress().equals(device.getAddress())) {
                    index++;
                }
                if (index < foundPens.size()) {
                    foundPens.set(index, device);
                } else {
                    foundPens.add(device);
                }
                if (penAdapter != null) {
                    penAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onStateChanged(int state, String info) {
                // 0 disconnected, 2 connected, 6 device ready.
                if (state == RemoteState.STATE_DEVICE_INFO && robotService != null) {
                    try {
                        RobotDevice device = robotService.getConnectedDevice();
                        if (device != null) {
                            savePairedPen(device);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                // Any other state leaves the status line and the markers unchanged.
                if (state == RemoteState.STATE_DISCONNECTED || state == RemoteState.STATE_CONNECTED
                        || state == RemoteState.STATE_DEVICE_INFO) {
                    showConnectedPen();
                }
            }

            // Strokes, firmware, key and offline-note events are not used by this screen.
            @Override
            public void onPenServiceError(String s) {
            }

            @Override
            public void onPenPositionChanged(int x, int y, int state, int timestamp, byte offline) {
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
     * Reads foundPens and connectedAddress straight from the fragment, so any change needs
     * notifyDataSetChanged.
     */
    private class PenListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return foundPens.size();
        }

        @Override
        public Object getItem(int position) {
            return foundPens.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are refilled by findViewById on each bind; no holder is kept.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pn_setting_ble_item, parent, false);
            }
            RobotDevice pen = foundPens.get(position);
            ((TextView) convertView.findViewById(R.id.pn_ble_item_name)).setText(pen.getName());
            ((TextView) convertView.findViewById(R.id.pn_ble_item_address)).setText(pen.getAddress());
            // With connectedAddress null, equals returns false and the marker is hidden.
            convertView.findViewById(R.id.pn_ble_item_state)
                    .setVisibility(pen.getAddress().equals(connectedAddress) ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
