/*
 * Profile data staged when a user edits their info: nickname, sex, phone, head image, qq, and
 * code-and-name pairs for province, city, school and grade. Unlike most request classes here it
 * has both getters and setters, so a screen can read back what it has staged before sending. The
 * accessors do no checks and set no defaults, so unset ints read as 0 and unset strings as null.
 */
package cn.teltaren.android.qtapplib.http.api.request.userInfo;

public class ProfileReq {

    private int type;
    private String nickname;
    /**
     * Province, city, school and grade each come as a separate code and name. The setters are
     * independent and nothing here keeps a code matched to its name, so a caller that changes one
     * side must set the other itself.
     */
    private String provinceCode;
    private String provinceName;
    private String cityCode;
    private String cityName;
    /**
     * sex and type are plain ints passed through unchanged; this class gives their values no
     * meaning.
     */
    private int sex;
    private String phone;
    private String headImage;
    private String qq;
    private String schoolCode;
    private String schoolName;
    private String gradeCode;
    private String gradeName;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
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

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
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
}
