/*
 * Keeps the current user's push messages in a process-wide singleton. requestMessages fetches the
 * list with the saved token. On success setMessages replaces the stored list and re-applies read
 * marks whose ids markRead recorded, a broadcast asks the settings tab to refresh its tip, and the
 * listener receives a copy of the list. The message list and read ids are guarded by the instance
 * lock, while the single listener field is volatile and read once per callback.
 */
package cn.teltaren.android.qtapplib.message;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import cn.teltaren.android.qtapplib.app.AppContextHolder;
import cn.teltaren.android.qtapplib.bean.PushMessageBean;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.ResultCallBackContext;
import cn.teltaren.android.qtapplib.http.api.UserInfoApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.login.LoginApi;
import cn.teltaren.android.qtapplib.utils.BroadCastUtil;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.thinkjoy.common.protocol.ResponseT;
import retrofit.Call;

/**
 * 推送消息：当前用户的消息列表和已读状态，保存在内存中
 */
public class PushMessageManager {

    private static PushMessageManager instance;

    private final List<PushMessageBean> messages = new ArrayList<PushMessageBean>();
    /**
     * Kept across reloads so a fresh server list does not bring back messages already read; a
     * message without an id is marked only on the bean itself and loses the mark on reload.
     */
    private final Set<String> readIds = new HashSet<String>();
    private volatile OnMessageListener onMessageListener;

    public interface OnMessageListener {

        void onMessagesLoaded(List<PushMessageBean> loadedMessages);

        void onMessagesFailed();
    }

    private PushMessageManager() {
    }

    public static synchronized PushMessageManager getInstance() {
        if (instance == null) {
            instance = new PushMessageManager();
        }
        return instance;
    }

    public void setOnMessageListener(OnMessageListener listener) {
        onMessageListener = listener;
    }

    /** Drops the listener when it is still the given one; a screen that registered since keeps its place. */
    public void removeOnMessageListener(OnMessageListener listener) {
        // Compared by reference, so only the same listener object is removed.
        if (onMessageListener == listener) {
            onMessageListener = null;
        }
    }

    public synchronized List<PushMessageBean> getMessages() {
        // The new list holds the same bean objects, so markRead on an element of the copy changes
        // the stored message too.
        return new ArrayList<PushMessageBean>(messages);
    }

    public synchronized void markRead(PushMessageBean bean) {
        if (bean == null) {
            return;
        }
        bean.setRead(true);
        if (bean.getId() != null) {
            readIds.add(bean.getId());
        }
    }

    public synchronized int getUnreadCount() {
        int count = 0;
        for (PushMessageBean bean : messages) {
            // Counts whatever the beans report, including read marks re-applied by setMessages.
            if (!bean.isRead()) {
                count++;
            }
        }
        return count;
    }

    private synchronized void setMessages(List<PushMessageBean> loaded) {
        // A null result empties the list. Example: with readIds holding "a" and a loaded list [a,
        // b], a is marked read and b keeps the state the server sent.
        messages.clear();
        if (loaded == null) {
            return;
        }
        for (PushMessageBean bean : loaded) {
            if (bean.getId() != null && readIds.contains(bean.getId())) {
                bean.setRead(true);
            }
            messages.add(bean);
        }
    }

    /**
     * 从服务器取消息，结果在主线程通过 OnMessageListener 返回
     */
    public void requestMessages(Context context) {
        // A null context falls back to the application context held by AppContextHolder.
        Context ctx = context != null ? context : AppContextHolder.appContext;
        BaseRequestT<Map<String, String>> request =
                new BaseRequestT<Map<String, String>>(ProjectConfig.REQUEST_STYLE, new HashMap<String, String>());
        Call<ResponseT<ArrayList<PushMessageBean>>> call = BaseApiService.getService()
                .getApiImp(UserInfoApi.class).pushMessages(UserInfoHelper.getToken(), request);
        // dialogShown is false; whether any dialog appears depends on the owner that asOwner
        // returns.
        call.enqueue(new ResultCallBackContext<ArrayList<PushMessageBean>>(LoginApi.asOwner(ctx), call, false) {
            @Override
            protected void onResult(ArrayList<PushMessageBean> loaded) {
                setMessages(loaded);
                updateMessageTip(ctx);
                // Read once into a local so a removal between the check and the call cannot cause
                // a NullPointerException.
                OnMessageListener listener = onMessageListener;
                if (listener != null) {
                    listener.onMessagesLoaded(getMessages());
                }
            }

            @Override
            protected void onFail(String message) {
                // On failure the stored list and the tip are left unchanged.
                OnMessageListener listener = onMessageListener;
                if (listener != null) {
                    listener.onMessagesFailed();
                }
            }
        });
    }

    /**
     * 通知标签重新读取提示（未读数见 getUnreadCount）
     */
    public void updateMessageTip(Context context) {
        BroadCastUtil.sendRereshSettingTabTipBroadCast();
    }
}
