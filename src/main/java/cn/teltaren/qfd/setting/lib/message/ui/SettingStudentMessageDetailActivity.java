/*
 * Shows one push message passed as a Serializable extra, filling the title, time and content
 * views.
 */
package cn.teltaren.qfd.setting.lib.message.ui;

import android.os.Bundle;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cn.teltaren.android.qtapplib.bean.PushMessageBean;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.qfdapp.setting.R;

/**
 * 消息详情：标题、时间、内容（extra "bean"）
 */
public class SettingStudentMessageDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithTitleBar(R.layout.dm_message_detail, R.string.dm_message_detail_title);

        // With no "bean" extra, every view keeps its text from the layout.
        PushMessageBean bean = (PushMessageBean) getIntent().getSerializableExtra("bean");
        if (bean != null) {
            ((TextView) findViewById(R.id.dm_detail_title)).setText(bean.getTitle());
            // A time of 0 or less leaves the time view as it is in the layout, not blank.
            if (bean.getTime() > 0) {
                ((TextView) findViewById(R.id.dm_detail_time)).setText(
                        new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(bean.getTime())));
            }
            ((TextView) findViewById(R.id.dm_detail_content)).setText(bean.getContent());
        }
    }
}
