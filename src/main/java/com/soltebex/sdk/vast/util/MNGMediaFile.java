/*
 * Reads one media file entry from an XML node: its width, height, MIME type, media URL, and
 * whether its apiFramework attribute is "VPAID". isUsable then decides whether the file can be
 * played. The Parcel form carries these values but not the XML node.
 */
package com.soltebex.sdk.vast.util;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Node;

public class MNGMediaFile extends VastElement implements Parcelable {

    private Integer width;
    private Integer height;
    private String mediaUrl;
    private String type;
    private boolean vpaid = false;

    private static final List<String> supportedMimeTypes = Arrays.asList(
            "video/mp4",
            "video/3gpp",
            "application/javascript"
    );

    public MNGMediaFile(Node rootNode) {
        super(rootNode);
        width = getIntAttribute(rootNode, "width");
        height = getIntAttribute(rootNode, "height");
        type = getAttributeValue(rootNode, "type");
        mediaUrl = getNodeText(rootNode);
        // Only the exact, case-sensitive value "VPAID" sets the flag; a missing attribute or
        // "vpaid" leaves it false.
        if(getAttributeValue(rootNode, "apiFramework") != null && getAttributeValue(rootNode, "apiFramework").equals("VPAID")){
            vpaid = true;
        }
    }

    public Integer getWidth() {
        return width;
    }

    public Integer getHeight() {
        return height;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    /**
     * All conditions must hold. For example, type "video/webm", or a width of 0, makes the file
     * unusable even with a valid URL.
     */
    public boolean isUsable() {
        return supportedMimeTypes.contains(type)
                && !TextUtils.isEmpty(mediaUrl)
                && width != null
                && height != null
                && width > 0
                && height > 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isVpaid(){
        return vpaid;
    }

    @Override
    public String toString() {
        return "MNGMediaFile [mWidthDP=" + width
                + ", mHeightDP=" + height
                + ", mMediaUrl=" + mediaUrl
                + ", mType="+ type +"]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used because width and height are boxed and may be null; readValue
        // restores null or the Integer.
        dest.writeValue(this.width);
        dest.writeValue(this.height);
        dest.writeString(this.mediaUrl);
        dest.writeString(this.type);
        dest.writeByte(this.vpaid ? (byte) 1 : (byte) 0);
    }

    protected MNGMediaFile(Parcel in) {
        // A parceled media file has no XML node, so the base class is given null.
        super(null);
        this.width = (Integer) in.readValue(Integer.class.getClassLoader());
        this.height = (Integer) in.readValue(Integer.class.getClassLoader());
        this.mediaUrl = in.readString();
        this.type = in.readString();
        this.vpaid = in.readByte() != 0;
    }

    public static final Parcelable.Creator<MNGMediaFile> CREATOR = new Parcelable.Creator<MNGMediaFile>() {
        @Override
        public MNGMediaFile createFromParcel(Parcel source) {
            return new MNGMediaFile(source);
        }

        @Override
        public MNGMediaFile[] newArray(int size) {
            return new MNGMediaFile[size];
        }
    };
}
