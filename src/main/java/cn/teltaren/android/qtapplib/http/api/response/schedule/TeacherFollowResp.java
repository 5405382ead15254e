/*
 * Empty response type for the follow call; it carries no fields.
 */
package cn.teltaren.android.qtapplib.http.api.response.schedule;

public class TeacherFollowResp {

}
