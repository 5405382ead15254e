package cn.teltaren.qfd.setting.lib.message.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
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
public class SettingStudentMessageDetailActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dm_message_detail);

        findViewById(R.id.backView).setOnClickListener(this);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.dm_message_detail_title);

        PushMessageBean bean = (PushMessageBean) getIntent().getSerializableExtra("bean");
        if (bean != null) {
            ((TextView) findViewById(R.id.dm_detail_title)).setText(bean.getTitle());
            if (bean.getTime() > 0) {
                ((TextView) findViewById(R.id.dm_detail_time)).setText(
                        new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(bean.getTime())));
            }
            ((TextView) findViewById(R.id.dm_detail_content)).setText(bean.getContent());
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.backView) {
            finish();
        }
    }
}
