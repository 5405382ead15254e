/*
 * Declares the account, profile, balance and upload requests that BaseApiService's Retrofit turns
 * into calls. Each posts to a path under the base URL and answers with a ResponseT, whose bizData
 * Gson parses into the declared type. Requests made for a signed-in user carry its token in the
 * token header, while the others, such as login, registration and the lookup lists, send only the
 * body. upload is the only multipart request, and every other method sends a BaseRequestT as JSON.
 */
package cn.teltaren.android.qtapplib.http.api;

import com.squareup.okhttp.RequestBody;

import java.util.ArrayList;
import java.util.Map;

import cn.teltaren.android.qtapplib.bean.NoticeBean;
import cn.teltaren.android.qtapplib.bean.PushMessageBean;
import cn.teltaren.android.qtapplib.bean.baseData.ProvinceBean;
import cn.teltaren.android.qtapplib.bean.baseData.SectionMixBean;
import cn.teltaren.android.qtapplib.bean.userInfo.PhoneBean;
import cn.teltaren.android.qtapplib.bean.userInfo.ServerTime;
import cn.teltaren.android.qtapplib.http.api.request.BaseReq;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.balance.PayLogsReq;
import cn.teltaren.android.qtapplib.http.api.request.focusTea.FocusTeaReq;
import cn.teltaren.android.qtapplib.http.api.request.userInfo.ChangePwdReq;
import cn.teltaren.android.qtapplib.http.api.request.userInfo.CompleteUserInfoReq;
import cn.teltaren.android.qtapplib.http.api.request.userInfo.PhoneReq;
import cn.teltaren.android.qtapplib.http.api.request.userInfo.ProfileReq;
import cn.teltaren.android.qtapplib.http.api.request.userInfo.ThirdBindPhoneReq;
import cn.teltaren.android.qtapplib.http.api.request.userInfo.VerifyCodeReq;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;
import cn.teltaren.android.qtapplib.http.api.response.balance.MyBalanceResp;
import cn.teltaren.android.qtapplib.http.api.response.balance.PayLogsResp;
import cn.teltaren.android.qtapplib.http.api.response.focusTea.FocusTeaResp;
import cn.teltaren.android.qtapplib.http.api.response.upDownload.UploadFileResp;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.FuntionIntroResp;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.JoinClassroomResp;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.StudyInfoResp;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.SysServiceResp;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.ThirdBindPhoneResp;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.UserDetailResp;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.UserInfoResp;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.VerifyCodeResp;
import cn.thinkjoy.common.protocol.ResponseT;
import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.Header;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;

/**
 * 用户相关接口
 */
public interface UserInfoApi {

    /**
     * getTime, getVerifyCode and isExist carry no token, so they can be sent before anyone signs
     * in.
     */
    @POST("user/getTime")
    Call<ResponseT<ServerTime>> getTime(@Body BaseRequestT<BaseReq> req);

    @POST("user/getVerifyCode")
    Call<ResponseT<VerifyCodeResp>> getVerifyCode(@Body BaseRequestT<VerifyCodeReq> req);

    @POST("user/isExist")
    Call<ResponseT<PhoneBean>> isExist(@Body BaseRequestT<PhoneReq> req);

    @POST("user/bindPhone")
    Call<ResponseT<ThirdBindPhoneResp>> bindPhone(@Header("token") String token, @Body BaseRequestT<ThirdBindPhoneReq> req);

    @POST("user/changeProfile")
    Call<ResponseT<BaseResp>> changeProfile(@Header("token") String token, @Body BaseRequestT<ProfileReq> req);

    @POST("user/completeUserInfo")
    Call<ResponseT<BaseResp>> completeUserInfo(@Header("token") String token, @Body BaseRequestT<CompleteUserInfoReq> req);

    /**
     * SwitchAccountController calls this with a stored identity's access token, to check the token
     * and load its UserDetailResp.
     */
    @POST("user/userDetail")
    Call<ResponseT<UserDetailResp>> userDetail(@Header("token") String token, @Body BaseRequestT<BaseReq> req);

    @POST("user/changePwd")
    Call<ResponseT<BaseResp>> changePwd(@Header("token") String token, @Body BaseRequestT<ChangePwdReq> req);

    @POST("user/intro")
    Call<ResponseT<FuntionIntroResp>> intro(@Header("token") String token, @Body BaseRequestT<BaseReq> req);

    @POST("user/sysService")
    Call<ResponseT<SysServiceResp>> sysService(@Header("token") String token, @Body BaseRequestT<BaseReq> req);

    @POST("user/getMyBalance")
    Call<ResponseT<MyBalanceResp>> getMyBalance(@Header("token") String token, @Body BaseRequestT<BaseReq> req);

    @POST("user/getPayLogs")
    Call<ResponseT<PayLogsResp>> getPayLogs(@Header("token") String token, @Body BaseRequestT<PayLogsReq> req);

    @POST("user/teafollow")
    Call<ResponseT<FocusTeaResp>> teafollow(@Header("token") String token, @Body BaseRequestT<FocusTeaReq> req);

    @POST("user/studyInfo")
    Call<ResponseT<StudyInfoResp>> studyInfo(@Header("token") String token, @Body BaseRequestT<BaseReq> req);

    /**
     * loginByPassword, loginBySmsCode and register all return UserInfoResp. Its items list holds
     * the identities that SwitchAccountController picks from by index.
     */
    @POST("user/loginByPassword")
    Call<ResponseT<UserInfoResp>> loginByPassword(@Body BaseRequestT<Map<String, String>> req);

    @POST("user/loginBySmsCode")
    Call<ResponseT<UserInfoResp>> loginBySmsCode(@Body BaseRequestT<Map<String, String>> req);

    @POST("user/register")
    Call<ResponseT<UserInfoResp>> register(@Body BaseRequestT<Map<String, String>> req);

    @POST("user/resetPassword")
    Call<ResponseT<BaseResp>> resetPassword(@Body BaseRequestT<Map<String, String>> req);

    @POST("user/joinClassroom")
    Call<ResponseT<JoinClassroomResp>> joinClassroom(@Body BaseRequestT<Map<String, String>> req);

    @POST("user/termsUrl")
    Call<ResponseT<String>> termsUrl(@Body BaseRequestT<Map<String, String>> req);

    /**
     * List answers are declared as ArrayList so that Gson builds that class for bizData. schools
     * yields one string-to-string map per entry.
     */
    @POST("user/sections")
    Call<ResponseT<ArrayList<SectionMixBean>>> sections(@Body BaseRequestT<Map<String, String>> req);

    @POST("user/provinces")
    Call<ResponseT<ArrayList<ProvinceBean>>> provinces(@Body BaseRequestT<Map<String, String>> req);

    @POST("user/schools")
    Call<ResponseT<ArrayList<Map<String, String>>>> schools(@Body BaseRequestT<Map<String, String>> req);

    /**
     * notice and pushMessages take a token plus a free-form map of string parameters.
     */
    @POST("user/notice")
    Call<ResponseT<NoticeBean>> notice(@Header("token") String token, @Body BaseRequestT<Map<String, String>> req);

    @POST("user/pushMessages")
    Call<ResponseT<ArrayList<PushMessageBean>>> pushMessages(@Header("token") String token, @Body BaseRequestT<Map<String, String>> req);

    /**
     * A multipart form in which each Part becomes one form field, typed by the RequestBody the
     * caller builds. The file part's name carries a quoted filename, so the header reads
     * name="file"; filename="image.jpg", and the server sees an upload named image.jpg whatever
     * the source file is called. bizData is parsed into UploadFileResp.FileEntity.
     */
    @Multipart
    @POST("file/upload")
    Call<ResponseT<UploadFileResp.FileEntity>> upload(@Header("token") String token, @Part("uid") RequestBody uid,
                                                      @Part("type") RequestBody type,
                                                      @Part("file\"; filename=\"image.jpg") RequestBody file);
}
