/*
 * Describes one screenshot entry: its preview, its thumbnail preview and the owning app id. It
 * implements Parcelable so it can be passed in Android Bundles and Intents, and Serializable for
 * Java serialization. The only constructor reads from a Parcel. writeToParcel must write the
 * fields in the same order that constructor reads them: preview, thumb_preview, then app_id.
 */
package com.yunos.tv.appincrementsdk.net.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ShotViewBean implements Parcelable, Serializable {
    private String preview;
    private String thumb_preview;
    private int app_id;

    /**
     * The reads here must mirror writeToParcel exactly; reordering either side would put strings
     * and the int into the wrong fields.
     */
    protected ShotViewBean(Parcel in) {
        preview = in.readString();
        thumb_preview = in.readString();
        app_id = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(preview);
        dest.writeString(thumb_preview);
        dest.writeInt(app_id);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the bean carries no file descriptors.
        return 0;
    }

    /**
     * Android's Parcelable mechanism finds this public static field by the name CREATOR and
     * rebuilds each bean through the Parcel constructor.
     */
    public static final Creator<ShotViewBean> CREATOR = new Creator<ShotViewBean>() {
        @Override
        public ShotViewBean createFromParcel(Parcel in) {
            return new ShotViewBean(in);
        }

        @Override
        public ShotViewBean[] newArray(int size) {
            return new ShotViewBean[size];
        }
    };

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public String getThumbPreview() {
        return thumb_preview;
    }

    public void setThumbPreview(String thumbPreview) {
        this.thumb_preview = thumbPreview;
    }

    public int getApp_id() {
        return app_id;
    }

    public void setApp_id(int app_id) {
        this.app_id = app_id;
    }


    @Override
    public String toString() {
        return "ShotViewBean{" +
                "preview='" + preview + '\'' +
                ", thumb_preview='" + thumb_preview + '\'' +
                ", app_id=" + app_id +
                '}';
    }
}
