/*
 * Declares the course and schedule requests that BaseApiService's Retrofit turns into calls. Every
 * method posts a BaseRequestT body to a path under the base URL and gets a ResponseT back, whose
 * bizData Gson parses into the declared type. Most of them send the user's token in the token
 * header, but courseDetail and classroomId send none.
 */
package cn.teltaren.android.qtapplib.http.api;

import java.util.Map;

import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.schedule.CourseDyncListReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.CourseIntroduceReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.CourserOrderReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.OTMScheduleReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.TeacherFollowReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.TeacherInfoIdReq;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.CourseDetailResp;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.IsAppointmentResp;
import cn.teltaren.android.qtapplib.http.api.response.schedule.CourseOrderListResp;
import cn.teltaren.android.qtapplib.http.api.response.schedule.OTMScheduleDetailDto;
import cn.teltaren.android.qtapplib.http.api.response.schedule.SketchListResp;
import cn.teltaren.android.qtapplib.http.api.response.schedule.TeacherFollowResp;
import cn.teltaren.android.qtapplib.http.api.response.schedule.TeacherInfoResp;
import cn.thinkjoy.common.protocol.ResponseT;
import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.Header;
import retrofit.http.POST;

/**
 * 课程相关接口
 */
public interface ScheduleApi {

    /**
     * Each method returns a Call that has not been sent. Nothing reaches the server until the Call
     * is executed or enqueued, for example with a ResultCallBackContext.
     */
    @POST("schedule/courseOrderList")
    Call<ResponseT<CourseOrderListResp>> courseOrderList(@Header("token") String token, @Body BaseRequestT<CourserOrderReq> req);

    @POST("schedule/getOTMDetail")
    Call<ResponseT<OTMScheduleDetailDto>> getOTMDetail(@Header("token") String token, @Body BaseRequestT<CourseIntroduceReq> req);

    /**
     * getOTMStuList and getCourseDyncList both answer with SketchListResp.
     */
    @POST("schedule/getOTMStuList")
    Call<ResponseT<SketchListResp>> getOTMStuList(@Header("token") String token, @Body BaseRequestT<OTMScheduleReq> req);

    @POST("schedule/getCourseDyncList")
    Call<ResponseT<SketchListResp>> getCourseDyncList(@Header("token") String token, @Body BaseRequestT<CourseDyncListReq> req);

    @POST("schedule/teacherInfo")
    Call<ResponseT<TeacherInfoResp>> teacherInfo(@Header("token") String token, @Body BaseRequestT<TeacherInfoIdReq> req);

    @POST("schedule/teacherFollow")
    Call<ResponseT<TeacherFollowResp>> teacherFollow(@Header("token") String token, @Body BaseRequestT<TeacherFollowReq> req);

    /**
     * Sent without a token header, so any identifying data has to travel in the parameter map.
     */
    @POST("schedule/courseDetail")
    Call<ResponseT<CourseDetailResp>> courseDetail(@Body BaseRequestT<Map<String, String>> req);

    /**
     * bizData here is a plain string, so Gson reads it as a JSON string value.
     */
    @POST("schedule/classroomId")
    Call<ResponseT<String>> classroomId(@Body BaseRequestT<Map<String, String>> req);

    /**
     * Course1V1ApiImpl.isAppointment calls this with an empty parameter map.
     */
    @POST("schedule/isAppointment")
    Call<ResponseT<IsAppointmentResp>> isAppointment(@Header("token") String token, @Body BaseRequestT<Map<String, String>> req);
}
