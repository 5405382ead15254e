/*
 * Shows a selectable list of grades for the registration flow and records the grade the user
 * picks. If no list was supplied through setGradeList before initData runs, the fragment requests
 * section data. It flattens every section's grades into one list and tags each grade with its
 * section ID, then refreshes the adapter. A tap on a row writes that grade's ID and name into the
 * shared UserRegisterInfo singleton and closes the fragment with a back press, so the opening
 * screen must read the choice back from that singleton.
 */
package cn.teltaren.qfdapp.login.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.adapter.SectionAdapter;
import cn.teltaren.android.qtapplib.bean.baseData.GradeBean;
import cn.teltaren.android.qtapplib.bean.baseData.SectionMixBean;
import cn.teltaren.android.qtapplib.bean.userInfo.UserRegisterInfo;
import cn.teltaren.android.qtapplib.request.SectionRequest;
import cn.teltaren.android.qtapplib.request.callback.DataCallback;
import cn.teltaren.android.qtapplib.ui.base.BaseContextInterface;
import cn.teltaren.qfdapp.login.LoginResources;

import java.util.ArrayList;
import java.util.List;

public class AppLoginRegisterStepTwoChooseSectionFragment extends AppLoginBaseFragment {

    private ListView listView;
    private LinearLayout backLayout;
    private TextView titleView;
    /**
     * Starts as an empty list so the size check in initData works even when setGradeList is never
     * called; this same list object is handed to the adapter and read by the row click handler.
     */
    private List<GradeBean> gradeList = new ArrayList<>();
    private SectionAdapter sectionAdapter;
    private ArrayList<SectionMixBean> sectionMixBeans;
    private String selectedGradeId; //所选年级的ID

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = View.inflate(getBaseActivity(), LoginResources.layout.app_login_choose_section, null);
    }

    @Override
    public void initView(View view) {

        listView = (ListView) view.findViewById(LoginResources.id.login_choose_section_lv);
        backLayout = (LinearLayout)view.findViewById(LoginResources.id.backView);
        titleView = (TextView) view.findViewById(LoginResources.id.actionbar_title);

        super.initView(view);
    }

    /**
     * Replaces the list that initData will show, and a non-empty list here makes initData skip the
     * request; it only has that effect if called before initData.
     */
    public void setGradeList(List<GradeBean> gradeList) {
        this.gradeList = gradeList;
    }

    @Override
    public void setAdapter() {
    }

    @Override
    public void initData() {

        titleView.setText("请选择你的年级");

        if (gradeList.size() == 0) {
            requestSections(context, this, new DataCallback.Listener() {

                @Override
                public void onSuccess(Object tag) {
                    // The tag is cast to the list of sections, and each section contributes its
                    // grades in order, so two sections with 3 and 6 grades give a 9-entry list.
                    sectionMixBeans = (ArrayList<SectionMixBean>) tag;
                    for (int i = 0; i < sectionMixBeans.size(); i++) {
                        List<GradeBean> mGradeList = sectionMixBeans.get(i).getGrades();
                        for (int j = 0; j < mGradeList.size(); j++) {
                            gradeList.add(mGradeList.get(j));
                            // Tags the grade just appended with the ID of the section it came
                            // from, so the section link survives the flattening.
                            gradeList.get(gradeList.size() - 1).setSectionId(sectionMixBeans.get(i).getSectionId());
                        }
                    }
                    sectionAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(Object tag) {

                }
            });
        }

        listView.setDivider(new ColorDrawable(Color.parseColor("#b9b8b8")));
        listView.setDividerHeight(1);
        sectionAdapter = new SectionAdapter(getContext(), gradeList, 1);
        listView.setAdapter(sectionAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The registration info stores grade IDs as strings, so the numeric ID is
                // converted here.
                selectedGradeId = String.valueOf(gradeList.get(position).getId());

                UserRegisterInfo.getInstance().setRegisterGradeId(selectedGradeId);
                UserRegisterInfo.getInstance().setRegisterGradeName(gradeList.get(position).getName());

                getBaseActivity().onBackPressed();
            }
        });

    }

    /**
     * 请求获取学段年级数据
     */
    public void requestSections(Context context, BaseContextInterface bci, final DataCallback.Listener callback) {

        // Wraps SectionRequest so callers get a DataCallback: success forwards the loaded tag
        // unchanged, while failure always reports null instead of the request's tag, and a null
        // callback simply drops the result.
        SectionRequest sectionModel = new SectionRequest(context, bci, null);
        sectionModel.loadSections(context, bci, new SectionRequest.Listener() {
            @Override
            public void onSuccess(Object tag) {
                if (callback != null) {
                    callback.onSuccess(tag);
                }
            }
            @Override
            public void onFailure(Object tag) {
                if (callback != null) {
                    callback.onFailure(null);
                }
            }
        });
    }

    @Override
    public void setListener() {
        backLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (LoginResources.id.backView == id) {
            getBaseActivity().onBackPressed();
        }
    }
}
