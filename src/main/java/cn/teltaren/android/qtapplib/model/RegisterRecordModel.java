/*
 * Keeps the first registration step's draft in a lazily created singleton whose only setter
 * overwrites every field.
 */
package cn.teltaren.android.qtapplib.model;

/**
 * 注册第一步的草稿(仅保存在内存中).
 */
public class RegisterRecordModel {

    private static RegisterRecordModel instance;

    private String phone;
    private String inviterPhone;
    private String code;
    private String provinceName;
    private String areaName;
    private String schoolCode;
    private String schoolName;
    private String gradeName;

    private RegisterRecordModel() {
    }

    /**
     * Synchronized so concurrent first calls create just one instance.
     */
    public static synchronized RegisterRecordModel getInstance() {
        if (instance == null) {
            instance = new RegisterRecordModel();
        }
        return instance;
    }

    public void saveRegisterInfo(String phone, String inviterPhone, String code, String provinceName,
                                 String areaName, String schoolCode, String schoolName, String gradeName) {
        // Null arguments overwrite earlier values; there is no merge or check.
        this.phone = phone;
        this.inviterPhone = inviterPhone;
        this.code = code;
        this.provinceName = provinceName;
        this.areaName = areaName;
        this.schoolCode = schoolCode;
        this.schoolName = schoolName;
        this.gradeName = gradeName;
    }
}
