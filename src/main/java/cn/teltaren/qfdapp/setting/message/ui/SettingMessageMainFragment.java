/*
 * Lists push messages held by the PushMessageManager singleton in a pull-to-refresh list inside a
 * fragment. The fragment registers itself as the manager's message listener on resume and removes
 * itself on destroy. Pulling from the top asks the manager to fetch again, and onMessagesLoaded
 * re-reads the manager's list and posts the adapter update to the main thread. Tapping a row hides
 * its unread badge, marks the message read, refreshes the unread tip on a background task and
 * opens the detail screen with the message attached.
 */
package cn.teltaren.qfdapp.setting.message.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.PushMessageBean;
import cn.teltaren.android.qtapplib.message.PushMessageManager;
import cn.teltaren.android.qtapplib.thread.ThreadPoolManager;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshBase;
import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshListView;
import cn.teltaren.qfd.setting.lib.message.adapter.MessageListAdapter;
import cn.teltaren.qfd.setting.lib.message.ui.SettingStudentMessageDetailActivity;
import cn.teltaren.qfdapp.setting.AppResources;

import java.util.ArrayList;
import java.util.List;

public class SettingMessageMainFragment extends BaseFragment implements View.OnClickListener,
        PushMessageManager.OnMessageListener {

    private View rootView;
    private ListView listView;
    private PullToRefreshListView refreshList;
    private MessageListAdapter adapter;
    private RelativeLayout relativeLayout;
    private LinearLayout backLayout;
    private TextView titleView;
    private View emptyView;
    /**
     * Starts as an empty list so it is never null; initViews and onMessagesLoaded replace it with
     * the manager's list, which the click handler indexes.
     */
    private List<PushMessageBean> messages = new ArrayList<PushMessageBean>(0);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * (non-Javadoc)
     *
     * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated without a parent, so the fragment framework attaches the returned view rather
        // than this method.
        rootView = View.inflate(getBaseActivity(), AppResources.Layout.setting_student_message_main, null);
        initViews();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume; it stays registered while paused or stopped and is removed only in
        // onDestroy.
        PushMessageManager.getInstance().setOnMessageListener(this);
    }

    @Override
    public void onDestroy() {
        PushMessageManager.getInstance().removeOnMessageListener(this);
        super.onDestroy();
    }

    /**
     * 代码描述：初始化视图
     *
     */
    private void initViews() {
        refreshList = (PullToRefreshListView) rootView.findViewById(AppResources.Id.message_pulllistview);
        listView = refreshList.getRefreshableView();

        // The adapter and the click handler start out sharing this one list reference.
        messages = PushMessageManager.getInstance().getMessages();

        adapter = new MessageListAdapter(getActivity(), messages);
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
                // Maps the clicked position to a list index one lower, with 0 kept at 0: position
                // 3 reads message 2, and positions 0 and 1 both read message 0.
                int messageIndex = position > 0 ? position - 1 : 0;
                final PushMessageBean bean = messages.get(messageIndex);
                // Passes the clicked row as convertView, so the badge is hidden on the visible row
                // right away, before any data reload.
                View baseView = adapter.getView(messageIndex, view, parent);
                baseView.findViewById(AppResources.Id.msg_list_unreadCount_layout).setVisibility(View.GONE);

                PushMessageManager.getInstance().markRead(bean);
                // The tip update runs later on a pooled thread through postLongTask, so the click
                // continues without waiting for it.
                updateUnreadTip();
                Intent intent = new Intent(getActivity(),
                        SettingStudentMessageDetailActivity.class);
                intent.putExtra("bean", bean);
                startActivity(intent);
            }
        });
        backLayout = (LinearLayout) rootView.findViewById(AppResources.Id.backView);
        backLayout.setVisibility(View.GONE);
        titleView = (TextView) rootView.findViewById(AppResources.Id.actionbar_title);
        titleView.setText("消息");

        // The empty view is added to the list's parent so setEmptyView can show it whenever the
        // adapter has no rows.
        emptyView = LayoutInflater.from(context).inflate(AppResources.Layout.setting_student_message_empty, null);
        ((ViewGroup) listView.getParent()).addView(emptyView);
        listView.setEmptyView(emptyView);

    }

    /**
     * 代码描述：刷新消息列表
     *
     */
    private void refreshMessages() {
        PushMessageManager.getInstance().requestMessages(getActivity());
    }

    /**
     * 代码描述：更新消息提示
     *
     */
    private void updateUnreadTip() {
        new ThreadPoolTask("updateMsgTip") {

            @Override
            public void doTask(Object o) {
                PushMessageManager.getInstance().updateMessageTip(getActivity());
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
        // The loadedMessages argument is ignored and the manager's current list is read instead.
        // It is assigned before the UI work is posted, so later clicks index the new list.
        messages = PushMessageManager.getInstance().getMessages();
        ThreadPoolManager.postMainThread(new ThreadPoolTask("onResultHandle") {

            @Override
            public void doTask(Object o) {
                // Any exception while updating the views is printed and swallowed, so it never
                // escapes the posted task.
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
        // Stops the refresh indicator and progress dialog and leaves the shown list as it was.
        refreshList.onRefreshComplete();
        hidenProgessDialog();

    }

    @Override
    public void onClick(View view) {
    }

}
