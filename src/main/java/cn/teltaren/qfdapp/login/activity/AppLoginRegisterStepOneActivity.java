/*
 * Hosts the registration steps, starting with the step-one fragment. When the role dialog reports
 * a choice, it sets result 20 and swaps to the step-two fragment. A child activity that returns 20
 * closes this activity as well.
 */
package cn.teltaren.qfdapp.login.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
import cn.teltaren.android.qtapplib.bean.userInfo.UserRegisterInfo;
import cn.teltaren.android.qtapplib.view.ChooseRoleAlertDialog;
import cn.teltaren.qfdapp.login.fragment.AppLoginRegisterStepOneFragment;
import cn.teltaren.qfdapp.login.fragment.AppLoginRegisterStepTwoFragment;

/**
 * 注册流程页: 第一步(手机号, 验证码, 密码) -> 选择身份 -> 第二步(姓名, 年级, 学校) -> 第三步.
 * 账号注册成功后返回结果码20, 登录页据此用保存的账号密码自动登录.
 */
public class AppLoginRegisterStepOneActivity extends AppLoginBaseActivity
        implements ChooseRoleAlertDialog.OnRoleChosenListener {

    /**
     * Result code meaning an account was registered. Step three also sets it, and this activity
     * finishes when a child returns it.
     */
    public static final int RESULT_REGISTERED = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            showFragment(new AppLoginRegisterStepOneFragment(), false);
        }
    }

    @Override
    public void onRoleChosen(UserInfoBean userInfo) {
        // Set before step two so that leaving from here on still reports 20 to the caller. The
        // shared UserRegisterInfo is cleared before step two fills it.
        setResult(RESULT_REGISTERED);
        UserRegisterInfo.getInstance().cleanUserRegisterInfo();
        showFragment(new AppLoginRegisterStepTwoFragment(), false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If onRoleChosen ran, finishing here passes this activity's own 20 on to its caller.
        if (resultCode == RESULT_REGISTERED) {
            finish();
        }
    }
}
