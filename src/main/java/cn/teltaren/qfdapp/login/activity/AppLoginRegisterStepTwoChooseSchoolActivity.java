/*
 * Runs a three-level picker (province, then city, then school) in a single ListView whose adapter
 * is backed by names. showList resets the level, title, empty text and names. Each show or load
 * method then refills names from provinces, cities or schools, so a list position indexes the
 * backing list of the current level. Provinces come from ProvinceLoader, cities from the chosen
 * province's area list, and schools from the schools API, keyed by area code and the registration
 * grade. Back moves up one level. Picking a school writes the codes and names into
 * UserRegisterInfo and finishes.
 */
package cn.teltaren.qfdapp.login.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import cn.teltaren.android.qtapplib.bean.baseData.CityBean;
import cn.teltaren.android.qtapplib.bean.baseData.ProvinceBean;
import cn.teltaren.android.qtapplib.bean.userInfo.UserRegisterInfo;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.UserInfoApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.loader.ProvinceLoader;
import cn.teltaren.android.qtapplib.loader.ResultCallback;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.qfdapp.login.R;
import cn.thinkjoy.common.protocol.ResponseT;
import retrofit.Call;
import retrofit.Retrofit;

/**
 * 选择学校: 省份 -> 城市 -> 学校(按UserRegisterInfo中的年级).
 * 选中后把省份、地区、学校的代码和名称写入UserRegisterInfo, 关闭本页.
 */
public class AppLoginRegisterStepTwoChooseSchoolActivity extends BaseActivity {

    private static final int LEVEL_PROVINCE = 0;
    private static final int LEVEL_CITY = 1;
    private static final int LEVEL_SCHOOL = 2;

    private TextView titleView;
    private TextView emptyView;
    /**
     * Display strings for the adapter. They are rebuilt from the current level's backing list, so
     * position i maps to element i of provinces, cities or schools.
     */
    private final ArrayList<String> names = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    /**
     * Filled once by ProvinceLoader in loadProvinces and reused every time the picker returns to
     * the province level.
     */
    private final ArrayList<ProvinceBean> provinces = new ArrayList<ProvinceBean>();
    /**
     * A copy of the chosen province's area list, replaced on each province pick.
     */
    private final ArrayList<CityBean> cities = new ArrayList<CityBean>();
    /**
     * Raw school maps from the API, read through the keys schoolCode and schoolName.
     */
    private final ArrayList<Map<String, String>> schools = new ArrayList<Map<String, String>>();
    /**
     * Selections made at the upper levels. Both are read when a school is picked, and the city's
     * name and code drive the school request.
     */
    private ProvinceBean province;
    private CityBean city;
    /**
     * The current depth of the picker. It decides what a tapped position or a back press means.
     */
    private int level = LEVEL_PROVINCE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lg_activity_choose_school);
        titleView = (TextView) findViewById(R.id.actionbar_title);
        emptyView = (TextView) findViewById(R.id.lg_choose_empty);
        findViewById(R.id.backView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ListView listView = (ListView) findViewById(R.id.lg_choose_list);
        adapter = new ArrayAdapter<String>(this, R.layout.lg_item_section, R.id.lg_section_name, names);
        listView.setAdapter(adapter);
        // Names stays empty while a request runs, so the empty view carries the loading, no-data
        // or failure text.
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onPick(position);
            }
        });

        loadProvinces();
    }

    @Override
    public void onBackPressed() {
        // Going back from schools redraws the cities without a reload, because cities and province
        // are still held.
        if (level == LEVEL_SCHOOL) {
            showCities();
        } else if (level == LEVEL_CITY) {
            showProvinces();
        } else {
            super.onBackPressed();
        }
    }

    private void onPick(int position) {
        if (level == LEVEL_PROVINCE) {
            // For example, tapping row 3 at province level takes provinces.get(3), the fourth name
            // shown.
            province = provinces.get(position);
            cities.clear();
            // A province with a null area list leads to an empty city level that shows the no-data
            // text.
            if (province.getAreaList() != null) {
                cities.addAll(province.getAreaList());
            }
            showCities();
        } else if (level == LEVEL_CITY) {
            city = cities.get(position);
            // City is stored first because loadSchools reads both its name and its code.
            loadSchools();
        } else {
            Map<String, String> school = schools.get(position);
            UserRegisterInfo info = UserRegisterInfo.getInstance();
            // All six values are written together just before finishing, so the caller never sees
            // a partial selection from this screen.
            info.setRegisterProvinceCode(province.getProvinceCode());
            info.setRegisterProvinceName(province.getProvinceName());
            info.setRegisterAreaCode(city.getAreaCode());
            info.setRegisterAreaName(city.getAreaName());
            info.setRegisterSchoolCode(school.get("schoolCode"));
            info.setRegisterSchoolName(school.get("schoolName"));
            finish();
        }
    }

    /**
     * On failure only the empty text changes. The level stays at province, so back leaves the
     * screen.
     */
    private void loadProvinces() {
        showList(LEVEL_PROVINCE, "选择省份", "正在加载...");
        new ProvinceLoader(this, this, provinces, new ResultCallback() {
            @Override
            public void onSuccess() {
                // Rebuilds names from provinces, which the loader has just filled.
                showProvinces();
            }

            @Override
            public void onFail() {
                emptyView.setText("加载失败，请返回重试");
            }
        }).load();
    }

    private void showProvinces() {
        showList(LEVEL_PROVINCE, "选择省份", "暂无数据");
        for (ProvinceBean bean : provinces) {
            names.add(bean.getProvinceName());
        }
        adapter.notifyDataSetChanged();
    }

    private void showCities() {
        // Province is set here, because the city level is reached only after a province pick.
        showList(LEVEL_CITY, province.getProvinceName(), "暂无数据");
        for (CityBean bean : cities) {
            names.add(bean.getAreaName());
        }
        adapter.notifyDataSetChanged();
    }

    private void loadSchools() {
        // Level and title switch at once. Names stays empty until the response arrives, so the
        // empty view shows the loading text.
        showList(LEVEL_SCHOOL, city.getAreaName(), "正在加载...");
        // Cleared before the request so that schools from an earlier city are not kept alongside
        // the new list.
        schools.clear();
        String gradeId = UserRegisterInfo.getInstance().getRegisterGradeId();
        Map<String, String> data = new HashMap<String, String>();
        data.put("areaCode", city.getAreaCode());
        // A missing grade is sent as an empty string rather than left out of the request.
        data.put("gradeId", gradeId != null ? gradeId : "");
        showProgessDialog(R.string.common_note, R.string.common_loading);
        Call<ResponseT<ArrayList<Map<String, String>>>> call = BaseApiService.getService()
                .getApiImp(UserInfoApi.class)
                .schools(new BaseRequestT<Map<String, String>>(ProjectConfig.REQUEST_STYLE, data));
        call.enqueue(new BaseCallBackContext<ArrayList<Map<String, String>>, ResponseT<ArrayList<Map<String, String>>>>(this, call) {
            @Override
            public void onSucceed(ResponseT<ArrayList<Map<String, String>>> response, Retrofit retrofit) {
                super.onSucceed(response, retrofit);
                hidenProgessDialog();
                // Set before filling, so an empty or null result shows the no-schools message
                // instead of the loading text.
                emptyView.setText("该地区暂无学校");
                if (response != null && response.getBizData() != null) {
                    schools.addAll(response.getBizData());
                }
                for (Map<String, String> school : schools) {
                    names.add(school.get("schoolName"));
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCodeError(String code, String message) {
                super.onCodeError(code, message);
                hidenProgessDialog();
                emptyView.setText("加载失败，请返回重试");
            }

            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
                emptyView.setText("加载失败，请返回重试");
            }
        });
    }

    /**
     * Common reset for every level: names is cleared and the adapter notified, so the old rows
     * disappear before the new data arrives.
     */
    private void showList(int level, String title, String emptyText) {
        this.level = level;
        titleView.setText(title);
        emptyView.setText(emptyText);
        names.clear();
        adapter.notifyDataSetChanged();
    }
}
