/*
 * A user's profile as one mutable object: identity, names, avatar, contact numbers, location and
 * school codes with their names, grade, int codes such as role and sex, tokens and a third-party
 * binding. Every field has a getter and a setter. The class does not keep each code in step with
 * its name, so a caller that changes one must set the other too.
 */
package cn.teltaren.android.qtapplib.bean.userInfo;

public class UserInfoBean {

    /**
     * uid is a String, while agoraUId is a separate long id; each is set on its own.
     */
    private String uid;
    private String name;
    private String nickname;
    private String headImg;
    /**
     * mobile and phone are separate fields; nothing here copies one into the other.
     */
    private String mobile;
    private String phone;
    private String provinceCode;
    private String provinceName;
    private String areaCode;
    private String areaName;
    private String schoolCode;
    private String schoolName;
    private String gradeCode;
    private String gradeName;
    private String qq;
    /**
     * role, sex and level are int codes that stay 0 when never set; this class checks no meaning
     * for them.
     */
    private int role;
    private int sex;
    private int level;
    /**
     * sectionId defaults to 0 here, while UserRegisterInfo starts and resets its sectionId at -1.
     */
    private int sectionId;
    /**
     * A long, so ids beyond the int range still fit.
     */
    private long agoraUId;
    /**
     * access_token and validToken are held side by side; each is set on its own and either can be
     * null.
     */
    private String access_token;
    private String validToken;
    /**
     * Null until setBind3rdInfo is called; the stored object is the caller's own, so later edits
     * to it show here.
     */
    private Bind3rdInfo bind3rdInfo;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getSchoolCode() {
        return schoolCode;
    }

    public void setSchoolCode(String schoolCode) {
        this.schoolCode = schoolCode;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getGradeCode() {
        return gradeCode;
    }

    public void setGradeCode(String gradeCode) {
        this.gradeCode = gradeCode;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getSectionId() {
        return sectionId;
    }

    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }

    public long getAgoraUId() {
        return agoraUId;
    }

    public void setAgoraUId(long agoraUId) {
        this.agoraUId = agoraUId;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getValidToken() {
        return validToken;
    }

    public void setValidToken(String validToken) {
        this.validToken = validToken;
    }

    public Bind3rdInfo getBind3rdInfo() {
        return bind3rdInfo;
    }

    public void setBind3rdInfo(Bind3rdInfo bind3rdInfo) {
        this.bind3rdInfo = bind3rdInfo;
    }
}
