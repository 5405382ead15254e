/*
 * Schedule detail fields that can be passed between Android components as a Parcelable. The Parcel
 * constructor reads sketchId, title, price, courseType and startTime in exactly the order
 * writeToParcel writes them. Adding or reordering a field means changing both methods the same
 * way, or values land in the wrong fields.
 */
package cn.teltaren.android.qtapplib.http.api.response.schedule;

import android.os.Parcel;
import android.os.Parcelable;

public class OTMScheduleDetailDto implements Parcelable {

    private String sketchId;
    private String title;
    private String price;
    private int courseType;
    private long startTime;

    public OTMScheduleDetailDto() {
    }

    protected OTMScheduleDetailDto(Parcel in) {
        sketchId = in.readString();
        title = in.readString();
        price = in.readString();
        courseType = in.readInt();
        startTime = in.readLong();
    }

    /**
     * CREATOR is the static field the Parcelable contract requires for rebuilding instances and
     * arrays from a Parcel.
     */
    public static final Creator<OTMScheduleDetailDto> CREATOR = new Creator<OTMScheduleDetailDto>() {
        @Override
        public OTMScheduleDetailDto createFromParcel(Parcel in) {
            return new OTMScheduleDetailDto(in);
        }

        @Override
        public OTMScheduleDetailDto[] newArray(int size) {
            return new OTMScheduleDetailDto[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sketchId);
        dest.writeString(title);
        dest.writeString(price);
        dest.writeInt(courseType);
        dest.writeLong(startTime);
    }
}
