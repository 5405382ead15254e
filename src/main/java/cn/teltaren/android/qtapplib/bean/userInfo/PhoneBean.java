/*
 * Has one public int flag, isExist, read and written directly with no accessors.
 */
package cn.teltaren.android.qtapplib.bean.userInfo;

public class PhoneBean {

    public int isExist;
}
