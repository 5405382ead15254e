/*
 * Binds rows for the teachers the user follows, all with one layout. Each row gets a head image,
 * name, subject and section styling, fan and student counts and a good-rate percentage. Its
 * look-course button reports the tap to HomePageModel and opens that teacher's course list.
 */
package cn.teltaren.qfdapp.setting.myfocusteachers.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.FocusTeacherBean;
import cn.teltaren.android.qtapplib.model.HomePageModel;
import cn.teltaren.android.qtapplib.utils.CourseColorInfoUtils;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.image.ImageLoaderTools;
import cn.teltaren.android.qtapplib.utils.image.ImageUtil;
import cn.teltaren.android.qtapplib.view.CircleImageView;
import cn.teltaren.qfd.setting.lib.adapter.BaseListAdapter;
import cn.teltaren.qfd.setting.lib.adapter.ViewHolder;
import cn.teltaren.qfdapp.setting.AppResources;
import cn.teltaren.qfdapp.setting.myfocusteachers.ui.TeacherCouseListActivity;

import java.util.List;

public class FocusTeacherAdapter extends BaseListAdapter<FocusTeacherBean> {

    private Context context;
    private HomePageModel homePageModel;

    public FocusTeacherAdapter(Context context, List<FocusTeacherBean> beans, HomePageModel homePageModel) {
        super(context, beans);
        this.context = context;
        this.homePageModel = homePageModel;
    }

    @Override
    public ViewHolder.ItemViewType getViewTypeSupport() {
        // Returns null; with a view type and offset of 0 and a fixed layout, every row has the
        // same shape.
        return null;
    }

    @Override
    public void bindView(ViewHolder viewHolder, int position, ViewGroup parent) {
        viewHolder.getConvertView().getContext();
        final  CircleImageView img_focus_teacher=(CircleImageView)viewHolder.getView(AppResources.Id.img_focus_teacher);
        TextView txt_focus_tea_name=(TextView)viewHolder.getView(AppResources.Id.txt_focus_tea_name);
        TextView txt_focus_tea_subject=(TextView)viewHolder.getView(AppResources.Id.txt_focus_tea_subject);
        TextView txt_focus_tea_section=(TextView)viewHolder.getView(AppResources.Id.txt_focus_tea_section);
        TextView txt_focus_tea_fans=(TextView)viewHolder.getView(AppResources.Id.txt_focus_tea_fans);
        TextView txt_focus_tea_stutents=(TextView)viewHolder.getView(AppResources.Id.txt_focus_tea_stutents);
        TextView txt_focus_teacher_good_rates=(TextView)viewHolder.getView(AppResources.Id.txt_focus_teacher_good_rates);
        LinearLayout linear_focus_teacher_look_course=(LinearLayout)viewHolder.getView(AppResources.Id.linear_focus_teacher_look_course);
        final FocusTeacherBean bean = getItem(position);
        // With a null item nothing is bound, so a recycled row keeps what its previous item set.
        if (null != bean) {
            // The head image URL is built from the bean and loaded into the circular view, with
            // the default head drawable passed along.
            ImageLoaderTools.displayImage(ImageUtil.getImageUrl(bean.getTeaHeadImg(), 3),img_focus_teacher, AppResources.Drawable2.default_head);
            CourseColorInfoUtils.setAttributeCommon(context,bean.getSubjectName(),txt_focus_tea_subject);
            CourseColorInfoUtils.setSectionAttribute(bean.getSectionName(),txt_focus_tea_section);
            // Set on each bind, so a reused row opens the teacher it currently shows.
            linear_focus_teacher_look_course.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    homePageModel.onTeacherCourseClick(bean.getTeaId(), bean.getTeaName());
                    // The teacher's id and name travel to the list screen as the "teacherId" and
                    // "teacherName" extras.
                    Intent intent = new Intent(context, TeacherCouseListActivity.class);
                    intent.putExtra("teacherId", bean.getTeaId());
                    intent.putExtra("teacherName", bean.getTeaName());
                    context.startActivity(intent);
                }
            });
            txt_focus_tea_name.setText(bean.getTeaName());
            // Fan and student numbers go through StringUtils.CommonNumberTrans before display, as
            // the course adapter does for sign-up counts.
            txt_focus_tea_fans.setText(StringUtils.CommonNumberTrans(bean.getFans()));
            txt_focus_tea_stutents.setText(StringUtils.CommonNumberTrans(bean.getStudents()));
            // A present rate gets a percent sign appended, so 95 shows as "95%"; a missing rate
            // shows the fixed text "98%".
            if (null != bean.getTeaRate()) {
                txt_focus_teacher_good_rates.setText(bean.getTeaRate() + "%");
            } else {
                txt_focus_teacher_good_rates.setText("98%");
            }
        }
    }

    @Override
    public int getLayoutId(View view, int viewType) {
        return AppResources.Layout.setting_my_focus_teacher_item;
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
