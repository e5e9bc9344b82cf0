/*
 * Holds video options as integers and strings, with defaults of autoplay on, audio muted, blur on,
 * radius 15 and opacity 0. It converts them for BlurredVideoView by comparing the integer flags to
 * 1 and parsing the numeric strings to floats. It is Parcelable, and writes and reads its five
 * fields in the same order.
 */
package com.soltebex.sdk.video;

import android.os.Parcel;
import android.os.Parcelable;

public class MNGVideoSettings implements Parcelable {

    // Auto play
    private Integer autoplay = 1;
    // Audio settings
    private String audio = "muted";
    // Blur background
    private Integer blur = 1;
    // Blur radius
    private String radius = "15";
    // Background overlay opacity
    private String opacity = "0";

    public MNGVideoSettings(){

    }

    public void setAutoplay(Integer autoplay){
        this.autoplay = autoplay;
    }

    public void setAudio(String audio){
        this.audio = audio;
    }

    /**
     * Any value other than 1, such as 0 or 2, means off.
     */
    public boolean isAutoplay() {
        return autoplay == 1;
    }

    public String getAudio() {
        return audio;
    }

    public void setBlur(Integer blur) {
        this.blur = blur;
    }

    public void setRadius(String radius) {
        this.radius = radius;
    }

    public void setOpacity(String opacity) {
        this.opacity = opacity;
    }

    public boolean isBlur(){
        return this.blur == 1;
    }

    /**
     * Text that is not a number gives 0; for example, "12.5" gives 12.5 and "abc" gives 0. The
     * result is used as the RenderScript blur radius.
     */
    public float getRadius(){
        float radiusFloat = 0;
        try {
             radiusFloat = Float.valueOf(this.radius);
        } catch (NumberFormatException e){
            // Ignore
        }
        return radiusFloat;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parsed the same way. The result is the overlay alpha, so "0.4" puts a 40% black layer over
     * the blurred frame.
     */
    public float getOpacity() {
        float opacityFloat = 0;
        try {
            opacityFloat = Float.valueOf(this.opacity);
        } catch (NumberFormatException e){
            // Ignore
        }
        return opacityFloat;
    }

    @Override
    public String toString() {
        return "VideoSettings{" +
                "Autoplay=" + autoplay +
                ", Audio='" + audio + '\'' +
                ", Blur=" + blur +
                ", Radius='" + radius + '\'' +
                ", Opacity='" + opacity + '\'' +
                '}';
    }

    /*
        Parcelable related implementation
     */

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor. writeValue also carries a null
        // Integer.
        dest.writeValue(this.autoplay);
        dest.writeString(this.audio);
        dest.writeValue(this.blur);
        dest.writeString(this.radius);
        dest.writeString(this.opacity);
    }

    protected MNGVideoSettings(Parcel in) {
        // Reads the fields back in exactly the order writeToParcel wrote them.
        this.autoplay = (Integer) in.readValue(Integer.class.getClassLoader());
        this.audio = in.readString();
        this.blur = (Integer) in.readValue(Integer.class.getClassLoader());
        this.radius = in.readString();
        this.opacity = in.readString();
    }

    public static final Parcelable.Creator<MNGVideoSettings> CREATOR = new Parcelable.Creator<MNGVideoSettings>() {
        @Override
        public MNGVideoSettings createFromParcel(Parcel source) {
            return new MNGVideoSettings(source);
        }

        @Override
        public MNGVideoSettings[] newArray(int size) {
            return new MNGVideoSettings[size];
        }
    };
}
