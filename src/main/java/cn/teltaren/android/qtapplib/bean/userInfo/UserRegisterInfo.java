/*
 * One shared draft of the values a user enters during sign-up, kept as a lazily created singleton
 * so every sign-up screen reads and writes the same object. Screens fill the fields through
 * setters as they go. setRegisterStartTime stamps when the flow began, and cleanUserRegisterInfo
 * resets every field to its starting value so a new sign-up does not reuse old entries. Only
 * getInstance is synchronized; the fields are read and written without locking.
 */
package cn.teltaren.android.qtapplib.bean.userInfo;

/**
 * 注册过程中填写的信息(注册草稿), 各注册页面共用.
 */
public class UserRegisterInfo {

    /**
     * Created on the first getInstance call and never replaced, so it lasts as long as the
     * process; values persist across screens until cleaned.
     */
    private static UserRegisterInfo instance;

    private String registerPhone;
    private String registerVerifyCode;
    private String inviterPhone;
    private String registerRealName;
    private String registerNickName;
    /**
     * Held as a plain String in memory until cleanUserRegisterInfo sets it to null.
     */
    private String registerPassworld;
    private String registerProvinceCode;
    private String registerProvinceName;
    private String registerAreaCode;
    private String registerAreaName;
    private String registerSchoolCode;
    private String registerSchoolName;
    private String registerGradeId;
    private String registerGradeName;
    /**
     * -1 marks that no section has been chosen yet; cleanUserRegisterInfo restores -1, not 0.
     */
    private int sectionId = -1;
    /**
     * 0 means not yet stamped. setRegisterStartTime stores System.currentTimeMillis, so now minus
     * this value gives the flow's duration in milliseconds.
     */
    private long registerStartTime;
    private int state;

    private UserRegisterInfo() {
    }

    /**
     * Synchronized so two threads calling at once cannot each create an instance; the null check
     * and the creation both run under the class lock.
     */
    public static synchronized UserRegisterInfo getInstance() {
        if (instance == null) {
            instance = new UserRegisterInfo();
        }
        return instance;
    }

    /**
     * Sets all 14 String fields to null, sectionId back to -1, and start time and state to 0,
     * matching a freshly created draft; the instance itself stays the same object.
     */
    public void cleanUserRegisterInfo() {
        registerPhone = null;
        registerVerifyCode = null;
        inviterPhone = null;
        registerRealName = null;
        registerNickName = null;
        registerPassworld = null;
        registerProvinceCode = null;
        registerProvinceName = null;
        registerAreaCode = null;
        registerAreaName = null;
        registerSchoolCode = null;
        registerSchoolName = null;
        registerGradeId = null;
        registerGradeName = null;
        sectionId = -1;
        registerStartTime = 0;
        state = 0;
    }

    /**
     * Takes no argument and stamps the current wall-clock time, so calling it again moves the
     * start forward.
     */
    public void setRegisterStartTime() {
        registerStartTime = System.currentTimeMillis();
    }

    public long getRegisterStartTime() {
        return registerStartTime;
    }

    public int getState() {
        return state;
    }

    /**
     * Stores any int; the class gives state no meaning of its own, and cleanUserRegisterInfo puts
     * it back to 0.
     */
    public void setState(int state) {
        this.state = state;
    }

    public String getRegisterPhone() {
        return registerPhone;
    }

    public void setRegisterPhone(String registerPhone) {
        this.registerPhone = registerPhone;
    }

    public String getRegisterVerifyCode() {
        return registerVerifyCode;
    }

    public void setRegisterVerifyCode(String registerVerifyCode) {
        this.registerVerifyCode = registerVerifyCode;
    }

    public String getInviterPhone() {
        return inviterPhone;
    }

    public void setInviterPhone(String inviterPhone) {
        this.inviterPhone = inviterPhone;
    }

    public String getRegisterRealName() {
        return registerRealName;
    }

    public void setRegisterRealName(String registerRealName) {
        this.registerRealName = registerRealName;
    }

    public String getRegisterNickName() {
        return registerNickName;
    }

    public void setRegisterNickName(String registerNickName) {
        this.registerNickName = registerNickName;
    }

    public String getRegisterPassworld() {
        return registerPassworld;
    }

    public void setRegisterPassworld(String registerPassworld) {
        this.registerPassworld = registerPassworld;
    }

    public String getRegisterProvinceCode() {
        return registerProvinceCode;
    }

    public void setRegisterProvinceCode(String registerProvinceCode) {
        this.registerProvinceCode = registerProvinceCode;
    }

    public String getRegisterProvinceName() {
        return registerProvinceName;
    }

    public void setRegisterProvinceName(String registerProvinceName) {
        this.registerProvinceName = registerProvinceName;
    }

    public String getRegisterAreaCode() {
        return registerAreaCode;
    }

    public void setRegisterAreaCode(String registerAreaCode) {
        this.registerAreaCode = registerAreaCode;
    }

    public String getRegisterAreaName() {
        return registerAreaName;
    }

    public void setRegisterAreaName(String registerAreaName) {
        this.registerAreaName = registerAreaName;
    }

    public String getRegisterSchoolCode() {
        return registerSchoolCode;
    }

    public void setRegisterSchoolCode(String registerSchoolCode) {
        this.registerSchoolCode = registerSchoolCode;
    }

    public String getRegisterSchoolName() {
        return registerSchoolName;
    }

    public void setRegisterSchoolName(String registerSchoolName) {
        this.registerSchoolName = registerSchoolName;
    }

    public String getRegisterGradeId() {
        return registerGradeId;
    }

    public void setRegisterGradeId(String registerGradeId) {
        this.registerGradeId = registerGradeId;
    }

    public String getRegisterGradeName() {
        return registerGradeName;
    }

    public void setRegisterGradeName(String registerGradeName) {
        this.registerGradeName = registerGradeName;
    }

    public int getSectionId() {
        return sectionId;
    }

    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }
}
