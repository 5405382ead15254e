/*
 * An order for a course, passed between Android components as a Parcelable: writeToParcel writes
 * the eight fields and the Parcel constructor reads them back. Only type can be changed after
 * creation.
 */
package cn.teltaren.android.qtapplib.bean.schedule;

import android.os.Parcel;
import android.os.Parcelable;

public class CourseOrderBean implements Parcelable {

    private String orderId;
    private String courseId;
    private String courseName;
    private String teacherName;
    private String price;
    private long orderTime;
    private int type;
    private int courseType;

    public CourseOrderBean() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A new field must go at the
     * same spot in both, or every later value is read into the wrong field.
     */
    protected CourseOrderBean(Parcel in) {
        orderId = in.readString();
        courseId = in.readString();
        courseName = in.readString();
        teacherName = in.readString();
        price = in.readString();
        orderTime = in.readLong();
        type = in.readInt();
        courseType = in.readInt();
    }

    /**
     * Used by Android to rebuild instances from a Parcel and to make arrays of them of a given
     * size.
     */
    public static final Creator<CourseOrderBean> CREATOR = new Creator<CourseOrderBean>() {
        @Override
        public CourseOrderBean createFromParcel(Parcel in) {
            return new CourseOrderBean(in);
        }

        @Override
        public CourseOrderBean[] newArray(int size) {
            return new CourseOrderBean[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        dest.writeString(courseId);
        dest.writeString(courseName);
        dest.writeString(teacherName);
        dest.writeString(price);
        dest.writeLong(orderTime);
        dest.writeInt(type);
        dest.writeInt(courseType);
    }

    public String getOrderId() {
        return orderId;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getPrice() {
        return price;
    }

    public long getOrderTime() {
        return orderTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCourseType() {
        return courseType;
    }
}
