/*
 * Shows push messages from the PushMessageManager singleton as a full activity with a
 * pull-to-refresh list, a title bar and a back control. It registers as the manager's listener on
 * resume and unregisters on destroy. Pulling from the top requests a fresh fetch, and
 * onMessagesLoaded re-reads the manager's list and posts the adapter refresh to the main thread.
 * Tapping a row hides its unread badge, marks it read, queues an unread-tip update and opens the
 * detail screen with the message as the "bean" extra.
 */
package cn.teltaren.qfdapp.setting.message.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.PushMessageBean;
import cn.teltaren.android.qtapplib.message.PushMessageManager;
import cn.teltaren.android.qtapplib.thread.ThreadPoolManager;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshBase;
import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshListView;
import cn.teltaren.qfd.setting.lib.message.adapter.MessageListAdapter;
import cn.teltaren.qfd.setting.lib.message.ui.SettingStudentMessageDetailActivity;
import cn.teltaren.qfdapp.setting.AppResources;

import java.util.ArrayList;
import java.util.List;

public class SettingStudentMessageMainActivity extends BaseActivity implements View.OnClickListener,
        PushMessageManager.OnMessageListener {

    private ListView listView;
    private PullToRefreshListView refreshList;
    private MessageListAdapter adapter;
    private RelativeLayout relativeLayout;
    private LinearLayout backLayout;
    private TextView titleView;
    private View emptyView;
    private List<PushMessageBean> messages = new ArrayList<PushMessageBean>(0);

    /**
     * (non-Javadoc)
     *
     * @see BaseActivity#onCreate(Bundle)
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置无标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The no-title feature is requested just above because Android requires window features to
        // be requested before the content view is set.
        setContentView(AppResources.Layout.setting_student_message_main);
        initViews();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Re-registered on each resume and removed only in onDestroy, so callbacks can still
        // arrive while the activity is in the background.
        PushMessageManager.getInstance().setOnMessageListener(this);

    }

    /**
     * 代码描述：初始化视图
     *
     */
    private void initViews() {
        refreshList = (PullToRefreshListView) findViewById(AppResources.Id.message_pulllistview);
        listView = refreshList.getRefreshableView();

        // The adapter and the click handler share this list at first; onMessagesLoaded later swaps
        // the field.
        messages = PushMessageManager.getInstance().getMessages();

        adapter = new MessageListAdapter(this, messages);
        listView.setAdapter(adapter);

        refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshMessages();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 and 1 both map to message 0, and any higher position n maps to
                // message n-1, so position 4 opens message 3.
                int messageIndex = position > 0 ? position - 1 : 0;
                final PushMessageBean bean = messages.get(messageIndex);
                // Getting the row through the adapter with the clicked view as convertView lets
                // the badge be hidden on screen immediately.
                View baseView = adapter.getView(messageIndex, view, parent);
                baseView.findViewById(AppResources.Id.msg_list_unreadCount_layout).setVisibility(View.GONE);

                PushMessageManager.getInstance().markRead(bean);
                updateUnreadTip();
                Intent intent = new Intent(SettingStudentMessageMainActivity.this,
                        SettingStudentMessageDetailActivity.class);
                intent.putExtra("bean", bean);
                startActivity(intent);
            }
        });
        backLayout = (LinearLayout) findViewById(AppResources.Id.backView);
        // The back control is wired to onClick, which finishes the activity.
        backLayout.setOnClickListener(this);
        titleView = (TextView) findViewById(AppResources.Id.actionbar_title);
        titleView.setText("消息");

        // Added in the same parent as the list so setEmptyView can show it when the adapter is
        // empty.
        emptyView = LayoutInflater.from(this).inflate(AppResources.Layout.setting_student_message_empty, null);
        ((ViewGroup) listView.getParent()).addView(emptyView);
        listView.setEmptyView(emptyView);

    }

    /**
     * 代码描述：刷新消息列表
     *
     */
    private void refreshMessages() {
        PushMessageManager.getInstance().requestMessages(this);
    }

    /**
     * 代码描述：更新消息提示
     *
     */
    private void updateUnreadTip() {
        new ThreadPoolTask("updateMsgTip") {

            @Override
            public void doTask(Object o) {
                // The tip is refreshed only once no unread messages remain; while any are unread,
                // this task does nothing.
                if (PushMessageManager.getInstance().getUnreadCount() <= 0) {
                    PushMessageManager.getInstance().updateMessageTip(SettingStudentMessageMainActivity.this);
                }
            }
        }.postLongTask();

    }

    /**
     * 代码描述：获得消息列表
     *
     *
     */
    @Override
    public void onMessagesLoaded(List<PushMessageBean> loadedMessages) {
        // Ignores the argument and takes the manager's list, assigning it before the main-thread
        // task so both the adapter and later clicks use the same list.
        messages = PushMessageManager.getInstance().getMessages();
        ThreadPoolManager.postMainThread(new ThreadPoolTask("onResultHandle") {

            @Override
            public void doTask(Object o) {
                // Exceptions from the view updates are printed and dropped.
                try {
                    refreshList.onRefreshComplete();
                    hidenProgessDialog();
                    adapter.setData(messages);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }

    @Override
    public void onMessagesFailed() {
        // Only ends the refresh state and the dialog; the shown messages stay unchanged.
        refreshList.onRefreshComplete();
        hidenProgessDialog();

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == AppResources.Id.backView) {
            finish();
        }
    }


    @Override
    public void onBackPressed() {
        // Finishes directly instead of going through the default back handling.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration made in onResume.
        PushMessageManager.getInstance().removeOnMessageListener(this);
        super.onDestroy();
    }

}
