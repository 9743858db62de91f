package com.norteren.dadedynasty.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a launch asks the RN host to do, passed from SplashActivity (and the IM kick-out) to
 * BusinessActivity/BuildActivity under Constants.INTENT_EXTRA_ACTION.
 * <ul>
 *     <li>action: "ACTION_OPEN_PAGE" (open data) or "ACTION_LOGIN" (show the login page);</li>
 *     <li>data: the page to open, a WakeUpData JSON, a push payload or an ad route;</li>
 *     <li>from: where the request came from, e.g. "FROM_PUSH" or "FROM_AD"; null otherwise.</li>
 * </ul>
 */
public class ExtraAction implements Parcelable {

    private String action;
    private String data;
    private String from;

    public ExtraAction() {
    }

    protected ExtraAction(Parcel in) {
        action = in.readString();
        data = in.readString();
        from = in.readString();
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(action);
        dest.writeString(data);
        dest.writeString(from);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ExtraAction> CREATOR = new Creator<ExtraAction>() {
        @Override
        public ExtraAction createFromParcel(Parcel in) {
            return new ExtraAction(in);
        }

        @Override
        public ExtraAction[] newArray(int size) {
            return new ExtraAction[size];
        }
    };

    @Override
    public String toString() {
        return "ExtraAction{action='" + action + "', data='" + data + "', from='" + from + "'}";
    }
}
