/*
 * Parameters for completing a user's profile: two int codes, type and completeType, plus openId,
 * province, city, gradeId, realname and schoolCode strings. The class has setters only, so a
 * caller fills it field by field and hands it on as request data. Unset ints stay 0 and unset
 * strings stay null.
 */
package cn.teltaren.android.qtapplib.http.api.request.userInfo;

public class CompleteUserInfoReq {

    private int type;
    private String openId;
    private String province;
    private String city;
    private String gradeId;
    private String realname;
    private String schoolCode;
    private int completeType;

    public void setType(int type) {
        this.type = type;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public void setSchoolCode(String schoolCode) {
        this.schoolCode = schoolCode;
    }

    public void setCompleteType(int completeType) {
        this.completeType = completeType;
    }
}
