/*
 * Lists the grades of all loaded school sections for picking during profile completion. loadGrades
 * sets up the adapter and the click handler, and fetchSections loads the sections asynchronously.
 * On success the callback flattens their grades into the shared grades list, tags each grade with
 * its section id and refreshes the list. Tapping a grade writes its id, name and section id into
 * UserRegisterInfo and finishes, and the previous screen reads them from there.
 */
package cn.teltaren.qfdapp.setting.userinfo.ui;

import android.content.Context;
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
import cn.teltaren.android.qtapplib.request.common.callback.RequestCallback;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.ui.base.BaseContextInterface;
import cn.teltaren.qfdapp.setting.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 完善信息选择年级
 * 
 * */
public class SettingPhoneCompleteGradeActivity extends BaseActivity implements View.OnClickListener{
	private ListView gradeListView;
	private SectionAdapter sectionAdapter;
	private LinearLayout backView;
	private TextView titleView;
	private ArrayList<SectionMixBean> sections;
	/**
	 * Backs the adapter directly, so it is appended to in place. Replacing the list object would
	 * leave the adapter showing the old one.
	 */
	private List<GradeBean> grades = new ArrayList<GradeBean>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_login_choose_section);
		initViews();

		loadGrades();

	}

	public void initViews() {
		gradeListView = (ListView) findViewById(R.id.login_choose_section_lv);
		backView = (LinearLayout) findViewById(R.id.backView);
		titleView = (TextView) findViewById(R.id.actionbar_title);
		backView.setOnClickListener(this);
	}

	public void loadGrades() {
		titleView.setText("请选择你的年级");
		// onSuccess uses sectionAdapter, which is only created below. The result must therefore
		// arrive after loadGrades returns.
		fetchSections(this,this,
				new RequestCallback() {

					@Override
					public void onSuccess(Object obj) {
						sections = (ArrayList<SectionMixBean>) obj;
						for (int i = 0; i < sections.size(); i++) {
							List<GradeBean> gradesAdd = sections.get(i)
									.getGrades();
							for (int j = 0; j < gradesAdd.size(); j++) {
								grades.add(gradesAdd.get(j));
								// The grade just added is the last element, so this stamps it with
								// its section id. For example, section A with two grades and
								// section B with one give three rows, and the first two are tagged
								// with A's id.
								grades.get(grades.size()-1).setSectionId(sections.get(i).getSectionId());
							}

						}
						sectionAdapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(Object obj) {
					}
				});

		sectionAdapter = new SectionAdapter(this, grades, 1);
		gradeListView.setAdapter(sectionAdapter);
		gradeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes grades directly, matching the list given to the adapter.
				UserRegisterInfo.getInstance().setRegisterGradeId(
						grades.get(position).getId());
				UserRegisterInfo.getInstance().setRegisterGradeName(
						grades.get(position).getName());
				//选择年级改变学段
				UserRegisterInfo.getInstance().setSectionId(
						grades.get(position).getSectionId());
				finish();
			}
		});
	}

	/**
	 * 获取学段信息
	 */
	public void fetchSections(Context context,BaseContextInterface baseContext,final RequestCallback callback) {
		// Both outcomes are forwarded to the optional callback. A failure passes null instead of
		// the loader's object.
		SectionRequest client = new SectionRequest(context,baseContext,null);
		client.loadSections(context, baseContext, new SectionRequest.LoadCallback() {

			@Override
			public void onLoaded(Object obj) {
				if (callback != null) {
					callback.onSuccess(obj);
				}
			}

			@Override
			public void onLoadFailed(Object obj) {
				if (callback != null) {
					callback.onFailure(null);
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		if (backView.getId() == R.id.backView) {
			finish();
		}
	}

}
