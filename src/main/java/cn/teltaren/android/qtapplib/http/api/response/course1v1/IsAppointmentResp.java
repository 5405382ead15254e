/*
 * Holds one int isAppointment value, exposed read-only.
 */
package cn.teltaren.android.qtapplib.http.api.response.course1v1;

public class IsAppointmentResp {

    private int isAppointment;

    public int getIsAppointment() {
        return isAppointment;
    }
}
