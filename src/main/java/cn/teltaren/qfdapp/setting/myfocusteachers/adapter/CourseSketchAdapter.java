/*
 * Binds course summary rows for a teacher's course list from SketchBean items, all with one
 * layout. Each bind sets visibility for the divider, the series tag, the free or priced label and
 * the scheduled or in-progress time text, then formats the times. Tapping the top area reports the
 * course to HomePageModel and opens an introduction screen chosen by course type.
 */
package cn.teltaren.qfdapp.setting.myfocusteachers.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.schedule.SketchBean;
import cn.teltaren.android.qtapplib.model.HomePageModel;
import cn.teltaren.android.qtapplib.utils.QFDIntentUtil;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.qfd.setting.lib.adapter.BaseListAdapter;
import cn.teltaren.qfd.setting.lib.adapter.ViewHolder;
import cn.teltaren.qfdapp.setting.AppResources;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CourseSketchAdapter extends BaseListAdapter<SketchBean> {

    private Context context;
    private HomePageModel homePageModel;

    public CourseSketchAdapter(Context context, List<SketchBean> beans, HomePageModel homePageModel) {
        super(context, beans);
        this.context = context;
        this.homePageModel = homePageModel;
    }

    @Override
    public ViewHolder.ItemViewType getViewTypeSupport() {
        // Null support, a view type and offset of 0 and one fixed layout give every row the same
        // shape.
        return null;
    }

    @Override
    public void bindView(ViewHolder viewHolder, int position, ViewGroup parent) {
        final SketchBean sketch = getItem(position);
        TextView tv_schooltime = (TextView) viewHolder.getView(AppResources.Id.tv_schooltime);
        TextView tv_schooltime_now = (TextView) viewHolder.getView(AppResources.Id.tv_schooltime_now);
        TextView tv_xl_class = (TextView) viewHolder.getView(AppResources.Id.tv_xl_class);
        TextView tv_class_name = (TextView) viewHolder.getView(AppResources.Id.tv_class_name);
        TextView tv_money = (TextView) viewHolder.getView(AppResources.Id.tv_money);
        TextView tv_bm_count = (TextView) viewHolder.getView(AppResources.Id.tv_bm_count);
        LinearLayout ll_top = (LinearLayout) viewHolder.getView(AppResources.Id.ll_top);
        TextView tv_free_money = (TextView) viewHolder.getView(AppResources.Id.tv_free_money);
        View bottom_line = viewHolder.getView(AppResources.Id.bottom_line);

        // The divider is hidden only on the last row, so the list does not end on a line.
        if(position==getCount()-1){
            bottom_line.setVisibility(View.GONE);
        }else{
            bottom_line.setVisibility(View.VISIBLE);
        }

        // Only type 2 shows the series tag; type 1 and every other value hide it.
        if(sketch.getType()==1){
          tv_xl_class.setVisibility(View.GONE);
        }else if(sketch.getType()==2){
            tv_xl_class.setVisibility(View.VISIBLE);
        }else{
            tv_xl_class.setVisibility(View.GONE);
        }

        tv_class_name.setText(sketch.getTitle());
        // The price text is always filled, and the check below decides whether it or the free
        // label shows. Only the exact string "0" counts as free, so "0.0" still shows the priced
        // label.
        tv_money.setText(context.getString(AppResources.Str.course_price_text, sketch.getPrice()));
        if("0".equals(sketch.getPrice())){
            tv_free_money.setVisibility(View.VISIBLE);
            tv_money.setVisibility(View.GONE);
        }else{
            tv_free_money.setVisibility(View.GONE);
            tv_money.setVisibility(View.VISIBLE);
        }
        tv_bm_count.setText(StringUtils.CommonNumberTrans(sketch.getPayCount()) + "人报名");
        // 状态 4: 正在上课
        if (sketch.getStatus() == 4) {
            tv_schooltime.setVisibility(View.GONE);
            tv_schooltime_now.setVisibility(View.VISIBLE);
        } else {
            tv_schooltime.setVisibility(View.VISIBLE);
            tv_schooltime_now.setVisibility(View.GONE);
        }
        // Both formatters use the default locale and time zone and are built on each bind; start
        // and end times are passed to Date as epoch milliseconds.
        SimpleDateFormat dayFormat = new SimpleDateFormat("MM月dd日");
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        String startDay = dayFormat.format(new Date(sketch.getStartTime()));
        String endDay = dayFormat.format(new Date(sketch.getEndTime()));
        // When both times fall on the same day, the text is that day followed by an hours range
        // such as "09:00-10:30". Otherwise only the two days are joined by a dash and the hours
        // are dropped.
        if (startDay.equals(endDay)) {
            tv_schooltime.setText(startDay + " " + timeFormat.format(new Date(sketch.getStartTime())) + "-" + timeFormat.format(new Date(sketch.getEndTime())));
        } else {
            tv_schooltime.setText(startDay + "-" + endDay);
        }
        // Filled whatever the status, since visibility alone decides which of the two texts
        // appears.
        tv_schooltime_now.setText("正在上课 " + timeFormat.format(new Date(sketch.getStartTime())) + "-" + timeFormat.format(new Date(sketch.getEndTime())));
        tv_schooltime_now.setTextColor(context.getResources().getColor(AppResources.Color.app_theme_color_pad));
        // The listener is replaced on each bind, so a recycled row reports the course it now
        // shows.
        ll_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homePageModel.onCourseClick(sketch.getSketchId(), sketch.getSubjectName());
                // Types 1 and 2 open the single or series introduction screen; any other type is
                // only reported to the model.
                if (sketch.getType() == 1) {
                    QFDIntentUtil.startCourseIntroduceActivity(context, sketch.getSketchId(), sketch.getType());
                } else if (sketch.getType() == 2) {
                    QFDIntentUtil.startCourseIntroduceSeriesActivity(context, sketch.getSketchId(), sketch.getType());
                }
            }
        });
    }

    @Override
    public int getLayoutId(View view, int viewType) {
        return AppResources.Layout.setting_teacher_couse_item;
    }

    @Override
    public int getViewType(int arg0) {
        return 0;
    }

    @Override
    public int getViewTypeOffset(int arg0) {
        return 0;
    }
}
