package com.zalmevel.teams.model;

import android.support.annotation.StringRes;
import com.amap.api.location.AMapLocation;
import com.zalmevel.teams.R;
import java.io.Serializable;
import java.util.List;

public class AttendanceTrack implements Serializable, Comparable<AttendanceTrack> {

    private static final long serialVersionUID = 1L;

    private long orderTime;
    private String longitude;
    private String latitude;
    private String address;
    private float speed;
    private float bearing;
    private float accuracy;
    private String adviceMsg;
    private boolean uploaded;
    private AttendanceTrack.AttendInfo.TrackType orbitType;
    private String content;
    private List<AttendanceTrack.AttendInfo> attends;
    private String stopInfo;

    /**
     * A track point of a location fix; null for no fix or a fix at 0,0.
     */
    public static AttendanceTrack fromAMapLocation(AMapLocation location) {
        if (location == null || location.getLatitude() * location.getLongitude() == 0) {
            return null;
        }
        AttendanceTrack track = new AttendanceTrack();
        track.address = location.getAddress();
        track.latitude = String.valueOf(location.getLatitude());
        track.longitude = String.valueOf(location.getLongitude());
        track.speed = location.getSpeed();
        track.bearing = location.getBearing();
        track.accuracy = location.getAccuracy();
        track.orderTime = location.getTime() > 0 ? location.getTime() : System.currentTimeMillis();
        track.adviceMsg = location.getLocationDetail();
        return track;
    }

    /**
     * By time, oldest first.
     */
    @Override
    public int compareTo(AttendanceTrack another) {
        return Long.compare(orderTime, another.orderTime);
    }

    public long getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(long orderTime) {
        this.orderTime = orderTime;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getBearing() {
        return bearing;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public String getAdviceMsg() {
        return adviceMsg;
    }

    public void setAdviceMsg(String adviceMsg) {
        this.adviceMsg = adviceMsg;
    }

    public boolean isUploaded() {
        return uploaded;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }

    public AttendanceTrack.AttendInfo.TrackType getOrbitType() {
        return orbitType;
    }

    public String getContent() {
        return content;
    }

    public List<AttendanceTrack.AttendInfo> getAttends() {
        return attends;
    }

    public String getStopInfo() {
        return stopInfo;
    }

    public static class AttendInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        private String type;
        private String addTime;

        public String getType() {
            return type;
        }

        public String getAddTime() {
            return addTime;
        }

        public enum TrackType {
            noneOrbit(R.string.attend_track_type_noneorbit),
            move(R.string.attend_track_type_move),
            report(R.string.attend_track_type_report),
            start(R.string.attend_track_type_start),
            pass(R.string.attend_track_type_pass),
            end(R.string.attend_track_type_end),
            checkin(R.string.attend_track_type_checkin),
            checkout(R.string.attend_track_type_checkout),
            oattend(R.string.attend_track_type_oattend),
            attend(R.string.attend_track_type_attend),
            stop(R.string.attend_track_type_stop);

            @StringRes
            private final int displayName;

            TrackType(@StringRes int displayName) {
                this.displayName = displayName;
            }

            @StringRes
            public int getDisplayName() {
                return displayName;
            }
        }
    }
}
