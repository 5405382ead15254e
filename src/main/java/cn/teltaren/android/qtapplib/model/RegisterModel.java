/*
 * Holds registration progress and the second step's draft in one lazily created singleton. Both
 * setters overwrite the previous values, and nothing is persisted or validated.
 */
package cn.teltaren.android.qtapplib.model;

/**
 * 注册进度与第二步的注册草稿(仅保存在内存中).
 */
public class RegisterModel {

    private static RegisterModel instance;

    /**
     * Step number and its text are replaced together on each submitStep.
     */
    private int step;
    private String stepInfo;
    private String mobile;
    private String inviterPhone;
    private String verifyCode;
    private String provinceName;
    private String areaName;
    private String schoolCode;
    private String schoolName;
    private String gradeName;

    private RegisterModel() {
    }

    public static synchronized RegisterModel getInstance() {
        if (instance == null) {
            instance = new RegisterModel();
        }
        return instance;
    }

    /**
     * 记录注册进行到的步骤
     */
    public void submitStep(int step, String info) {
        this.step = step;
        this.stepInfo = info;
    }

    /**
     * 保存第二步未完成的注册信息
     */
    public void saveRegisterInfo(String mobile, String inviterPhone, String verifyCode, String provinceName,
                                 String areaName, String schoolCode, String schoolName, String gradeName) {
        // Every field is replaced, so passing null clears a value saved earlier.
        this.mobile = mobile;
        this.inviterPhone = inviterPhone;
        this.verifyCode = verifyCode;
        this.provinceName = provinceName;
        this.areaName = areaName;
        this.schoolCode = schoolCode;
        this.schoolName = schoolName;
        this.gradeName = gradeName;
    }
}
