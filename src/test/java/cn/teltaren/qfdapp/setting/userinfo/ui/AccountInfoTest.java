/*
 * Robolectric tests for the account-info screen, run against the ServerTest server. They check
 * that each profile field edited through a child screen or popup is saved into the user
 * UserInfoHelper holds. Avatars from the camera or the picker are cropped and uploaded, and
 * refused input leaves the stored values as they were. open() logs in before every test and keeps
 * the activity controller. edit() builds the child screen from the started intent and, if it
 * finished, delivers its result back to the info screen with receiveResult. Grade and school
 * changes are shown only after the controller pauses and resumes the screen.
 */
package cn.teltaren.qfdapp.setting.userinfo.ui;

import static cn.teltaren.qfdapp.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
import cn.teltaren.android.qtapplib.bean.userInfo.UserRegisterInfo;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.qfdapp.login.activity.AppLoginRegisterStepTwoChooseSchoolActivity;
import cn.teltaren.qfdapp.setting.R;

@RunWith(RobolectricTestRunner.class)
public class AccountInfoTest extends ServerTest {

    /**
     * Kept so tests can pause and resume the info screen after the grade and school pickers, which
     * pass no result back through receiveResult.
     */
    private ActivityController<SettingPhoneAccountInfoActivity> controller;
    private SettingPhoneAccountInfoActivity info;

    @Before
    public void open() throws Exception {
        logIn(0);
        // Registration info is cleared before the screen is built, and the school picker below
        // runs on the same singleton.
        UserRegisterInfo.getInstance().cleanUserRegisterInfo();
        controller = Robolectric.buildActivity(SettingPhoneAccountInfoActivity.class).setup();
        info = controller.get();
    }

    private static UserInfoBean user() {
        return UserInfoHelper.getUserInfo();
    }

    /** Taps a row, types into the edit screen it opens, taps "完成" and hands the result back. */
    private Activity edit(int rowId, int editId, String value) throws Exception {
        tap(info, rowId);
        Intent intent = shadowOf(info).getNextStartedActivity();
        // The child class is loaded from the intent's component name. asSubclass throws if it is
        // not an Activity.
        Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        type(screen, editId, value);
        tap(screen, R.id.actionbar_right_textButton);
        // A result is delivered only when the child screen finished. A refused edit leaves the
        // screen open and returns it for further checks.
        if (screen.isFinishing()) {
            shadowOf(info).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        }
        return screen;
    }

    /**
     * The list may fill after the screen opens, so this waits until a row containing name exists.
     * It then clicks that row, passing its index as both position and id.
     */
    static void pick(Activity screen, int listId, String name) throws Exception {
        ListView list = (ListView) screen.findViewById(listId);
        waitUntil(() -> adapterIndex(list, name) >= 0);
        int i = adapterIndex(list, name);
        list.performItemClick(null, i, i);
    }

    /**
     * Builds each row view from the adapter and matches the text of R.id.lg_section_name by
     * containment. Returns -1 if no row matches.
     */
    private static int adapterIndex(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text(list.getAdapter().getView(i, null, list), R.id.lg_section_name).contains(name)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void eachFieldIsEditedAndSaved() throws Exception {
        assertEquals("小明", text(info, R.id.setting_account_info_nickname_id));
        assertEquals("北京市 海淀区", text(info, R.id.setting_account_info_area_id));
        assertEquals("男", text(info, R.id.rl_sexdetalid));
        assertEquals("13800000001", text(info, R.id.setting_account_info_phone_id));

        edit(R.id.rl_nickname, R.id.settings_phone_account_info_id, "明明");
        waitUntil(() -> "明明".equals(user().getNickname()));
        edit(R.id.rl_telnumber, R.id.settings_phone_edittext, "13912345678");
        waitUntil(() -> "13912345678".equals(user().getMobile()));
        edit(R.id.rl_qq, R.id.settings_qq_edit_text, "55667788");
        waitUntil(() -> "55667788".equals(user().getQq()));

        tap(info, R.id.rl_area);
        // Confirming the area popup without choosing anything sets the area name, and the shown
        // area updates to match.
        waitUntil(() -> popup() != null);
        popupClick(R.id.setting_area_ok_id);
        waitUntil(() -> "东城区".equals(user().getAreaName()));
        assertEquals("北京市 东城区", text(info, R.id.setting_account_info_area_id));

        tap(info, R.id.rl_sex);
        // Choosing the women's button stores sex 2, which the screen shows as "女".
        popupClick(R.id.btn_woment);
        waitUntil(() -> user().getSex() == 2);
        assertEquals("女", text(info, R.id.rl_sexdetalid));

        tap(info, R.id.setting_account_info_grade_reala_id);
        Intent intent = shadowOf(info).getNextStartedActivity();
        SettingPhoneCompleteGradeActivity grade = Robolectric.buildActivity(SettingPhoneCompleteGradeActivity.class, intent).setup().get();
        pick(grade, R.id.login_choose_section_lv, "初一");
        assertTrue(grade.isFinishing());
        // The grade screen finishes after the pick; pausing and resuming the info screen makes it
        // show the new grade.
        controller.pause().resume();
        waitUntil(() -> "初一".equals(user().getGradeName()));
        assertEquals("初一", text(info, R.id.setting_account_info_gradename_id));

        tap(info, R.id.setting_account_info_school_reala_id);
        intent = shadowOf(info).getNextStartedActivity();
        // The school screen is reached by action string. Three picks in turn (city, district,
        // school) store the city followed by the school, as in "上海市南洋模范中学".
        assertEquals("cn.teltaren.qkx.login.activity.AppLoginRegisterStepTwoChooseSchoolActivity", intent.getAction());
        Activity school = Robolectric.buildActivity(AppLoginRegisterStepTwoChooseSchoolActivity.class, intent).setup().get();
        pick(school, R.id.lg_choose_list, "上海市");
        pick(school, R.id.lg_choose_list, "徐汇区");
        pick(school, R.id.lg_choose_list, "南洋模范中学");
        controller.pause().resume();
        waitUntil(() -> "上海市南洋模范中学".equals(user().getSchoolName()));
        assertEquals("上海市南洋模范中学", text(info, R.id.setting_account_info_schoolname_id));
    }

    @Test
    public void avatarFromCameraOrPickerIsCroppedUploadedAndSaved() throws Exception {
        // Registers an app for ACTION_IMAGE_CAPTURE so the take-photo option can start one. The
        // refusal test runs without it.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(info.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        tap(info, R.id.rl_select_img);
        popupClick(R.id.btn_take_photo);
        Intent shot = shadowOf(info).getNextStartedActivity();
        // The test writes a JPEG to the EXTRA_OUTPUT path, where a camera would save the photo.
        File photo = new File(((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        writeJpeg(photo);
        shadowOf(info).receiveResult(shot, Activity.RESULT_OK, null);
        Intent shotCrop = shadowOf(info).getNextStartedActivity();
        // The crop request reads the photo through its file URI.
        assertEquals(Uri.fromFile(photo), shotCrop.getData());
        // a crop app that wrote to the output file returns no data
        writeJpeg(new File(((Uri) shotCrop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(info).receiveResult(shotCrop, Activity.RESULT_OK, null);
        // After upload, the stored head image is a URL under the server's files/up path.
        waitUntil(() -> user().getHeadImg().startsWith(server.getBaseUrl() + "files/up"));
        String first = user().getHeadImg();

        tap(info, R.id.rl_select_img);
        popupClick(R.id.btn_pick_photo);
        Intent picker = shadowOf(info).getNextStartedActivity();
        // The picker hands back paths in the "select_result" string list. The first path is then
        // sent to the system crop action.
        shadowOf(info).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(photo.getPath()))));
        Intent crop = shadowOf(info).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(Uri.fromFile(photo), crop.getData());
        writeJpeg(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        // This crop result carries an empty intent, whereas the camera path above passed null;
        // both lead to an upload.
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());
        waitUntil(() -> !first.equals(user().getHeadImg()) && user().getHeadImg().startsWith(server.getBaseUrl() + "files/up"));
    }

    @Test
    public void refusedChangeIsRolledBack() throws Exception {
        // An empty nickname is refused by the server, and both the shown and the stored nickname
        // keep their earlier value.
        edit(R.id.rl_nickname, R.id.settings_phone_account_info_id, "");
        waitUntil(() -> "昵称不能为空".equals(lastToast()));
        assertEquals("小明", text(info, R.id.setting_account_info_nickname_id));
        assertEquals("小明", user().getNickname());
    }

    @Test
    public void editScreensCheckTheirInput() throws Exception {
        // An empty phone, then a malformed one, are each refused with a toast while the edit
        // screen stays open.
        Activity tel = edit(R.id.rl_telnumber, R.id.settings_phone_edittext, "");
        assertEquals("手机号不能为空", lastToast());
        type(tel, R.id.settings_phone_edittext, "1380000");
        tap(tel, R.id.actionbar_right_textButton);
        assertEquals("手机号格式不正确", lastToast());
        assertFalse(tel.isFinishing());
        assertFalse(edit(R.id.rl_qq, R.id.settings_qq_edit_text, "").isFinishing());
        assertEquals("请输入QQ号", lastToast());
    }

    @Test
    public void avatarWithoutCameraOrServerIsRefused() throws Exception {
        tap(info, R.id.rl_select_img);
        popupClick(R.id.btn_take_photo);
        assertEquals("没有可用的相机应用", lastToast());
        tap(info, R.id.rl_select_img);
        popupClick(R.id.btn_pick_photo);
        Intent picker = shadowOf(info).getNextStartedActivity();
        File photo = new File(info.getCacheDir(), "p.jpg");
        writeJpeg(photo);
        shadowOf(info).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(photo.getPath()))));
        Intent crop = shadowOf(info).getNextStartedActivity();
        writeJpeg(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        // The server stops before the crop result arrives, so the upload fails with the network
        // toast and the head image stays empty.
        server.stop();
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());
        waitUntil(() -> "上传头像失败：网络连接失败，请检查网络".equals(lastToast()));
        assertEquals("", user().getHeadImg());

        // a crop app that wrote nothing: the progress dialog ends
        tap(info, R.id.rl_select_img);
        popupClick(R.id.btn_pick_photo);
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(photo.getPath()))));
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivity(), Activity.RESULT_OK, null);
        // The progress dialog is showing right after the crop result and closes later.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Creates any missing parent directories, then writes a 200x200 bitmap as a JPEG at quality
     * 90.
     */
    private static void writeJpeg(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
