/*
 * Shows the signed-in user's profile and lets them edit avatar, nickname, area, sex, phone, QQ,
 * school and grade, sending the whole profile to the server with a type number that names the
 * edited field. Two ProfileReq objects are kept: profileReq holds the edit in progress and
 * originalProfileReq holds the last state the server accepted, so a failed save or upload copies
 * the original back and redraws the views. Nickname, phone, QQ and image edits come back through
 * onActivityResult, while grade, school and area codes come back through the shared
 * UserRegisterInfo object, which onResume reads each time the screen returns. The avatar path runs
 * camera or picker, then crop, then a worker-thread decode and save, then upload, then
 * saveProfile; provinces are loaded on demand and shown in a popup once uiHandler hears the loader
 * finished.
 */
package cn.teltaren.qfdapp.setting.userinfo.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.bean.baseData.CityBean;
import cn.teltaren.android.qtapplib.bean.baseData.ProvinceBean;
import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
import cn.teltaren.android.qtapplib.bean.userInfo.UserRegisterInfo;
import cn.teltaren.android.qtapplib.account.AccountManager;
import cn.teltaren.android.qtapplib.datamanager.BundleDbHelper;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.HttpHandler;
import cn.teltaren.android.qtapplib.http.api.UserInfoApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.userInfo.ProfileReq;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;
import cn.teltaren.android.qtapplib.http.api.response.upDownload.UploadFileResp;
import cn.teltaren.android.qtapplib.http.upDownLoad.Uploader;
import cn.teltaren.android.qtapplib.loader.ProvinceLoader;
import cn.teltaren.android.qtapplib.loader.ResultCallback;
import cn.teltaren.android.qtapplib.login.LoginUtils;
import cn.teltaren.android.qtapplib.thread.ThreadPoolManager;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.ui.imageselector.MultiImageSelectorActivity;
import cn.teltaren.android.qtapplib.utils.BtnClickUtils;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.IntentUtil;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.file.FileUtil;
import cn.teltaren.android.qtapplib.utils.image.ImageLoaderTools;
import cn.teltaren.android.qtapplib.utils.image.ImageUtil;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import cn.teltaren.android.qtapplib.view.CircleImageView;
import cn.teltaren.android.qtapplib.view.SelectImgPopupWindow;
import cn.teltaren.android.qtapplib.view.SelectPicPopupPhoneWindow;
import cn.teltaren.android.qtapplib.view.SelectSexPopupPhoneWindow;
import cn.teltaren.qfdapp.setting.AppResources;
import cn.teltaren.qfdapp.setting.userinfo.area.ProvincePopup;
import cn.thinkjoy.common.protocol.ResponseT;

import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import retrofit.Call;
import retrofit.Retrofit;

public class SettingPhoneAccountInfoActivity extends BaseActivity implements View.OnClickListener, AccountManager.AccountListener {

    /**
     * 当前activity名称
     */
    private static String className = SettingPhoneAccountInfoActivity.class.getName();

    /**
     * Passed to saveProfile as the request type for each edit: 1 avatar, 2 nickname, 3 area, 4
     * sex, 5 phone, 6 QQ, 7 school, 8 grade. initProfile sets typeNone (0) before any edit.
     */
    private final int typeNone = 0;
    private final int typeAvatar = 1;
    private final int typeNickname = 2;
    private final int typeArea = 3;
    private final int typeSex = 4;
    private final int typePhone = 5;
    private final int typeQq = 6;
    private final int typeSchool = 7;
    private final int typeGrade = 8;

    /** 上下文 */
    private Context context;

    /** 返回 */
    private LinearLayout backLayout;

    /** 标题 */
    private TextView titleView;
    /** 标题栏右侧按钮 */
    private TextView rightTextButton;

    /** 头像 */
    private CircleImageView avatarView;
    /** 真实姓名 */
    private TextView realNameView;
    /** 地区 */
    private TextView areaView;
    /** 学校 */
    private TextView schoolNameView;
    /** 昵称 */
    private TextView nicknameView;
    /** 性别 */
    private TextView sexView;
    /** Layout：性别 */
    private RelativeLayout sexLayout;
    /** QQ */
    private RelativeLayout qqLayout;
    /** QQView */
    private TextView qqView;
    /** 电话 */
    private TextView phoneView;
    /** 受课班级 */
    private TextView shoukeView;
    /** 学科 */
    private TextView subjectView;
    /** 版本 */
    private TextView versionView;
    /** 年级 */
    private TextView gradeNameView;

    /** Layout：包含LinearLayout */
    private LinearLayout rootLayout;
    /** Layout：昵称 */
    private RelativeLayout nicknameLayout;
    /** Layout：地区 */
    private RelativeLayout areaLayout;
    /** Layout：选择图片 */
    private RelativeLayout selectImgLayout;
    /** Layout：手机 */
    private RelativeLayout telnumberLayout;
    /** Layout:学校 */
    private RelativeLayout schoolLayout;
    /** Layout:年级 **/
    private RelativeLayout gradeLayout;
    /** 弹窗：选择图片 */
    private SelectImgPopupWindow imgPopup;
    /** 弹窗：选择性别 */
    private SelectSexPopupPhoneWindow sexPopup;
    /** 弹窗：选择省份 */
    private ProvincePopup provincePopup;
    /** 弹窗：选择头像图片 */
    private SelectPicPopupPhoneWindow picPopup;
    /** 屏幕宽度 */
    private int screenWidth;
    /** 头像图片 */
    private File tmpImageFile;
    /** 头像上传器 */
    private Uploader uploader;

    /** 所有省份 */
    private ArrayList<ProvinceBean> provinceList = new ArrayList<ProvinceBean>();
    /** 用户本地数据库帮子类 */
    private BundleDbHelper bundleDbHelper;
    /** 性別 */
    private int sex;
    /** 原始的用户信息 */
    private ProfileReq originalProfileReq;
    /** 用户信息 */
    private ProfileReq profileReq;

    /** 年级 */
    private String gradeName;
    /** 学校 */
    private String schoolCode;
    /**
     * Code counterparts of gradeName, areaCode and provinceCode; onResume fills them from
     * UserRegisterInfo when it holds a non-empty value, otherwise from the stored user info.
     */
    private String gradeCode;
    /** 省/市 */
    private String areaCode;
    private String provinceCode;

    /**
     * Order matters: views must be bound before listeners are attached and before initProfile,
     * whose refreshViews writes into those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(AppResources.Layout.setting_account_info_right_fragment);
        context = this;
        // Full display width in pixels, later passed as the width for the sex popup and the
        // province popup.
        this.screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
        bundleDbHelper = new BundleDbHelper();
        this.bindViews();
        this.bindClickListeners();
        initProfile();
        setupArrowDrawable();
    }

    /**
     * Sets the bounds of the gray right-arrow drawable to its minimum size.
     */
    private void setupArrowDrawable() {
        Drawable drawable = getResources().getDrawable(AppResources.Drawable2.right_arrow_gray);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
    }

    /**
     * 初始化 用户资料
     */
    private void initProfile() {
        // 用户信息类
        profileReq = new ProfileReq();

        // Type 0 marks a profile that no edit has touched yet; saveProfile overwrites it with the
        // edit's type.
        profileReq.setType(typeNone);

        // Falls back to the real name only when the nickname is null; an empty nickname is kept as
        // is.
        String name = UserInfoHelper.getUserInfo().getNickname() == null ? UserInfoHelper.getUserInfo().getName() : UserInfoHelper.getUserInfo().getNickname();
        profileReq.setNickname(name);

        profileReq.setProvinceCode(UserInfoHelper.getUserInfo().getProvinceCode());
        profileReq.setProvinceName(UserInfoHelper.getUserInfo().getProvinceName());

        profileReq.setCityCode(UserInfoHelper.getUserInfo().getAreaCode());
        profileReq.setCityName(UserInfoHelper.getUserInfo().getAreaName());

        profileReq.setSex(UserInfoHelper.getUserInfo().getSex());
        profileReq.setPhone(UserInfoHelper.getUserInfo().getMobile());
        profileReq.setHeadImage(UserInfoHelper.getUserInfo().getHeadImg());

        profileReq.setQq(UserInfoHelper.getUserInfo().getQq());
        profileReq.setSchoolCode(UserInfoHelper.getUserInfo().getSchoolCode());
        profileReq.setSchoolName(UserInfoHelper.getUserInfo().getSchoolName());

        profileReq.setGradeCode(UserInfoHelper.getUserInfo().getGradeCode());
        profileReq.setGradeName(UserInfoHelper.getUserInfo().getGradeName());

        // Snapshot used as the rollback point: after this, originalProfileReq matches what was
        // read from the stored user info.
        originalProfileReq = new ProfileReq();
        this.copyProfile(originalProfileReq, profileReq);

        this.refreshViews();
    }

    /**
     * 刷新信息
     */
    private void refreshViews() {
        // With no head image stored the default head drawable is shown; otherwise the stored value
        // is turned into a URL by ImageUtil with argument 1 and loaded.
        if (StringUtils.isEmpty(this.profileReq.getHeadImage())) {
            this.avatarView.setImageResource(AppResources.Drawable2.default_head);
        } else {
            ImageLoaderTools.displayUserHeadImage(ImageUtil.getImageUrl(this.profileReq.getHeadImage(), 1), this.avatarView);
        }
        // The real-name view and the nickname view both show the nickname.
        this.realNameView.setText(profileReq.getNickname());
        // Null parts become empty strings, so a province "X" with no city shows "X " rather than
        // "X null".
        String province = profileReq.getProvinceName() == null ? "" : profileReq.getProvinceName();
        String area = profileReq.getCityName() == null ? "" : profileReq.getCityName();
        this.areaView.setText(province + " " + area);
        this.schoolNameView.setText(profileReq.getSchoolName());
        this.nicknameView.setText(profileReq.getNickname());

        if (profileReq.getSex() == 1) {
            this.sexView.setText(this.getResources().getString(AppResources.Str.sex_man));
        } else if (profileReq.getSex() == 2) {
            this.sexView.setText(this.getResources().getString(AppResources.Str.sex_women));
        } else {
            this.sexView.setText("");
        }
        // Phone falls back to the account id in preferences, and only if both are empty does the
        // view show "未填写".
        String phone = this.profileReq.getPhone();
        if (StringUtils.isEmpty(phone))
            phone = AppPreferences.getInstance().getAccountId();

        phoneView.setText(StringUtils.isEmpty(phone) ? "未填写" : phone);

        gradeNameView.setText(profileReq.getGradeName());
        this.qqView.setText(profileReq.getQq());
    }

    /**
     * 拷贝ProFile
     *
     * @param newProfile
     * @param srcProfile
     */
    private void copyProfile(ProfileReq newProfile, ProfileReq srcProfile) {
        // Field-by-field copy, so the two ProfileReq objects stay separate and later edits to one
        // do not change the other. A field added to ProfileReq must be added here too, or rollback
        // and commit will not carry it.
        newProfile.setType(srcProfile.getType());
        newProfile.setNickname(srcProfile.getNickname());
        newProfile.setProvinceCode(srcProfile.getProvinceCode());
        newProfile.setProvinceName(srcProfile.getProvinceName());

        newProfile.setCityCode(srcProfile.getCityCode());
        newProfile.setCityName(srcProfile.getCityName());
        newProfile.setSex(srcProfile.getSex());

        newProfile.setGradeCode(srcProfile.getGradeCode());
        newProfile.setGradeName(srcProfile.getGradeName());
        newProfile.setSchoolName(srcProfile.getSchoolName());
        newProfile.setSchoolCode(srcProfile.getSchoolCode());
        newProfile.setPhone(srcProfile.getPhone());

        newProfile.setHeadImage(srcProfile.getHeadImage());
        newProfile.setQq(srcProfile.getQq());

    }

    /**
     * 绑定视图
     */
    private void bindViews() {
        // Each cast assumes the layout declares that id with that view type; a mismatch fails with
        // ClassCastException at startup.
        this.rootLayout = (LinearLayout) this.findViewById(AppResources.Id.ll_main);
        this.backLayout = (LinearLayout) this.findViewById(AppResources.Id.backView);

        this.titleView = (TextView) this.findViewById(AppResources.Id.actionbar_title);
        titleView.setText("个人信息");

        this.nicknameLayout = (RelativeLayout) this.findViewById(AppResources.Id.rl_nickname);
        this.areaLayout = (RelativeLayout) this.findViewById(AppResources.Id.rl_area);
        this.selectImgLayout = (RelativeLayout) this.findViewById(AppResources.Id.rl_select_img);
        this.telnumberLayout = (RelativeLayout) this.findViewById(AppResources.Id.rl_telnumber);

        schoolLayout = (RelativeLayout) this.findViewById(AppResources.Id.setting_account_info_school_reala_id);
        gradeLayout = (RelativeLayout) this.findViewById(AppResources.Id.setting_account_info_grade_reala_id);

        // 绑定点击事件
        schoolLayout.setOnClickListener(this);
        // School and grade rows get their listener here; the other editable rows are wired in
        // bindClickListeners.
        gradeLayout.setOnClickListener(this);
        this.avatarView = (CircleImageView) this.findViewById(AppResources.Id.setting_account_info_imageview_id);
        // 姓名
        this.realNameView = (TextView) this.findViewById(AppResources.Id.setting_account_info_realname_id);
        // 地区
        this.areaView = (TextView) this.findViewById(AppResources.Id.setting_account_info_area_id);
        this.schoolNameView = (TextView) this.findViewById(AppResources.Id.setting_account_info_schoolname_id);
        this.nicknameView = (TextView) this.findViewById(AppResources.Id.setting_account_info_nickname_id);
        // "rl_sexdetalid"
        this.sexView = (TextView) this.findViewById(AppResources.Id.rl_sexdetalid);
        // 性别
        this.sexLayout = (RelativeLayout) this.findViewById(AppResources.Id.rl_sex);
        this.sexLayout.setOnClickListener(this);
        qqLayout = (RelativeLayout) this.findViewById(AppResources.Id.rl_qq);
        qqLayout.setOnClickListener(this);
        qqView = (TextView) this.findViewById(AppResources.Id.rl_qqdetalid);
        // phone
        this.phoneView = (TextView) this.findViewById(AppResources.Id.setting_account_info_phone_id);

        this.shoukeView = (TextView) this.findViewById(AppResources.Id.setting_account_info_shouke_id);
        this.subjectView = (TextView) this.findViewById(AppResources.Id.setting_account_info_subject_id);
        this.versionView = (TextView) this.findViewById(AppResources.Id.setting_account_info_version_id);
        this.gradeNameView = (TextView) this.findViewById(AppResources.Id.setting_account_info_gradename_id);
        this.rightTextButton = (TextView) this.findViewById(AppResources.Id.actionbar_right_textButton);
    }

    /**
     * Runs after onCreate and again each time a child screen such as the grade or school chooser
     * finishes, so values those screens placed in UserRegisterInfo take effect here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        /** 本人信息 */
        final UserInfoBean useridBean = UserInfoHelper.getUserInfo();
        /** 本地数据实体类 */
        final UserRegisterInfo registerInfo = UserRegisterInfo.getInstance();

        // A non-empty grade name in UserRegisterInfo means a new grade was picked, so it is copied
        // into profileReq and saved at once; otherwise the stored user info values are kept.
        if (!TextUtils.isEmpty(registerInfo.getRegisterGradeName())) {
            gradeName = registerInfo.getRegisterGradeName();
            gradeCode = registerInfo.getRegisterGradeId();

            profileReq.setGradeCode(registerInfo.getRegisterGradeId());
            profileReq.setGradeName(registerInfo.getRegisterGradeName());
            // A successful save runs updateLocalUserInfo, which clears UserRegisterInfo, so the
            // same grade is not submitted again on the next resume.
            saveProfile(typeGrade);

        } else {
            gradeName = useridBean.getGradeName();
            gradeCode = useridBean.getGradeCode();

            profileReq.setGradeName(useridBean.getGradeName());
            profileReq.setGradeCode(useridBean.getGradeCode());
        }

        // Province, area and school codes are taken from UserRegisterInfo when set and from the
        // stored user info otherwise, but only grade and school name trigger a save here.
        if (!TextUtils.isEmpty(registerInfo.getRegisterProvinceCode())) {
            provinceCode = registerInfo.getRegisterProvinceCode();
            profileReq.setProvinceCode(provinceCode);
        } else {
            provinceCode = useridBean.getProvinceCode();
            profileReq.setProvinceCode(provinceCode);
        }

        if (!TextUtils.isEmpty(registerInfo.getRegisterAreaCode())) {
            areaCode = registerInfo.getRegisterAreaCode();
            profileReq.setCityCode(areaCode);
        } else {
            areaCode = useridBean.getAreaCode();
            profileReq.setCityCode(areaCode);
        }

        if (!TextUtils.isEmpty(registerInfo.getRegisterSchoolCode())) {
            schoolCode = registerInfo.getRegisterSchoolCode();
            profileReq.setSchoolCode(schoolCode);
        } else {
            schoolCode = useridBean.getSchoolCode();
            profileReq.setSchoolCode(schoolCode);
        }
        // The school name decides whether a school save is sent; if a grade was also picked, two
        // saves go out in the same resume.
        if (!TextUtils.isEmpty(registerInfo.getRegisterSchoolName())) {
            profileReq.setSchoolName(registerInfo.getRegisterSchoolName());
            saveProfile(typeSchool);
        } else {
            profileReq.setSchoolName(useridBean.getSchoolName());
        }
        refreshViews();
    }

    /**
     * 绑定点击监听事件
     */
    private void bindClickListeners() {
        // Together with the listeners set in bindViews, these cover every id that onClick
        // dispatches on.
        this.nicknameLayout.setOnClickListener(this);
        this.areaLayout.setOnClickListener(this);
        this.selectImgLayout.setOnClickListener(this);
        this.telnumberLayout.setOnClickListener(this);
        this.backLayout.setOnClickListener(this);
    }

    /**
     * 显示省份选择
     *
     * @param parent
     * @param width
     */
    private void showProvincePopup(View parent, int width, ArrayList<ProvinceBean> provinceArrayList) {
        // A list with zero or one province shows nothing; by then uiHandler has already hidden the
        // progress dialog.
        if (provinceArrayList == null || provinceArrayList.size() <= 1) {
            return;
        }

        // A fresh popup is built each time, so each display reflects the list just loaded.
        this.provincePopup = null;

        this.provincePopup = new ProvincePopup(this, null, width, this.provinceListener);
        this.provincePopup.loadProvinces(provinceArrayList);
        this.provincePopup.showAtLocation(parent, Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
    }

    /**
     * 显示图片选择
     *
     * @param parent
     * @param width
     */
    private void showPicPopup(View parent, int width) {
        // Built once and reused on later taps; its buttons report to picClickListener.
        if (picPopup == null) {
            picPopup = new SelectPicPopupPhoneWindow(this, this.picClickListener);
        }
        picPopup.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 监听事件
     */
    @Override
    public void onClick(View v) {
        // 昵称
        if (v.getId() == AppResources.Id.rl_nickname) {
            // Request code 3; the chosen nickname comes back under the "name" extra and is saved
            // in onActivityResult.
            Bundle bundle = new Bundle();
            String nickname = UserInfoHelper.getUserInfo().getNickname() == null ? "" : UserInfoHelper.getUserInfo().getNickname();
            bundle.putString("name", nickname);
            Intent intent = new Intent(this, SettingAlterNicknameActivity.class);
            intent.putExtras(bundle);
            this.startActivityForResult(intent, 3);

            // 区域
        } else if (v.getId() == AppResources.Id.rl_area) {
            // The double-click guard keeps a fast second tap from starting a second load and
            // dialog.
            if (BtnClickUtils.isFastDoubleClick() == false) {
                this.showProgessDialog(AppResources.Str.common_note, AppResources.Str.common_loading);
                // The loader fills provinceList, and loadCallback then posts msgProvincesLoaded or
                // msgLoadFailed to uiHandler.
                new ProvinceLoader(this, this, provinceList, loadCallback).load();
            }

            // 选择图片
        } else if (v.getId() == AppResources.Id.rl_select_img) {
            // The popup offers camera or gallery; picClickListener routes the choice.
            this.showPicPopup(rootLayout, v.getWidth());
            // 手机
        } else if (v.getId() == AppResources.Id.rl_telnumber) {
            // Passes the mobile number, or the phone field when mobile is null; the result comes
            // back under request code 4.
            String telMobile = UserInfoHelper.getUserInfo().getMobile() == null ? UserInfoHelper.getUserInfo().getPhone() : UserInfoHelper.getUserInfo().getMobile();
            Bundle bundle = new Bundle();
            bundle.putString("phone", telMobile);
            Intent intent = new Intent(this, SettingPhoneTellNoActivity.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, 4);

            // 返回
        } else if (v.getId() == AppResources.Id.backView) {
            // 清空 UserReisterInfo 中数据
            UserRegisterInfo.getInstance().cleanUserRegisterInfo();
            // Discards unsaved edits by copying the last accepted profile back, after clearing any
            // pending register values so they are not applied later.
            this.copyProfile(this.profileReq, this.originalProfileReq);
            finish();
            // 性别
        } else if (v.getId() == AppResources.Id.rl_sex) {
            // Request code 5 follows for QQ; the current QQ text is passed in and returned under
            // "qqString".
            this.showSexPopup(rootLayout, screenWidth);
            // QQ
        } else if (v.getId() == AppResources.Id.rl_qq) {
            Bundle bundle = new Bundle();
            String qqStr = TextUtils.isEmpty(qqView.getText()) ? "" : qqView.getText().toString();
            bundle.putString("qqString", qqStr);
            Intent intent = new Intent(this, SettingQQActivity.class);
            intent.putExtras(bundle);
            this.startActivityForResult(intent, 5);
        } else if (v.getId() == AppResources.Id.setting_account_info_school_reala_id) {
            // School and grade are picked in other screens started without a result; their choice
            // is read back in onResume.
            this.openSchoolSelect();
        } else if (v.getId() == AppResources.Id.setting_account_info_grade_reala_id) {
            this.openGradeSelect();
        }
    }

    /**
     * 显示选择性别
     *
     * @param parent
     * @param width
     */
    private void showSexPopup(View parent, int width) {
        // Built once and reused; its buttons report to sexClickListener.
        if (sexPopup == null) {
            sexPopup = new SelectSexPopupPhoneWindow(this, this.sexClickListener);
        }
        sexPopup.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Shows the progress dialog, then either uploads the file, with the outcome arriving in
     * uploadHandler, or, when the file is null or missing, shows a toast and saves the profile
     * without a new image.
     */
    private void uploadAvatar(File avatarPath, int type) {
        this.showProgessDialog(AppResources.Str.common_note, AppResources.Str.common_loading);
        if (avatarPath != null && avatarPath.exists()) {
            // The uploader is tied to the current user's uid and tagged with the "qfd_image"
            // category; each call replaces any earlier uploader.
            uploader = new Uploader(uploadHandler, UserInfoHelper.getUserInfo().getUid(), avatarPath, "", "qfd_image");
            uploader.startUpload();
        } else {
            Toast.makeText(this, "Image file no exist!", Toast.LENGTH_SHORT).show();

            this.saveProfile(type);
        }
    }

    /**
     * 头像上传回调
     */
    HttpHandler uploadHandler = new HttpHandler() {

        // On success the server URL replaces the local file URI set in uiHandler, and the profile
        // is saved with type 1. On failure the profile rolls back to the last accepted state and
        // the dialog is closed, since no save will follow.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Both handled cases read msg.obj as HandlerPara.
            HandlerPara hp = (HandlerPara) msg.obj;
            switch (msg.what) {
                case HttpHandler.MSG_SUCCEED:
                    UploadFileResp.FileEntity fileEntity = (UploadFileResp.FileEntity) hp.getResultObj();
                    String imageUrl = fileEntity.getFileUrl();
                    avatarView.setScaleType(ImageView.ScaleType.FIT_XY);
                    profileReq.setHeadImage(imageUrl);
                    ImageLoaderTools.displayImage(imageUrl, avatarView);
                    // 提交用户修改信息
                    saveProfile(typeAvatar);
                    break;
                case HttpHandler.MSG_FAILED:
                    copyProfile(profileReq, originalProfileReq);
                    refreshViews();
                    hidenProgessDialog();
                    ToastUtils.toastLong(SettingPhoneAccountInfoActivity.this, "上传头像失败：" + hp.getMsg());
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * 空点击监听
     */
    View.OnClickListener emptyClickListener = new View.OnClickListener() {

        // Ignores the click.
        @Override
        public void onClick(View v) {

        }
    };

    /**
     * 监听图片
     */
    View.OnClickListener picClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Dismisses first, so the popup is gone before the camera or gallery opens.
            picPopup.dismiss();
            int id = v.getId();
            if (id == AppResources.Id.btn_take_photo) {
                openCamera();
            } else if (id == AppResources.Id.btn_pick_photo) {
                // 打开图库,选择图片
                openImagePicker(1);
            }
        }
    };

    /**
     * 监听性别信息
     */
    View.OnClickListener sexClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Any button other than woman or man sets sex 0, which shows "未知" here but an empty
            // text after refreshViews.
            sexPopup.dismiss();
            // 性别 女
            if (v.getId() == AppResources.Id.btn_woment) {
                sexView.setText(getResources().getString(AppResources.Str.sex_women));
                sex = 2;
                profileReq.setSex(sex);
                // 性别 男
            } else if (v.getId() == AppResources.Id.btn_man) {
                sexView.setText(getResources().getString(AppResources.Str.sex_man));
                sex = 1;
                profileReq.setSex(sex);
                // 性别 未知
            } else {
                sexView.setText("未知");
                sex = 0;
                profileReq.setSex(sex);
            }
            // The view already shows the new sex; if the save fails, onCodeError restores and
            // redraws the old value.
            saveProfile(typeSex);
        }
    };

    /**
     * 回调，省份选择回调
     */
    ProvincePopup.ProvinceSelectListener provinceListener = new ProvincePopup.ProvinceSelectListener() {
        @Override
        public void onProvinceSelected(ProvinceBean selectedProvince) {
            // A null selection changes nothing and sends no save.
            if (selectedProvince != null) {

                profileReq.setProvinceCode(selectedProvince.getProvinceCode());
                profileReq.setProvinceName(selectedProvince.getProvinceName());

                // With a null or empty area list the city fields keep their earlier values.
                if (selectedProvince.getAreaList() != null && selectedProvince.getAreaList().size() > 0) {
                    for (CityBean city : selectedProvince.getAreaList()) {
                        profileReq.setCityCode(city.getAreaCode());
                        profileReq.setCityName(city.getAreaName());
                    }
                }

                // The label is built from profileReq, so it shows whatever city fields were left
                // after the loop.
                areaView.setText(profileReq.getProvinceName() + " " + profileReq.getCityName());
                saveProfile(typeArea);
            }
        }
    };

    /**
     * 保存用户资料
     *
     * @param type
     */
    private void saveProfile(int type) {
        // The whole profileReq is sent each time; the type number tells the server which field the
        // user edited.
        profileReq.setType(type);
        String uSession = UserInfoHelper.getToken();
        BaseRequestT<ProfileReq> request = new BaseRequestT<ProfileReq>(ProjectConfig.REQUEST_STYLE, this.profileReq);

        // When an avatar file is in play, uploadAvatar has already shown the dialog, so none is
        // opened here.
        if (this.tmpImageFile == null) {
            this.showProgessDialog(AppResources.Str.common_note, AppResources.Str.common_loading);
        }
        Call call = BaseApiService.getService().getApiImp(UserInfoApi.class).changeProfile(uSession, request);
        // Both callbacks close the dialog. Success writes the profile into local storage and makes
        // it the new rollback point; a code error rolls profileReq back and redraws. The session
        // is rechecked only when no login is already running.
        call.enqueue(new BaseCallBackContext<BaseResp, ResponseT<BaseResp>>(this, call) {
            @Override
            public void onSucceed(ResponseT<BaseResp> responseT, Retrofit retrofit) {
                super.onSucceed(responseT, retrofit);
                SettingPhoneAccountInfoActivity.this.hidenProgessDialog();
                updateLocalUserInfo(profileReq);
                copyProfile(originalProfileReq, profileReq);
                if (!LoginUtils.isLoggingIn()) {
                    verifySession();
                }
            }

            @Override
            public void onCodeError(String code, String message) {
                super.onCodeError(code, message);
                SettingPhoneAccountInfoActivity.this.hidenProgessDialog();
                copyProfile(profileReq, originalProfileReq);
                refreshViews();
            }
        });
    }

    /**
     * 保存用户信息至本地
     *
     * @param profileReq 用户个人信息
     */
    private void updateLocalUserInfo(ProfileReq profileReq) {
        // Mutates the cached user info object in place, then writes it back to memory and to
        // preferences.
        UserInfoBean userInfoBean = UserInfoHelper.getUserInfo();
        userInfoBean.setNickname(profileReq.getNickname());
        userInfoBean.setSex(profileReq.getSex());
        userInfoBean.setHeadImg(profileReq.getHeadImage());
        userInfoBean.setProvinceCode(profileReq.getProvinceCode());
        userInfoBean.setProvinceName(profileReq.getProvinceName());
        userInfoBean.setAreaName(profileReq.getCityName());
        userInfoBean.setAreaCode(profileReq.getCityCode());
        userInfoBean.setMobile(profileReq.getPhone());
        userInfoBean.setQq(profileReq.getQq());
        userInfoBean.setSchoolName(profileReq.getSchoolName());
        userInfoBean.setSchoolCode(profileReq.getSchoolCode());
        userInfoBean.setGradeCode(profileReq.getGradeCode());
        userInfoBean.setGradeName(profileReq.getGradeName());

        UserRegisterInfo userRegisterInfo = UserRegisterInfo.getInstance();
        // -1 in UserRegisterInfo means no section was chosen, so the stored section id is left
        // alone.
        if (-1 != userRegisterInfo.getSectionId()) {
            userInfoBean.setSectionId(userRegisterInfo.getSectionId());
        }
        // 清除个人本地信息
        userRegisterInfo.cleanUserRegisterInfo();

        // 更新内存
        UserInfoHelper.setUserInfo(userInfoBean);
        // 更新文件
        AppPreferences.getInstance().setUserInfoOnce(userInfoBean);
    }

    /**
     * 打开照相机
     */
    private void openCamera() {
        // Request code 1; the camera writes to a temp file made by FileUtil, and onActivityResult
        // reads FileUtil.mTmpFile to find it.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With no app able to capture, a toast is shown instead of starting the intent.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            //设置拍照图片保存
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(FileUtil.createTmpFile(this)));
            startActivityForResult(takePictureIntent, 1);
        } else {
            Toast.makeText(this, AppResources.Str.msg_no_camera, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 打开图片选择器
     */
    private void openImagePicker(int selectCount) {
        // Request code 0; selected paths come back in the "select_result" string list.
        Intent selectIntent = new Intent(this, MultiImageSelectorActivity.class);
        // 是否显示相机
        selectIntent.putExtra("show_camera", false);
        // 最大图片选择数量
        selectIntent.putExtra("max_select_count", selectCount);
        // 选择模式
        if (selectCount == 1) {
            selectIntent.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_SINGLE);
        } else {
            selectIntent.putExtra("select_count_mode",
                    MultiImageSelectorActivity.MODE_MULTI);
        }
        // Sets the selector's static CameraState before launching it.
        MultiImageSelectorActivity.CameraState = 2;
        startActivityForResult(selectIntent, 0);
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCodes, Intent data) {
        super.onActivityResult(requestCode, resultCodes, data);
        // Cancelled or failed results are ignored, leaving the profile and views as they were.
        if (resultCodes == Activity.RESULT_OK) {
            switch (requestCode) {
                // Codes: 0 picker, 1 camera, 2 crop, 3 nickname, 4 phone, 5 QQ.
                case 1:
                    // 照相回调
                    if (FileUtil.mTmpFile != null) {
                        String path = FileUtil.mTmpFile.getAbsolutePath();
                        cropAvatar(SettingPhoneAccountInfoActivity.this, Uri.fromFile(FileUtil.mTmpFile));
                    }
                    break;
                case 0:
                    // 图片选择回调
                    if (data != null) {
                        ArrayList<String> path = data.getStringArrayListExtra("select_result");
                        // 显示选中的图片
                        if (path != null && !path.isEmpty()) {
                            String filePath = path.get(0);
                            FileUtil.mTmpFile = new File(filePath);
                            cropAvatar(SettingPhoneAccountInfoActivity.this, Uri.fromFile(FileUtil.mTmpFile));
                        }
                    }
                    break;
                case 2:
                    // 剪切图片回调: a crop app that wrote to the output file may return no data.
                    this.showProgessDialog("", "修改头像中！");
                    // Decoding and saving run on a pool thread; the result reaches uiHandler as
                    // msgAvatarSaved or msgLoadFailed, and either one closes this dialog.
                    processPickedImage(data);
                    break;
                // 修改昵称回调
                case 3:
                    // Nickname and phone both read the "name" extra from the returned intent,
                    // while QQ reads "qqString".
                    if (data != null && profileReq != null) {

                        Bundle alterNicknameBundle = data.getExtras();
                        String alterNicknameName = alterNicknameBundle.getString("name");
                        profileReq.setNickname(alterNicknameName);
                        nicknameView.setText(profileReq.getNickname());

                        this.saveProfile(typeNickname);
                    }

                    break;
                // 修改电话
                case 4:
                    if (data != null && profileReq != null) {

                        Bundle alterPhoneBundle = data.getExtras();
                        String alertPhone = alterPhoneBundle.getString("name");
                        profileReq.setPhone(alertPhone);
                        phoneView.setText(profileReq.getPhone());

                        this.saveProfile(typePhone);
                    }

                    break;
                // 修改 QQ
                case 5:
                    if (data != null && profileReq != null) {

                        Bundle alterQQBundle = data.getExtras();

                        String alterQQString = alterQQBundle.getString("qqString");

                        profileReq.setQq(alterQQString);
                        qqView.setText(profileReq.getQq());

                        this.saveProfile(typeQq);
                    }

                    break;
            }
        }
    }

    /**
     * 裁剪头像
     *
     * @param activity
     * @param uri
     */
    public void cropAvatar(Activity activity, Uri uri) {

        // The target size is the dimen_55 resource in pixels for both width and height.
        int size_width = getResources().getDimensionPixelOffset(AppResources.DimenResources.dimen_55);
        int size_height = getResources().getDimensionPixelOffset(AppResources.DimenResources.dimen_55);

        // The bitmap is decoded only to check its size; a null result, such as an unreadable path,
        // sends the image on to crop anyway.
        Bitmap bmp = BitmapFactory.decodeFile(uri.getPath());
        if (bmp != null) {
            int height = bmp.getHeight();
            int width = bmp.getWidth();
            // If either side is below the target, the image is shown as is with FIT_XY and the
            // method returns without cropping or uploading. Example: if dimen_55 resolves to 110
            // px, a 100×300 image stops here, while a 120×300 image goes on to crop.
            if (height < size_height || width < size_width) {
                avatarView.setScaleType(ImageView.ScaleType.FIT_XY);
                BitmapDrawable bp = new BitmapDrawable(bmp);
                avatarView.setImageDrawable(bp);
                return;
            }
        }

        Intent cropIntent = IntentUtil.getCropImageIntent(this, uri, size_width, size_height);

        // 设置保存图片
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(FileUtil.createTmpFile(this)));
        startActivityForResult(cropIntent, 2);
    }

    /**
     * 处理裁剪后的头像图片
     */
    private ThreadPoolTask translateTask = new ThreadPoolTask("translatePic") {
        @Override
        public void doTask(Object host) {
            // On API 23 and up the cropped image is read from the returned URI, or from
            // FileUtil.mTmpFile when none was returned. Below 23 the bitmap is taken from the
            // "data" extra. The stream is closed in finally even if decoding throws.
            try {
                Intent data = (Intent) host;
                Bitmap bitmap = null;
                if (Build.VERSION.SDK_INT >= 23) {
                    Uri uri = data != null ? data.getData() : null;
                    InputStream in;
                    if (uri != null) {
                        in = getContentResolver().openInputStream(uri);
                    } else {
                        in = new FileInputStream(FileUtil.mTmpFile);
                    }
                    try {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                } else {
                    Bundle bundle = data != null ? data.getExtras() : null;
                    if (bundle != null) {
                        bitmap = bundle.getParcelable("data");
                    }
                }

                // msgAvatarSaved is posted only when a file was written, and then mTmpFile is
                // cleared. Without a bitmap, or on any Throwable (logged, mTmpFile cleared),
                // msgLoadFailed ends the progress dialog.
                tmpImageFile = ImageUtil.saveMyBitmap(bitmap);
                // tmpImageFile is set on this worker thread and read by uiHandler on the main
                // thread after the message is posted.
                if (tmpImageFile != null) {
                    uiHandler.sendEmptyMessage(msgAvatarSaved);
                    FileUtil.mTmpFile = null;
                } else {
                    uiHandler.sendEmptyMessage(msgLoadFailed);
                }
            } catch (Throwable e) {
                DebugUtils.printLogE(e.getMessage());
                FileUtil.mTmpFile = null;
                uiHandler.sendEmptyMessage(msgLoadFailed);
            }
        }
    };
    /**
     * uiHandler codes: 1 provinces loaded, 2 province load or avatar read failed, 3 cropped avatar
     * saved to tmpImageFile.
     */
    private final int msgProvincesLoaded = 1;
    private final int msgLoadFailed = 2;
    private final int msgAvatarSaved = 3;
    /**
     * Built on the main thread, so handleMessage runs on the UI thread. The worker task and the
     * province loader post here instead of touching views. Message codes are msgProvincesLoaded,
     * msgLoadFailed and msgAvatarSaved above.
     */
    private Handler uiHandler = new Handler() {
        // Runs on the thread that created it; the three codes are the constants above.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case msgProvincesLoaded:
                    hidenProgessDialog();
                    showProvincePopup(rootLayout, screenWidth, provinceList);
                    break;
                case msgLoadFailed:
                    hidenProgessDialog();
                    break;
                case msgAvatarSaved:

                    profileReq.setHeadImage(ImageDownloader.Scheme.FILE.wrap(tmpImageFile.getAbsolutePath()));
                    ImageLoaderTools.displayImage(ImageDownloader.Scheme.FILE.wrap(tmpImageFile.getAbsolutePath()), avatarView);
                    hidenProgessDialog();
                    // 上传图像
                    uploadAvatar(tmpImageFile, typeAvatar);
                    break;
            }
        }
    };

    /**
     * The intent is passed as the task parameter and arrives in doTask as host; the task object is
     * shared, so each call overwrites the last parameter.
     */
    private void processPickedImage(Intent data) {
        translateTask.setParameter(data);
        ThreadPoolManager.getInstance().postLongTask(translateTask);
    }

    private boolean busy = false;
    ResultCallback loadCallback = new ResultCallback() {

        @Override
        public void onSuccess() {
            // Loader callbacks may come off the main thread, so they only post codes to uiHandler,
            // which touches the views.
            uiHandler.sendEmptyMessage(msgProvincesLoaded);
        }

        @Override
        public void onFail() {
            uiHandler.sendEmptyMessage(msgLoadFailed);
        }
    };

    /**
     * 年级选择
     */
    private void openGradeSelect() {
        // Not started for a result; the chosen grade is read back from UserRegisterInfo in
        // onResume.
        Intent gradeIntent = new Intent(SettingPhoneAccountInfoActivity.this, SettingPhoneCompleteGradeActivity.class);
        startActivity(gradeIntent);
    }

    /**
     * 学校选择
     */
    private void openSchoolSelect() {
        /** 本地数据实体类 */
        final UserRegisterInfo registerInfo = UserRegisterInfo.getInstance();
        // Writes the current grade code into the shared UserRegisterInfo before starting the
        // school chooser by its action string; onResume later reads school values from the same
        // object.
        registerInfo.setRegisterGradeId(profileReq.getGradeCode());
        startActivity(new Intent("cn.teltaren.qkx.login.activity.AppLoginRegisterStepTwoChooseSchoolActivity"));
    }

    /**
     * Returns LoginUtils.checkLogin's verdict for this context; saveProfile calls it after each
     * accepted save and ignores the result.
     */
    public boolean verifySession() {
        return LoginUtils.checkLogin(null, context);
    }

    @Override
    public void loginOk() {
        // Success and failure of a login both end the login-in-progress state that saveProfile
        // checks.
        LoginUtils.onLoginFinished();
    }

    @Override
    public void loginDidFail() {
        LoginUtils.onLoginFinished();
    }

    @Override
    public void logouted() {

    }

    @Override
    public void authRequire(String account, String password) {

    }

    @Override
    public void logoutOk() {
        // After a logout finishes, the login state is checked again.
        this.verifySession();
    }
    
}
