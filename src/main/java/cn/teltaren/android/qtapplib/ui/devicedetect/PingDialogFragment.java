/*
 * Reads host and port from BaseApiService's base URL when the view is created, then runs ping on a
 * long-pool thread at the first onStart. ping opens and closes up to TIMES TCP connections. It
 * posts one line per attempt and then a final average of the successful ones. onDestroyView clears
 * running so the remaining attempts are skipped, and show discards any line that arrives once the
 * fragment is no longer added.
 */
package cn.teltaren.android.qtapplib.ui.devicedetect;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;

import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;
import cn.teltaren.qfdapp.setting.R;

/**
 * 网络测试: times TCP connections to the app's server a few times and shows each time and the average.
 */
public class PingDialogFragment extends DialogFragment {

    private static final int TIMES = 4;
    private static final int TIMEOUT_MS = 3000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TextView resultView;
    private ProgressBar progressBar;
    private String host;
    private int port;
    private boolean started;
    private volatile boolean running;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle("网络测试");
        View view = inflater.inflate(R.layout.sl_ping_dialog, container, false);
        resultView = (TextView) view.findViewById(R.id.sl_ping_result);
        progressBar = (ProgressBar) view.findViewById(R.id.sl_ping_progress);
        TextView hostView = (TextView) view.findViewById(R.id.sl_ping_host);
        try {
            URL url = new URL(BaseApiService.getBaseUrl());
            host = url.getHost();
            port = url.getPort() != -1 ? url.getPort() : url.getDefaultPort();
            hostView.setText("服务器：" + host + ":" + port);
        } catch (MalformedURLException e) {
            // host stays null here, which onStart treats as nothing to test.
            hostView.setText("服务器地址有误");
        }
        view.findViewById(R.id.sl_ping_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // started makes the test run once per fragment instance, not again each time the dialog
        // returns to the foreground.
        if (started) {
            return;
        }
        started = true;
        if (host == null) {
            progressBar.setVisibility(View.GONE);
            return;
        }
        running = true;
        new ThreadPoolTask("ping") {
            @Override
            public void doTask(Object parameter) {
                ping();
            }
        }.postLongTask();
    }

    @Override
    public void onDestroyView() {
        running = false;
        super.onDestroyView();
    }

    private void ping() {
        long total = 0;
        int succeeded = 0;
        // The loop stops between attempts once running is false; an attempt already in progress
        // still finishes or times out after TIMEOUT_MS.
        for (int i = 1; i <= TIMES && running; i++) {
            long start = SystemClock.elapsedRealtime();
            Socket socket = new Socket();
            try {
                socket.connect(new InetSocketAddress(host, port), TIMEOUT_MS);
                // The measured time includes resolving the host name, since the InetSocketAddress
                // is created after start is taken.
                long ms = SystemClock.elapsedRealtime() - start;
                total += ms;
                succeeded++;
                show("第" + i + "次：" + ms + " 毫秒", false);
            } catch (IOException e) {
                show("第" + i + "次：连接失败", false);
            } finally {
                try {
                    // Closed whether or not connect succeeded; close errors are ignored.
                    socket.close();
                } catch (IOException ignored) {
                }
            }
        }
        // Averages successful attempts only, in whole milliseconds: 120 ms, 130 ms and two
        // failures give 250 / 2 = 125.
        show(succeeded > 0 ? "平均延迟：" + total / succeeded + " 毫秒" : "无法连接服务器，请检查网络", true);
    }

    private void show(final String line, final boolean done) {
        // Posted to the UI thread, because ping runs on a pool thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!isAdded() || resultView == null) {
                    return;
                }
                resultView.append(line + "\n");
                if (done) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }
}
