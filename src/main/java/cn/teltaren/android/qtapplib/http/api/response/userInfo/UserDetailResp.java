/*
 * Full user profile as returned by the server: identity fields (uid, name, nickname, head image),
 * two phone fields, and province, area, school and grade each as a code and a name. It also holds
 * qq, the ints role, sex and level, and a Bind3rdInfo. The class has getters only, so values come
 * in from outside; unset strings read as null and ints as 0.
 */
package cn.teltaren.android.qtapplib.http.api.response.userInfo;

import cn.teltaren.android.qtapplib.bean.userInfo.Bind3rdInfo;

public class UserDetailResp {

    private String uid;
    private String name;
    private String nickname;
    private String headImg;
    /**
     * mobile and phone are separate fields with separate getters, and nothing in this class
     * relates one to the other.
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
    private int role;
    private int sex;
    private int level;
    private Bind3rdInfo bind3rdInfo;

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPhone() {
        return phone;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getSchoolCode() {
        return schoolCode;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getGradeCode() {
        return gradeCode;
    }

    public String getGradeName() {
        return gradeName;
    }

    public String getQq() {
        return qq;
    }

    public int getRole() {
        return role;
    }

    public int getSex() {
        return sex;
    }

    public int getLevel() {
        return level;
    }

    public Bind3rdInfo getBind3rdInfo() {
        return bind3rdInfo;
    }
}
