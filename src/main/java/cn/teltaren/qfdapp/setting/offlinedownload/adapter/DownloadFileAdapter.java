/*
 * Backs a ListView of download entries in which entries of type 0 and 1 are section headers and
 * type 2 entries are files, drawn with two view types. selectedMap holds one flag per file-row
 * position and is rebuilt whenever the data is replaced or edit mode is left. Check box clicks,
 * selectAll and those resets report the selected count through OnSelectionChangedListener.
 * updateProgress and updateStatus copy download events onto the file bean with the same file id
 * and redraw the list.
 */
package cn.teltaren.qfdapp.setting.offlinedownload.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import cn.teltaren.android.qtapplib.bean.download.DownloadFileInfoBean;
import cn.teltaren.qfdapp.setting.R;

/**
 * 离线文件列表：type 0/1 为分组标题，type 2 为文件；编辑模式下文件行可选中
 */
public class DownloadFileAdapter extends BaseAdapter {

    /**
     * Called after a row's check box toggles, with that row's position and bean.
     */
    public interface OnItemActionListener {
        void onItemAction(int position, DownloadFileInfoBean downloadFileInfo);
    }

    /**
     * Receives the number of entries in selectedMap that are true, computed anew at each report.
     */
    public interface OnSelectionChangedListener {
        void onSelectionChanged(int selectedCount);
    }

    private final Context context;
    private List<DownloadFileInfoBean> files;
    /**
     * Keys are list positions, not file ids, so the map only fits the current list; setData
     * rebuilds it.
     */
    private final HashMap<Integer, Boolean> selectedMap = new HashMap<Integer, Boolean>();
    private boolean editMode;
    private OnItemActionListener onItemActionListener;
    private OnSelectionChangedListener onSelectionChangedListener;

    public DownloadFileAdapter(Context context, List<DownloadFileInfoBean> files) {
        this.context = context;
        // A null list is replaced by an empty one, so getCount and the other lookups work on it.
        this.files = files != null ? files : new ArrayList<DownloadFileInfoBean>();
        resetSelection();
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.onItemActionListener = listener;
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        this.onSelectionChangedListener = listener;
    }

    /**
     * Replacing the data clears every selection, redraws, and then reports a count of 0 if a
     * listener is set.
     */
    public void setData(List<DownloadFileInfoBean> files) {
        this.files = files != null ? files : new ArrayList<DownloadFileInfoBean>();
        resetSelection();
        notifyDataSetChanged();
        notifySelectionChanged();
    }

    /**
     * Leaving edit mode clears and reports the selection. Entering it keeps the flags as they are,
     * and each call redraws so the check boxes appear or hide.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (!editMode) {
            resetSelection();
            notifySelectionChanged();
        }
        notifyDataSetChanged();
    }

    /**
     * Only existing keys are changed, so header rows never gain an entry. With three file rows the
     * reported count becomes 3 or 0.
     */
    public void selectAll(boolean selected) {
        for (Integer key : selectedMap.keySet()) {
            selectedMap.put(key, selected);
        }
        notifyDataSetChanged();
        notifySelectionChanged();
    }

    /**
     * 每个文件行的位置都有一项（标题行没有）
     */
    public HashMap<Integer, Boolean> getSelectedMap() {
        // This is the live map, not a copy, so changes the caller makes show on the next redraw
        // but are not reported to the selection listener.
        return selectedMap;
    }

    /**
     * The type is not checked, so a header position returns that header's bean.
     */
    public DownloadFileInfoBean getFileInfo(int position) {
        return files.get(position);
    }

    /**
     * When info is the list's own object its fields are already current and only a redraw is
     * needed. Otherwise finished size and speed are always copied. Length is copied only when
     * positive and status only when nonzero, so an event with length 0 keeps the stored length.
     */
    public void updateProgress(DownloadFileInfoBean info) {
        DownloadFileInfoBean file = findFile(info);
        if (file != null && file != info) {
            file.setFinished_size(info.getFinished_size());
            file.setDownload_speed(info.getDownload_speed());
            if (info.getFile_length() > 0) {
                file.setFile_length(info.getFile_length());
            }
            if (info.getFile_status() != 0) {
                file.setFile_status(info.getFile_status());
            }
        }
        // Nothing is redrawn when no file row has the event's id.
        if (file != null) {
            notifyDataSetChanged();
        }
    }

    /**
     * Any status other than 2, the one getView shows with a speed, resets the speed to 0. Status
     * 6, shown as done, sets the finished size to the known length.
     */
    public void updateStatus(DownloadFileInfoBean info) {
        DownloadFileInfoBean file = findFile(info);
        if (file == null) {
            return;
        }
        file.setFile_status(info.getFile_status());
        if (info.getFile_status() != 2) {
            file.setDownload_speed(0);
        }
        if (info.getFile_status() == 6 && file.getFile_length() > 0) {
            file.setFinished_size(file.getFile_length());
        }
        notifyDataSetChanged();
    }

    /**
     * Scans only type 2 entries in list order and returns the first one whose file id equals the
     * event's id. A null event or id gives null.
     */
    private DownloadFileInfoBean findFile(DownloadFileInfoBean info) {
        if (info == null || info.getFile_id() == null) {
            return null;
        }
        for (DownloadFileInfoBean file : files) {
            if (file.getType() == 2 && info.getFile_id().equals(file.getFile_id())) {
                return file;
            }
        }
        return null;
    }

    /**
     * Adds one false flag for each file-row position. For types [0,2,2,1,2] the keys are 1, 2 and
     * 4.
     */
    private void resetSelection() {
        selectedMap.clear();
        for (int i = 0; i < files.size(); i++) {
            if (files.get(i).getType() == 2) {
                selectedMap.put(i, false);
            }
        }
    }

    /**
     * With no listener the count is not computed at all.
     */
    private void notifySelectionChanged() {
        if (onSelectionChangedListener == null) {
            return;
        }
        int count = 0;
        for (Map.Entry<Integer, Boolean> entry : selectedMap.entrySet()) {
            if (entry.getValue()) {
                count++;
            }
        }
        onSelectionChangedListener.onSelectionChanged(count);
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids change whenever the list does.
        return position;
    }

    /**
     * Headers use view type 0 and files type 1; getItemViewType must only return values below this
     * count.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return files.get(position).getType() == 2 ? 1 : 0;
    }

    /**
     * Returning false makes the ListView ask isEnabled per row, which leaves header rows
     * unclickable.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return files.get(position).getType() == 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final DownloadFileInfoBean file = files.get(position);
        // convertView is used as a TextView directly, which holds because the ListView recycles
        // views only within a view type. Type 0 shows the unfinished header, and any other
        // non-file type shows the finished header.
        if (file.getType() != 2) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.dm_download_header_item, parent, false);
            }
            ((TextView) convertView).setText(file.getType() == 0
                    ? R.string.dm_header_unfinished : R.string.dm_header_finished);
            return convertView;
        }

        // The Holder stored in the tag saves repeated findViewById calls when a file row is
        // recycled.
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.dm_download_file_item, parent, false);
            holder = new Holder();
            holder.select = (CheckBox) convertView.findViewById(R.id.dm_file_select);
            holder.name = (TextView) convertView.findViewById(R.id.dm_file_name);
            holder.progress = (ProgressBar) convertView.findViewById(R.id.dm_file_progress);
            holder.status = (TextView) convertView.findViewById(R.id.dm_file_status);
            holder.size = (TextView) convertView.findViewById(R.id.dm_file_size);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        holder.name.setText(file.getFile_name());

        // A position with no entry reads as null and is treated as not selected.
        boolean selected = Boolean.TRUE.equals(selectedMap.get(position));
        holder.select.setVisibility(editMode ? View.VISIBLE : View.GONE);
        holder.select.setChecked(selected);
        holder.select.setButtonDrawable(selected ? R.drawable.checkbox_checked_icon : R.drawable.checkbox_uncheck_icon);
        // A new listener is bound on each call and captures this position and bean. It flips the
        // flag and redraws, then notifies the item listener, and finally reports the count.
        holder.select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean nowSelected = !Boolean.TRUE.equals(selectedMap.get(position));
                selectedMap.put(position, nowSelected);
                notifyDataSetChanged();
                if (onItemActionListener != null) {
                    onItemActionListener.onItemAction(position, file);
                }
                notifySelectionChanged();
            }
        });

        int status = file.getFile_status();
        // Status 6 hides the bar and shows only the total size. Otherwise the bar shows
        // finished*100/length, or 0 while the length is unknown; for example 5242880 of 10485760
        // gives 50.
        if (status == 6) {
            holder.progress.setVisibility(View.GONE);
            holder.status.setText(R.string.dm_status_done);
            holder.size.setText(formatSize(file.getFile_length()));
        } else {
            holder.progress.setVisibility(View.VISIBLE);
            holder.progress.setProgress(file.getFile_length() > 0
                    ? (int) (file.getFinished_size() * 100 / file.getFile_length()) : 0);
            // Status 2 shows the speed, such as "… 120KB/s", 4 shows waiting, 5 shows failed, and
            // any other value shows paused.
            if (status == 2) {
                holder.status.setText(context.getString(R.string.dm_status_downloading) + " "
                        + file.getDownload_speed() + "KB/s");
            } else if (status == 4) {
                holder.status.setText(R.string.dm_status_waiting);
            } else if (status == 5) {
                holder.status.setText(R.string.dm_status_failed);
            } else {
                holder.status.setText(R.string.dm_status_paused);
            }
            holder.size.setText(formatSize(file.getFinished_size()) + "/" + formatSize(file.getFile_length()));
        }
        return convertView;
    }

    /**
     * Converts bytes to megabytes with one decimal and a fixed locale, so 1572864 becomes "1.5M".
     */
    private static String formatSize(long bytes) {
        return String.format(Locale.CHINA, "%.1fM", bytes / 1024f / 1024f);
    }

    /**
     * Holds the views of a file row so a recycled row can be refilled without looking them up
     * again.
     */
    private static class Holder {
        CheckBox select;
        TextView name;
        ProgressBar progress;
        TextView status;
        TextView size;
    }
}
