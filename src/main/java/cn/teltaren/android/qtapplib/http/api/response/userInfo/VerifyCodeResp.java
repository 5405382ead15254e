/*
 * Empty response type for the verification-code call, with no fields.
 */
package cn.teltaren.android.qtapplib.http.api.response.userInfo;

public class VerifyCodeResp {

}
