/*
 * Shows one subject's downloaded course files as a list with two sections, unfinished and
 * finished, each under a header row, and lets the user pause, resume, open or delete files. Each
 * reload queries the database on a thread-pool task, builds the headed list there and posts it to
 * uiHandler. uiHandler swaps the list into the adapter and registers the fragment with
 * FileDownloadManager again; onPause removes that registration and onResume reloads. Download
 * callbacks update progress and status rows, and a completed download triggers a full reload so
 * the file moves to the finished section. Deletes run as pool tasks counted by pendingDeletes, and
 * the last one to finish posts a reload plus a local broadcast that makes fragments for other
 * subjects reload.
 */
package cn.teltaren.qfdapp.setting.offlinedownload.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.download.DownloadFileInfoBean;
import cn.teltaren.android.qtapplib.blockdownload.DownloadService;
import cn.teltaren.android.qtapplib.datamanager.BundleDbHelper;
import cn.teltaren.android.qtapplib.datamanager.DownloadFileDbHelper;
import cn.teltaren.android.qtapplib.download.FileDownloadManager;
import cn.teltaren.android.qtapplib.model.HomePageModel;
import cn.teltaren.android.qtapplib.report.ErrorReporter;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.BroadCastUtil;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.QFDIntentUtil;
import cn.teltaren.android.qtapplib.utils.file.FileUtil;
import cn.teltaren.qfdapp.setting.R;
import cn.teltaren.qfdapp.setting.offlinedownload.adapter.DownloadFileAdapter;

import com.liulishuo.filedownloader.BaseDownloadTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 课程下属文件列表
 */
public class SettingOfflineDownloadingFileFragment extends BaseFragment
    implements View.OnClickListener, FileDownloadManager.DownloadStatusListener,
    BaseFragment.CommonInitMethod {
  /**
   * Bundle key for the subject argument, also used as the extra in the page-stat broadcast so
   * receivers can tell which subject sent it.
   */
  private static final String SUBJECT_NAME_KEY = "subject_name";
  private View rootView;
  private ListView listView;
  private String subjectName;
  /**
   * Replaced, not refilled, by each query result, so code holding the old reference sees a cleared
   * list after a reload.
   */
  private List<DownloadFileInfoBean> downloadFiles = new ArrayList<DownloadFileInfoBean>();
  private HomePageModel homePageModel;
  /**
   * Last value passed to setEditMode; every query result reapplies it to the delete bar so a
   * reload keeps the bar's state.
   */
  private boolean editMode;

  private View emptyView;
  private LinearLayout deleteLayout;
  private CheckBox selectAllCheckBox;
  private Button deleteButton;
  private DownloadFileAdapter adapter;

  /**
   * Message codes handled by uiHandler, chosen apart from the 1011 to 1015 codes that the same
   * handler treats as download events.
   */
  private static final int QUERY_RESULT_MSG = 100111;

  private static final int DELETE_DONE_MSG = 10012;

  /**
   * Set and cleared only by serviceConnection; sendPingToService checks serviceBound before using
   * the messenger.
   */
  private Messenger serviceMessenger;
  private boolean serviceBound;

  /**
   * Number of header rows in the current list, 0 to 2, written by buildListWithHeaders on a pool
   * thread and read by the selection listener.
   */
  private int headerCount = 0;

  /** Deletes still running, plus one for the tap that started them until it has posted them all. */
  private final AtomicInteger pendingDeletes = new AtomicInteger();


  /**
   * Receives message 2 when a delete leaves this subject's list empty; may be null, and
   * updateEmptyView then sends nothing.
   */
  private Handler callbackHandler;

  public void setCallbackHandler(Handler callbackHandler) {
    this.callbackHandler = callbackHandler;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Reads the subject before the receivers are registered, because both receivers reload using
    // subjectName.
    readArguments();

    registerPageStatReceiver();
    registerChangeReceiver();
  }

  /**
   * Set when a delete finishes, so the next query result can tell updateEmptyView that the list
   * became empty because of a delete.
   */
  private boolean pendingRefresh = false;

  /**
   * The subject travels in the arguments bundle, so onCreate can read it again each time the
   * fragment is created.
   */
  public static SettingOfflineDownloadingFileFragment newInstance(String subjectName) {
    Bundle args = new Bundle();
    args.putString(SUBJECT_NAME_KEY, subjectName);
    SettingOfflineDownloadingFileFragment fragment = new SettingOfflineDownloadingFileFragment();
    fragment.setArguments(args);
    return fragment;
  }

  private void readArguments() {
    Bundle args = getArguments();
    if (args != null) {
      subjectName = args.getString(SUBJECT_NAME_KEY);
    }
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    rootView =
        inflater.inflate(R.layout.setting_offline_download_fragment, container, false);
    // Order matters: initView finds the views that initData, setAdapter and setListener use, and
    // setListener needs the adapter that setAdapter builds.
    initView(rootView);
    initData();
    setAdapter();
    setListener();

    return rootView;
  }


  @Override
  public void initView(View view) {

    listView = (ListView) view.findViewById(R.id.lv_download_file);
    emptyView = view.findViewById(R.id.data_empty_layout);
    deleteLayout = (LinearLayout) view.findViewById(R.id.delete_layout);
    selectAllCheckBox = (CheckBox) view.findViewById(R.id.cb_select_all);
    deleteButton = (Button) view.findViewById(R.id.btn_delete);
    // Runs before any query, so the empty view shows until the first result arrives from
    // onResume's reload.
    updateEmptyView();
    listView.setEmptyView(emptyView);
  }

  @Override
  public void initData() {
    homePageModel = new HomePageModel(getActivity());
  }

  @Override
  public void setAdapter() {
    // The adapter gets the current list object; each query result later passes the new list
    // through setData.
    adapter = new DownloadFileAdapter(getActivity(), downloadFiles);
    listView.setAdapter(adapter);
  }

  @Override
  public void setListener() {
    selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        adapter.selectAll(isChecked);

      }
    });
    deleteButton.setOnClickListener(this);
    adapter.setOnItemActionListener(new DownloadFileAdapter.OnItemActionListener() {
      @Override
      public void onItemAction(int position, DownloadFileInfoBean downloadFileInfo) {

      }
    });
    adapter.setOnSelectionChangedListener(new DownloadFileAdapter.OnSelectionChangedListener() {
      @Override
      public void onSelectionChanged(int selectedCount) {
        // Recounts from the adapter's map instead of trusting selectedCount, because the adapter's
        // count may include header rows.
        HashMap<Integer, Boolean> map = adapter.getSelectedMap();

        // 统计已选中的文件项（不含分组标题）
        int count = 0;
        if (map != null && downloadFiles != null && downloadFiles.size() > 0) {
          for (int i = 0; i < downloadFiles.size(); i++) {

            // Types 0 and 1 are the header rows made by buildListWithHeaders; only type 2 file
            // rows count.
            if (downloadFiles.get(i).getType() != 0
                && downloadFiles.get(i).getType() != 1) {
              if (map.get(i)) {
                count++;
              }
            }
          }
        }
        // selectedCount drives the delete button: red and enabled for one or more, gray and
        // disabled for zero.
        if (selectedCount > 0) {
          deleteButton.setEnabled(true);
          deleteButton.setBackgroundColor(getResources().getColor(R.color.red));
        } else if (selectedCount == 0) {
          deleteButton.setEnabled(false);
          deleteButton.setBackgroundColor(getResources().getColor(R.color.line_gray));
        }

        // All files are selected when the count equals the rows minus headers; for example 2
        // headers and 5 files give 7 rows, and 5 selected shows the checked icon.
        if (count == adapter.getCount() - headerCount) {
          selectAllCheckBox.setButtonDrawable(R.drawable.checkbox_checked_icon);
        } else {
          selectAllCheckBox.setButtonDrawable(R.drawable.checkbox_uncheck_icon);
        }
      }
    });
    listView.setOnItemClickListener(itemClickListener);
  }



  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
  }

  /**
   * Created with no Looper argument, so it runs on the looper of the thread that builds the
   * fragment; pool tasks post here to touch views.
   */
  private Handler uiHandler = new Handler() {
    public void handleMessage(android.os.Message msg) {
      Bundle bundle = msg.getData();
      int status = 0;
      long speed = 0;
      long total = 0;
      long finishedSize = 0;
      String fileId = "";
      // Every message is unpacked into a bean; messages without data give an empty bundle, so the
      // bean's fields stay zero or null.
      status = bundle.getInt("file_status");
      finishedSize = bundle.getLong("finished_size");
      speed = bundle.getLong("download_speed");
      total = bundle.getLong("file_length");
      fileId = bundle.getString("file_id");
      DownloadFileInfoBean down = new DownloadFileInfoBean();
      down.setFile_status(status);
      down.setFinished_size(finishedSize);
      down.setDownload_speed(speed);
      down.setFile_length(total);
      down.setFile_id(fileId);

      switch (msg.what) {
        // Code 1011 updates progress in place; 1012, 1013 and 1015 update only the row's status.
        case 1011:
          adapter.updateProgress(down);
          break;
        case 1012:
          adapter.updateStatus(down);
          break;
        case 1013:
          adapter.updateStatus(down);
          break;
        case 1015:
          adapter.updateStatus(down);
          break;
        case QUERY_RESULT_MSG:
          // Clears the old list before adopting the query result, then re-registers the download
          // listener that onPause removed.
          downloadFiles.clear();
          downloadFiles = (List<DownloadFileInfoBean>) msg.obj;
          adapter.setData(downloadFiles);
          registerDownloadListener();
          updateEmptyView();
          setDeleteLayoutVisible(editMode);
          break;
        case DELETE_DONE_MSG:
          // Flag set before the reload, so the query result that follows it can report an emptied
          // list through callbackHandler.
          pendingRefresh = true;
          loadSubjectFiles(subjectName);
          hidenProgessDialog();
          sendPageStatBroadcast();
          selectAllCheckBox.setChecked(false);
          break;
        // Sent when a download completes, so the list is rebuilt and the file moves into the
        // finished section.
        case 1014:
          loadSubjectFiles(subjectName);
          break;
        default:
          break;
      }

    };
  };

  @Override
  public void onTaskStatusChanged(BaseDownloadTask baseDownloadTask, int status) {

    // Only tasks whose tag 0 is 7 and whose tag 1 is a DownloadFileInfoBean reach the adapter;
    // every other task reaching this shared listener is ignored.
    if (7 == ((Integer) baseDownloadTask.getTag(0)).intValue()) {
      // Status 4 refreshes speed and bytes so far on the tagged bean and marks it 2 before the
      // adapter redraws its progress.
      if (status == 4) {
        if (baseDownloadTask.getTag(1) instanceof DownloadFileInfoBean) {
          DownloadFileInfoBean info = ((DownloadFileInfoBean) baseDownloadTask.getTag(1));
          info.setFinished_size(baseDownloadTask.getLargeFileSoFarBytes());
          info.setDownload_speed(baseDownloadTask.getSpeed());
          info.setFile_status(2);
          adapter.updateProgress(info);
        }
      } else if (status == 7) {// 完成
        // A completed task updates its row at once, then asks uiHandler for a full reload to
        // regroup the list.
        DebugUtils.printLogD("download2", "completed: url = " + baseDownloadTask.getUrl());
        if (baseDownloadTask.getTag(1) instanceof DownloadFileInfoBean) {
          DownloadFileInfoBean info = ((DownloadFileInfoBean) baseDownloadTask.getTag(1));
          adapter.updateStatus(info);
          android.os.Message msg = new android.os.Message();
          msg.what = 1014;
          uiHandler.sendMessage(msg);
        }
      } else if (status == 5) {
        if (baseDownloadTask.getTag(1) instanceof DownloadFileInfoBean) {
          DownloadFileInfoBean info = ((DownloadFileInfoBean) baseDownloadTask.getTag(1));
          adapter.updateStatus(info);
          // After updating the row, status 5 posts 1013, which only updates the status again from
          // an empty bundle.
          android.os.Message msg = new android.os.Message();
          msg.what = 1013;
          uiHandler.sendMessage(msg);
        }

      } else if (status == 6) {// 暂停
        DebugUtils.printLogD("dlui",
            "ui rec  download pause callback = " + baseDownloadTask.getId());
        if (baseDownloadTask.getTag(1) instanceof DownloadFileInfoBean) {
          DownloadFileInfoBean info = ((DownloadFileInfoBean) baseDownloadTask.getTag(1));
          adapter.updateStatus(info);
        }
      } else if (status == 3) {// 暂停

        DebugUtils.printLogD("dlui",
            "ui rec  download pause callback = " + baseDownloadTask.getId());
        if (baseDownloadTask.getTag(1) instanceof DownloadFileInfoBean) {
          DownloadFileInfoBean info = ((DownloadFileInfoBean) baseDownloadTask.getTag(1));
          adapter.updateStatus(info);
        }

      }
    }
  }

  @Override
  public void onTaskWaiting(DownloadFileInfoBean data, int status) {
    // Waiting callbacks carry the bean itself, so the row is updated with no tag check.
    DebugUtils.printLogD("dlui", "ui rec  download waitting callback = " + data.getFile_url());
    adapter.updateStatus(data);
  }

  /**
   * Stores the messenger when DownloadService binds and drops it on disconnect;
   * bindDownloadService is what starts the binding.
   */
  private ServiceConnection serviceConnection = new ServiceConnection() {

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
      serviceMessenger = new Messenger(service);
      serviceBound = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
      serviceMessenger = null;
      serviceBound = false;
    }
  };



  @Override
  public void onResume() {

    // Reloads on every resume; the result re-adds the download listener that onPause removed.
    loadSubjectFiles(subjectName);
    super.onResume();
  }

  private void registerDownloadListener() {

    // Called from each query result, so the fragment listens only once it has rows that callbacks
    // can update.
    FileDownloadManager.getInstance().addListener(this);

  }

  private void reserved() {
  }


  /**
   * Sends code 1002 to the bound service; if the service is not bound, nothing is sent.
   */
  private void sendPingToService() {
    Message msg = Message.obtain();
    msg.what = 1002;
    if (serviceBound) {
      try {
        serviceMessenger.send(msg);
      } catch (RemoteException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Binds with BIND_AUTO_CREATE and action ACTION_CONNECT; serviceConnection receives the binder.
   */
  private void bindDownloadService(Activity activity) {
    Intent intent = new Intent(activity, DownloadService.class);
    intent.setAction("ACTION_CONNECT");
    activity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
  }

  /**
   * Uses the fragment's context field for the empty text; when a delete just emptied the list, it
   * notifies callbackHandler once and clears the flag.
   */
  private void updateEmptyView() {
    if (downloadFiles.size() > 0) {
      emptyView.setVisibility(View.GONE);
    } else {
      if (pendingRefresh) {
        if (callbackHandler != null) {
          callbackHandler.sendEmptyMessage(2);
        }
        pendingRefresh = false;
      }
      emptyView.setVisibility(View.VISIBLE);
      ((TextView) emptyView.findViewById(R.id.data_empty_text))
          .setText(context.getString(R.string.no_offline_course));
    }
  }

  /**
   * Needs the adapter and views from onCreateView, so it must not be called before the view
   * exists.
   */
  public void setEditMode(boolean editMode) {
    this.editMode = editMode;
    setDeleteLayoutVisible(this.editMode);
    adapter.setEditMode(this.editMode);
    setItemClickDisabled(this.editMode);

  }


  private void setDeleteLayoutVisible(boolean editMode) {
    if (editMode) {

      deleteLayout.setVisibility(View.VISIBLE);

      // Select-all is disabled while edit mode has an empty list; each reload sets it again.
      selectAllCheckBox.setEnabled(downloadFiles.size() > 0);

    } else {
      deleteLayout.setVisibility(View.GONE);
    }

  }

  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.btn_delete) {
      // The tap holds one count while it posts deletes; with two files selected the counter goes
      // 1, 2, 3, and the reload is posted only when tasks and tap have all counted down to 0.
      pendingDeletes.incrementAndGet();
      for (Map.Entry<Integer, Boolean> entry : adapter.getSelectedMap().entrySet()) {
        if (entry.getValue()) {
          if (downloadFiles != null && downloadFiles.size() > 0) {

            // Skips selections whose position is past the end of the list, which can happen after
            // a reload shortened it.
            if (entry.getKey() < downloadFiles.size()) {

              DownloadFileInfoBean fileInfo = downloadFiles.get(entry.getKey());
              // Only type 2 rows are files; header rows may be selected by select-all but are
              // never deleted.
              if (fileInfo.getType() == 2) {
                deleteDownloadFile(fileInfo);
              }

            }
          }
        }
      }
      showProgessDialog(false);
      // Each delete runs on the thread pool; the last one to finish, or this tap when none was
      // started, posts the reload.
      finishDelete();

    }
  }

  /**
   * Called from pool threads and from the tap; only the call that brings the count to 0 posts, so
   * the reload runs once per tap.
   */
  private void finishDelete() {
    if (pendingDeletes.decrementAndGet() == 0) {
      uiHandler.sendEmptyMessage(DELETE_DONE_MSG);
    }
  }

  /**
   * Counts the task before posting it, so the tap's own finishDelete cannot reach 0 while this
   * delete is still pending.
   */
  private void deleteDownloadFile(final DownloadFileInfoBean fileInfo) {
    pendingDeletes.incrementAndGet();
    new ThreadPoolTask("deleteFileInfoTask") {

      @Override
      public void doTask(Object objects) {

        // Stops an active download (status 2) or drops a queued one (status 4) before its row and
        // file are removed; a bad id leaves downloadId at 0.
        if (fileInfo.getFile_status() == 2) {
          int downloadId = 0;
          try {
            downloadId = Integer.parseInt(fileInfo.getId_string());
          } catch (NumberFormatException e) {
            ErrorReporter.reportException(e, 1200010);
          }
          FileDownloadManager.getInstance().pauseDownload(downloadId);
        } else if (fileInfo.getFile_status() == 4) {
          FileDownloadManager.getInstance().removeWaitingTask(fileInfo);
        }
        // Removes the database row, then the media file at <external
        // storage>/TeltarenPad/script/<file_id>/voice.mp4.
        new DownloadFileDbHelper().deleteScriptFilesInfo(fileInfo.getFile_id());
        FileUtil.deleteFile(Environment.getExternalStorageDirectory().getPath() + "/TeltarenPad/script/"
            + fileInfo.getFile_id() + "/voice.mp4");
        // Counts this delete as done only after the row and file removal have run.
        finishDelete();

      }
    }.postShortTask();


  }

  @Override
  public void onPause() {
    super.onPause();
    // Callbacks stop while paused; the reload from onResume adds the listener back.
    FileDownloadManager.getInstance().removeListener(this);
  }


  @Override
  public void onDestroy() {
    super.onDestroy();

    unregisterChangeReceiver();
    unregisterPageStatReceiver();
    // A reload that finished while paused added the listener back.
    FileDownloadManager.getInstance().removeListener(this);
  }

  /**
   * Sorts newest first: a larger download_date returns -1, so dates 300, 100, 200 come out as 300,
   * 200, 100.
   */
  private Comparator<DownloadFileInfoBean> dateComparator = new Comparator<DownloadFileInfoBean>() {

    @Override
    public int compare(DownloadFileInfoBean collectFileInfo1,
        DownloadFileInfoBean collectFileInfo2) {
      if (collectFileInfo1.getDownload_date() > collectFileInfo2.getDownload_date()) {
        return -1;
      } else if (collectFileInfo1.getDownload_date() == collectFileInfo2.getDownload_date()) {
        return 0;
      } else {
        return 1;
      }
    }
  };



  /**
   * Runs on the query thread and sets every file's type to 2, so the input beans are changed as
   * well as copied into the result.
   */
  private List<DownloadFileInfoBean> buildListWithHeaders(List<DownloadFileInfoBean> files) {
    List<DownloadFileInfoBean> result = new ArrayList<DownloadFileInfoBean>();
    List<DownloadFileInfoBean> unfinishedList = new ArrayList<DownloadFileInfoBean>();
    List<DownloadFileInfoBean> finishedList = new ArrayList<DownloadFileInfoBean>();

    // Reset here and counted back up for each section that has rows, so it always matches the list
    // being returned.
    headerCount = 0;
    for (DownloadFileInfoBean file : files) {
      // Status 6 files go to the finished section, newest first; all others keep the query order
      // in the unfinished section.
      if (file.getFile_status() == 6) {
        file.setType(2);
        finishedList.add(file);
        Collections.sort(finishedList, dateComparator);
      } else {
        file.setType(2);
        unfinishedList.add(file);
      }
    }
    // Each non-empty section gets a header bean with type 0 or 1 and file id -1 or -2; for
    // statuses 2, 6, 6 the result is header, file, header, newer, older, with headerCount 2.
    if (unfinishedList.size() > 0) {
      DownloadFileInfoBean unfinishedHeader = new DownloadFileInfoBean();
      unfinishedHeader.setType(0);
      unfinishedHeader.setFile_id("-1");
      unfinishedList.add(0, unfinishedHeader);
      headerCount++;
      result.addAll(unfinishedList);

    }

    if (finishedList.size() > 0) {
      DownloadFileInfoBean finishedHeader = new DownloadFileInfoBean();
      finishedHeader.setType(1);
      finishedHeader.setFile_id("-2");
      finishedList.add(0, finishedHeader);
      headerCount++;
      result.addAll(finishedList);

    }

    return result;
  }


  /**
   * 在数据库中提取下载文件信息，作用在调用立刻加载
   */
  private void loadSubjectFiles(final String subjectName) {
    // Runs on a long-task pool thread; the result reaches the views only through QUERY_RESULT_MSG
    // on uiHandler.
    new ThreadPoolTask("QueryDownloadFileInfoTask") {

      @Override
      public void doTask(Object objects) {

        BundleDbHelper helper = new BundleDbHelper();
        // With no subject or no context it returns without posting, so the shown list stays as it
        // was.
        if (subjectName == null || context == null) {
          return;
        }
        List<DownloadFileInfoBean> files = null;

        // The all-courses string selects every row; any other subject filters on the subject_name
        // column.
        if (!subjectName.equals(context.getString(R.string.course_all))) {
          files =
              helper.queryDataNoRole(DownloadFileInfoBean.class, "subject_name", subjectName);
        } else {
          files = helper.queryForAllNoRole(DownloadFileInfoBean.class);
        }

        List<DownloadFileInfoBean> resultList = null;

        // Only a non-empty result gets headers; a null or empty result is posted as it is.
        if (files != null && files.size() > 0) {
          resultList = buildListWithHeaders(files);
        } else {
          resultList = files;
        }
        Message msg = Message.obtain();
        msg.what = QUERY_RESULT_MSG;
        msg.obj = resultList;
        uiHandler.sendMessage(msg);
      }
    }.postLongTask();
  }

  /**
   * Runs the same query as loadSubjectFiles for the fragment's own subject, but resolves the
   * all-courses string with getString and has no null checks.
   */
  public void loadFiles() {
    new ThreadPoolTask("QueryDownloadFileInfoTask") {
      @Override
      public void doTask(Object objects) {
        BundleDbHelper helper = new BundleDbHelper();
        List<DownloadFileInfoBean> files = null;
        if (!subjectName.equals(getString(R.string.course_all))) {
          files =
              helper.queryDataNoRole(DownloadFileInfoBean.class, "subject_name", subjectName);
        } else {
          files = helper.queryForAllNoRole(DownloadFileInfoBean.class);
        }

        List<DownloadFileInfoBean> resultList = null;
        if (files.size() > 0) {
          resultList = buildListWithHeaders(files);
        } else {
          resultList = files;
        }
        Message msg = Message.obtain();
        msg.what = QUERY_RESULT_MSG;
        msg.obj = resultList;

        uiHandler.sendMessage(msg);
      }
    }.postLongTask();
  }

  /**
   * 将文件已观看状态更新到数据库
   */
  private void markFileWatched(final String fileId, final boolean isBundleFile) {
    // Writes the watched flag on a pool thread; nothing is posted back to the UI.
    new ThreadPoolTask("updateFileToWatchedTask") {
      @Override
      public void doTask(Object objects) {
        new DownloadFileDbHelper().updateFileToWatched(fileId, isBundleFile);
      }
    }.postLongTask();

  }



  private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

      // Taps on finished files open the player after recording the watch; all other statuses go to
      // handleFileAction.
      DownloadFileInfoBean file = adapter.getFileInfo(position);
      if (file.getFile_status() == 6) {
        homePageModel.recordFileWatched(file.getFile_id());
        QFDIntentUtil.startScriptPlayerActivity(getActivity(), file.getFile_id(),
            file.getFile_name());
      } else {
         handleFileAction(file);
      }

    }
  };

  /**
   * Edit mode removes the click listener, so a tap neither opens nor controls a download while
   * selecting.
   */
  private void setItemClickDisabled(boolean disabled) {
    if (disabled) {
      listView.setOnItemClickListener(null);
    } else {
      listView.setOnItemClickListener(itemClickListener);
    }
  }


  /**
   * Every fragment of this type gets the broadcast sent after a delete; the sender skips it
   * because the subject matches its own, and the others reload.
   */
  BroadcastReceiver pageStatReceiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      String subject = intent.getStringExtra(SUBJECT_NAME_KEY);
      if (!subject.equals(subjectName)) {
        loadSubjectFiles(subjectName);
      }
    }
  };

  /**
   * Registered in onCreate and removed in onDestroy, so it also reloads while the fragment is
   * paused.
   */
  private void registerPageStatReceiver() {
    IntentFilter intentFilter = new IntentFilter("SEND_UPDATE_DOWNLOAD_PAGE_STAT");
    LocalBroadcastManager.getInstance(getActivity()).registerReceiver(pageStatReceiver,
        intentFilter);
  }

  /**
   * Sent after each finished delete, carrying this fragment's subject so it does not reload itself
   * twice.
   */
  private void sendPageStatBroadcast() {
    Intent intent = new Intent();
    intent.setAction("SEND_UPDATE_DOWNLOAD_PAGE_STAT");
    intent.putExtra(SUBJECT_NAME_KEY, subjectName);
    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
  }

  private void unregisterPageStatReceiver() {
    LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(pageStatReceiver);
  }


  /**
   * 切换到下载
   */
  BroadcastReceiver changeReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // A switch to the download page reloads the list whenever a subject is set.
      if (!TextUtils.isEmpty(subjectName)) {
        loadSubjectFiles(subjectName);
      }
    }
  };

  /**
   * Registered in onCreate alongside the page-stat receiver and removed with it in onDestroy.
   */
  private void registerChangeReceiver() {
    LocalBroadcastManager.getInstance(getContext()).registerReceiver(changeReceiver,
        new IntentFilter(BroadCastUtil.CHANGE_TO_DOWNLOAD_PAGE));
  }

  private void unregisterChangeReceiver() {
    LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(changeReceiver);
  }

  private void handleFileAction(DownloadFileInfoBean file) {
    if (file != null) {
      int downloadId = 0;
      // The download target is the file's script path with voice.mp4 appended, the same file name
      // the delete path removes.
      String file_path = FileUtil.getScriptFilePath(file.getFile_id());
      final String media_path = file_path + "voice.mp4";
      try {
        downloadId = Integer.parseInt(file.getId_string());
      } catch (NumberFormatException e) {
          ErrorReporter.reportException(e, 1200010);
      }
      // Status 2 pauses and 4 removes the waiting task. Status 3 and 5 start the download again
      // into the file's script path plus voice.mp4. Status 6 opens the player. A failed id parse
      // leaves downloadId at 0.
      switch (file.getFile_status()) {
        case 2: // 下载中，点击暂停
          FileDownloadManager.getInstance().pauseDownload(downloadId);
          break;
        case 3:
        case 5:
          // The last argument is 7, the same number onTaskStatusChanged requires in a task's tag 0
          // before it updates any row.
          int newDownloadId = FileDownloadManager.getInstance().startDownload(file.getFile_url(), media_path,
              file, 7);
          DebugUtils.printLogD("download2",
              "old download id = " + newDownloadId + " , new download id = " + newDownloadId);
          break;
        case 4:
          FileDownloadManager.getInstance().removeWaitingTask(file);
          break;
        case 6: // 点击查看
          QFDIntentUtil.startScriptPlayerActivity(getActivity(), file.getFile_id(),
              file.getFile_name());
          break;
        default:
          break;
      }
    }

  }


}
