/*
 * Drives the second registration step, where the user enters a real name and picks a grade and a
 * school. Field values live in the UserRegisterInfo singleton rather than in the fragment:
 * onResume copies the stored grade, school and name into the fields, and clicks and touches copy
 * the typed name back. This lets values survive trips to the grade fragment and the school
 * activity. The next button validates the inputs, marks the step submitted and opens step three,
 * while leaving through the back view or a back press first saves a snapshot of the registration
 * info through RegisterModel.
 */
package cn.teltaren.qfdapp.login.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.bean.userInfo.UserRegisterInfo;
import cn.teltaren.android.qtapplib.model.RegisterModel;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.qfdapp.login.LoginResources;
import cn.teltaren.qfdapp.login.activity.AppLoginBaseActivity;
import cn.teltaren.qfdapp.login.activity.AppLoginRegisterStepThreeActivity;
import cn.teltaren.qfdapp.login.activity.AppLoginRegisterStepTwoChooseSchoolActivity;

public class AppLoginRegisterStepTwoFragment extends AppLoginBaseFragment {
    private TextView nextButton;
    private EditText schoolEdit;
    private EditText nameEdit;
    private EditText sectionEdit;
    private LinearLayout backLayout;
    /**
     * Created once per fragment instance and reused each time the grade field is tapped.
     */
    private AppLoginRegisterStepTwoChooseSectionFragment sectionFragment = new AppLoginRegisterStepTwoChooseSectionFragment();

    private TextWatcher nameWatcher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // State 4 in UserRegisterInfo marks this step as reached; it becomes 5 only after
        // validation passes.
        UserRegisterInfo.getInstance().setState(4);
        rootView = View.inflate(getBaseActivity(), LoginResources.layout.app_login_fragment_student_smsregister_two, null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private TextView titleView;

    @Override
    public void initView(View view) {
        nextButton = (TextView) view.findViewById(LoginResources.id.login_btn_next);
        schoolEdit = (EditText) view.findViewById(LoginResources.id.login_btn_choose_school);
        nameEdit = (EditText) view.findViewById(LoginResources.id.login_ed_username);
        sectionEdit = (EditText) view.findViewById(LoginResources.id.login_choose_section);
        backLayout = (LinearLayout)view.findViewById(LoginResources.id.backView);
        titleView = (TextView) view.findViewById(LoginResources.id.actionbar_title);
        super.initView(view);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        //再次保存用户还未点完下一步时已输入的数据
        UserRegisterInfo.getInstance().setRegisterRealName(nameEdit.getText().toString().trim());
        // The same trimmed text serves as both real name and nick name, and saving it before the
        // branch below means a failed validation still keeps it.
        UserRegisterInfo.getInstance().setRegisterNickName(nameEdit.getText().toString().trim());

        int id = v.getId();
        if (LoginResources.id.login_btn_next == id) {//下一步

            //真实姓名
            String realname = nameEdit.getText().toString().trim();

            String school = schoolEdit.getText().toString().trim();
            // Checks run in a fixed order and only the first failing one acts; a name with
            // sensitive content ends the chain here without any toast from this method.
            if (StringUtils.isContainSensitive(context, realname)) {

            } else if (TextUtils.isEmpty(realname)) {
                Toast.makeText(getBaseActivity(), LoginResources.string.username_null_error, Toast.LENGTH_SHORT).show();
            } else if (realname.length() <= 1) {
                // The length test rejects any single-character name: "A" (length 1) fails here,
                // while a two-character name moves on to the format check.
                Toast.makeText(getBaseActivity(), LoginResources.string.username_length_error, Toast.LENGTH_SHORT).show();
            } else if (!StringUtils.isRealNameMatcher(realname)){
                Toast.makeText(getBaseActivity(), LoginResources.string.username_format_error, Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(school)) {
                Toast.makeText(getBaseActivity(), LoginResources.string.school_null_error, Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(sectionEdit.getText().toString())) {
                Toast.makeText(getBaseActivity(), LoginResources.string.section_null_error, Toast.LENGTH_SHORT).show();
            } else {
                // Reached only when name, school and grade all pass; the step is submitted and the
                // state moves from 4 to 5 before step three opens with request code 0.
                RegisterModel.getInstance().submitStep(1, "");
                UserRegisterInfo.getInstance().setState(5);
                UserRegisterInfo.getInstance().setRegisterRealName(realname);
                UserRegisterInfo.getInstance().setRegisterNickName(realname);//保存名字

                getBaseActivity().startActivityForResult(new Intent(getBaseActivity(), AppLoginRegisterStepThreeActivity.class), 0);
            }
        } else if (LoginResources.id.login_btn_choose_school == id) { // 选择学校
            // A school can only be chosen after a grade, so with an empty grade field the school
            // screen is not opened; that screen uses request code 1.
            if (TextUtils.isEmpty(sectionEdit.getText().toString())) {
                Toast.makeText(getBaseActivity(), LoginResources.string.section_null_error, Toast.LENGTH_SHORT).show();
            } else {
                getBaseActivity().startActivityForResult(new Intent(getBaseActivity(), AppLoginRegisterStepTwoChooseSchoolActivity.class), 1);
            }
        } else if (id == LoginResources.id.login_choose_section) { //选择年级
            // The host activity must be an AppLoginBaseActivity because showSectionFragment casts
            // to it; the grade fragment writes its choice into UserRegisterInfo, and onResume
            // shows it on return.
            showSectionFragment();
        } else if (LoginResources.id.backView == id) {
            // Same snapshot-and-save sequence as onBackPressed: the registration start time is
            // recorded, the stored fields are passed to saveRegisterInfo, and then the activity's
            // back press runs.
            UserRegisterInfo mUserRegisterInfo = UserRegisterInfo.getInstance();
            //记录注册开始时间
            mUserRegisterInfo.setRegisterStartTime();
            String mobile = mUserRegisterInfo.getRegisterPhone();//手机号
            String inviter_phone = mUserRegisterInfo.getInviterPhone();//邀请人手机号
            String verifyCode = mUserRegisterInfo.getRegisterVerifyCode();//验证码
            String provinceName = mUserRegisterInfo.getRegisterProvinceName();//省份
            String areaName = mUserRegisterInfo.getRegisterAreaName();//地区
            String schoolId = mUserRegisterInfo.getRegisterSchoolCode();//学校
            String schoolName = mUserRegisterInfo.getRegisterSchoolName();//学校名
            String gradeName = mUserRegisterInfo.getRegisterGradeName();//年级名
            RegisterModel.getInstance().saveRegisterInfo(mobile, inviter_phone, verifyCode,provinceName,areaName, schoolId, schoolName, gradeName);
            getBaseActivity().onBackPressed();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        //再次保存用户还未点完下一步时已输入的数据
        UserRegisterInfo.getInstance().setRegisterRealName(nameEdit.getText().toString().trim());
        UserRegisterInfo.getInstance().setRegisterNickName(nameEdit.getText().toString().trim());

        // Mirrors the save in onClick so a touch also stores the current name, while still
        // returning the base class's result so touch handling is unchanged.
        return super.onTouch(v, event);
    }

    /**
     * 显示选择年级的Fragment
     */
    private void showSectionFragment(){
        ((AppLoginBaseActivity) getBaseActivity()).showFragment(sectionFragment, true);

    }

    @Override
    public void setAdapter() {
    }

    @Override
    public void initData() {
        titleView.setText("注册信息(2/3)");
    }

    @Override
    public void setListener() {
        schoolEdit.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        sectionEdit.setOnClickListener(this);
        backLayout.setOnClickListener(this);

        // Keeps the name field in the form returned by StringUtils.filterEmoji while the user
        // types.
        nameWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text is left alone. The watcher is detached while the text is replaced, so
                // setText does not re-enter afterTextChanged. The cursor position, less the removed
                // characters, is read before the replacement and restored once the watcher is
                // reattached.
                if (null != nameEdit && !TextUtils.isEmpty(s.toString())) {
                    String text = s.toString();
                    String name = StringUtils.filterEmoji(text);
                    // For example, text of length 5 filtered to length 3 with the cursor at 5 puts
                    // the cursor at 3, and Math.max keeps the index from going below 0.
                    int index = Math.max(0, nameEdit.getSelectionStart() - (text.length() - name.length()));
                    nameEdit.removeTextChangedListener(this);
                    if (!text.equals(name)) {
                        nameEdit.setText(name);
                    }
                    // nameWatcher refers to this same watcher, so this line reattaches it.
                    nameEdit.addTextChangedListener(nameWatcher);
                    nameEdit.setSelection(index);
                }
            }
        };
        nameEdit.addTextChangedListener(nameWatcher);
    }

    @Override
    public void onResume() {
        super.onResume();
        UserRegisterInfo mUserRegisterInfo = UserRegisterInfo.getInstance();
        if (sectionEdit != null) {
            // Refilling from the singleton shows a grade or school chosen on another screen; if
            // nameWatcher is already attached, setting nameEdit's text also runs it.
            sectionEdit.setText(mUserRegisterInfo.getRegisterGradeName());
        }
        if (schoolEdit != null) {
            schoolEdit.setText(mUserRegisterInfo.getRegisterSchoolName());
        }
        if (nameEdit != null) {
            nameEdit.setText(mUserRegisterInfo.getRegisterRealName());
        }
        // The stored password is cleared each time this step resumes.
        mUserRegisterInfo.setRegisterPassworld("");
    }

    private String getSchoolCode() {
        return UserRegisterInfo.getInstance().getRegisterSchoolCode();
    }

    private String getRealName() {
        return UserRegisterInfo.getInstance().getRegisterRealName();
    }

    //获取年级
    private String getGradeName() {
        return UserRegisterInfo.getInstance().getRegisterGradeName();
    }

    @Override
    public boolean onBackPressed() {
        // Records the registration start time and saves the phone, inviter phone, verification
        // code, region, school and grade held so far, then defers to the base class for the return
        // value.
        UserRegisterInfo mUserRegisterInfo = UserRegisterInfo.getInstance();
        //记录注册开始时间
        mUserRegisterInfo.setRegisterStartTime();
        String mobile = mUserRegisterInfo.getRegisterPhone();//手机号
        String inviter_phone = mUserRegisterInfo.getInviterPhone();//邀请人手机号
        String verifyCode = mUserRegisterInfo.getRegisterVerifyCode();//验证码
        String provinceName = mUserRegisterInfo.getRegisterProvinceName();//省份
        String areaName = mUserRegisterInfo.getRegisterAreaName();//地区
        String schoolId = mUserRegisterInfo.getRegisterSchoolCode();//学校
        String schoolName = mUserRegisterInfo.getRegisterSchoolName();//学校名
        String gradeName = mUserRegisterInfo.getRegisterGradeName();//年级名
        RegisterModel.getInstance().saveRegisterInfo(mobile, inviter_phone, verifyCode,provinceName,areaName, schoolId, schoolName, gradeName);
        return super.onBackPressed();
    }
}
