/*
 * Checks the read-images permission in onCreate; once it is granted, a short-pool thread queries
 * MediaStore for the file path of every image with a positive size. The adapter reads images and
 * selected directly, so both change only on the UI thread, and notifyDataSetChanged follows each
 * change. Taps go to onImageClick, which either returns at once (single mode) or toggles selection
 * within maxCount. finishWithResult hands selected back to the caller. Denying the permission
 * closes the screen with no result set.
 */
package cn.teltaren.android.qtapplib.ui.imageselector;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;

import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.image.ImageLoaderTools;
import cn.teltaren.qfdapp.setting.R;

/**
 * 图片选择: the device's pictures (newest first) in a grid. In single mode a tap returns that picture; in
 * multiple mode taps select up to max_select_count pictures and "完成" returns them. The result is the
 * ArrayList&lt;String&gt; of file paths under "select_result".
 */
public class MultiImageSelectorActivity extends BaseActivity implements View.OnClickListener {

    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    public static final String EXTRA_RESULT = "select_result";
    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;

    /** Set by the caller before each start. */
    public static int CameraState;

    private static final int REQUEST_READ_IMAGES = 1;

    private final ArrayList<String> images = new ArrayList<String>();
    private final ArrayList<String> selected = new ArrayList<String>();
    private int maxCount;
    private int mode;
    private TextView commitView;
    private View emptyView;
    private ImageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sl_image_selector);
        // Defaults when the caller omits the extras: up to 9 pictures, in multiple mode.
        maxCount = getIntent().getIntExtra(EXTRA_SELECT_COUNT, 9);
        mode = getIntent().getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI);

        findViewById(R.id.sl_selector_back).setOnClickListener(this);
        commitView = (TextView) findViewById(R.id.sl_selector_commit);
        commitView.setOnClickListener(this);
        // Only multiple mode shows the 完成 button, since single mode returns on the first tap.
        commitView.setVisibility(mode == MODE_MULTI ? View.VISIBLE : View.GONE);
        emptyView = findViewById(R.id.sl_selector_empty);

        GridView gridView = (GridView) findViewById(R.id.sl_selector_grid);
        adapter = new ImageAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes images, the same list the adapter reads, so the tapped item
                // matches the one shown.
                onImageClick(images.get(position));
            }
        });

        if (ContextCompat.checkSelfPermission(this, readPermission()) == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{readPermission()}, REQUEST_READ_IMAGES);
        }
    }

    private static String readPermission() {
        // Android 13 (API 33) and newer grant image access through READ_MEDIA_IMAGES; older
        // versions use READ_EXTERNAL_STORAGE.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_READ_IMAGES) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            // Without access the grid would stay empty, so the screen closes instead.
            ToastUtils.toastShort(this, "没有读取图片的权限");
            finish();
        }
    }

    private void loadImages() {
        new ThreadPoolTask("loadImages") {
            @Override
            public void doTask(Object parameter) {
                final ArrayList<String> paths = new ArrayList<String>();
                // Reads only the DATA column (the file path), newest DATE_ADDED first, and
                // excludes rows whose size is 0.
                Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media.DATA}, MediaStore.Images.Media.SIZE + ">0", null,
                        MediaStore.Images.Media.DATE_ADDED + " DESC");
                if (cursor != null) {
                    try {
                        while (cursor.moveToNext()) {
                            String path = cursor.getString(0);
                            // Rows without a path are skipped, so the list holds only usable file
                            // paths.
                            if (path != null) {
                                paths.add(path);
                            }
                        }
                    } finally {
                        cursor.close();
                    }
                }
                // The list is built off the UI thread and only swapped in on it, so the adapter
                // never sees it half-filled.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        images.clear();
                        images.addAll(paths);
                        adapter.notifyDataSetChanged();
                        // The empty view shows when the query found nothing or returned a null
                        // cursor.
                        emptyView.setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
            }
        }.postShortTask();
    }

    private void onImageClick(String path) {
        if (mode == MODE_SINGLE) {
            // Single mode returns a one-element list holding the tapped path.
            selected.clear();
            selected.add(path);
            finishWithResult();
            return;
        }
        // Tapping a selected picture deselects it, even at the limit. With maxCount 3 and three
        // selected, a fourth picture is refused with a toast, while tapping one of the three
        // leaves two and shows 完成(2/3).
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() >= maxCount) {
            ToastUtils.toastShort(this, "最多只能选择" + maxCount + "张图片");
            return;
        } else {
            selected.add(path);
        }
        // The label goes back to plain 完成 when nothing is selected.
        commitView.setText(selected.isEmpty() ? "完成" : "完成(" + selected.size() + "/" + maxCount + ")");
        adapter.notifyDataSetChanged();
    }

    private void finishWithResult() {
        Intent data = new Intent();
        // Paths come back in the order they were tapped.
        data.putStringArrayListExtra(EXTRA_RESULT, selected);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sl_selector_back) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (v.getId() == R.id.sl_selector_commit) {
            // Committing with nothing selected only shows a warning, and the screen stays open.
            if (selected.isEmpty()) {
                ToastUtils.toastShort(this, "请选择图片");
            } else {
                finishWithResult();
            }
        }
    }

    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public String getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = (ImageView) convertView;
            // Recycled views are reused; a new view is cropped to fill its cell.
            if (imageView == null) {
                imageView = new ImageView(MultiImageSelectorActivity.this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            // Row height is a third of the grid's width, e.g. a 1080 px grid gives 360 px-tall
            // cells.
            int size = parent.getWidth() / 3;
            imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
            String path = getItem(position);
            // Selected pictures are dimmed to 40% opacity; the notifyDataSetChanged after each tap
            // redraws them.
            imageView.setAlpha(selected.contains(path) ? 0.4f : 1f);
            ImageLoaderTools.displayImage(ImageDownloader.Scheme.FILE.wrap(path), imageView);
            return imageView;
        }
    }
}
