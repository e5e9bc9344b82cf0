/*
 * Describes a companion creative as a URL plus a resource type, creative type and size in dp. The
 * create factory builds one only for static image resources of a supported MIME type and returns
 * null otherwise. Enums are parceled by ordinal, with -1 standing for null.
 */
package com.soltebex.sdk.vast.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.List;

public class MNGResource implements Parcelable {

    /**
     * Both enums are written to Parcels by ordinal, so reordering their constants changes how
     * existing parceled values are read back.
     */
    public enum ResourceType {
        STATIC_RESOURCE
    }

    public enum CreativeType {
        IMAGE
    }

    private String url;
    private ResourceType type;
    private CreativeType creativeType;
    private int width;
    private int height;

    private static final List<String> supportedImageTypes = Arrays.asList(
            "image/jpeg",
            "image/png",
            "image/gif"
    );

    public MNGResource(String resource, ResourceType type, CreativeType creativeType, int widthDp, int heightDp) {
        this.url = resource;
        this.type = type;
        this.creativeType = creativeType;
        this.width = widthDp;
        this.height = heightDp;
    }

    /**
     * Static factory method for MNGResource class. It creates resources based on
     * a {@link VastStaticResource} object, {@link ResourceType} at given size.
     *
     * @param vastResource {@link VastStaticResource} object.
     * @param type         {@link ResourceType} object.
     * @param widthDp      Width of the resource in dp.
     * @param heightDp     Height of the resource in dp.
     * @return A {@link MNGResource} object if the attributes of {@link VastStaticResource}
     * has been correctly passed as parameters, <code>null</code> otherwise.
     */
    public static  MNGResource create(VastStaticResource vastResource, ResourceType type, int widthDp, int heightDp) {
        // vastResource must not be null, since it is dereferenced before any check.
        String resource = vastResource.getResourceUrl();
        String creativeType= vastResource.getCreativeType();
        MNGResource created = null;
        // For example, a static resource whose creative type is "image/png" gives an IMAGE
        // resource, while "image/svg+xml" or a null URL gives null.
        if (type == ResourceType.STATIC_RESOURCE
                && resource != null
                && creativeType != null
                && supportedImageTypes.contains(creativeType)) {
            // The MIME type itself is not kept; every accepted image is recorded only as
            // CreativeType.IMAGE.
            created = new MNGResource(resource, type, CreativeType.IMAGE, widthDp, heightDp);
        }
        return created;
    }

    public String getUrl() {
        return url;
    }

    public ResourceType getType() {
        return type;
    }

    public CreativeType getCreativeType() {
        return creativeType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "MNGResource [mResource=" + url
                + ", mType=" + type
                + ", mCreativeType=" + creativeType
                + ", mWidthDP=" + width
                + ", mHeightDP=" + height
                + "]";
    }

    protected MNGResource(Parcel in) {
        this.url = in.readString();
        int tmpMType = in.readInt();
        // -1 marks a null enum written by writeToParcel; any other value is used as an index into
        // values().
        this.type = tmpMType == -1 ? null : ResourceType.values()[tmpMType];
        int tmpMCreativeType = in.readInt();
        this.creativeType = tmpMCreativeType == -1 ? null : CreativeType.values()[tmpMCreativeType];
        this.width = in.readInt();
        this.height = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here (URL, type, creative type, width, height) must match the Parcel
        // constructor exactly.
        dest.writeString(this.url);
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeInt(this.creativeType == null ? -1 : this.creativeType.ordinal());
        dest.writeInt(this.width);
        dest.writeInt(this.height);
    }

    public static final Parcelable.Creator<MNGResource> CREATOR = new Parcelable.Creator<MNGResource>() {
        @Override
        public MNGResource createFromParcel(Parcel source) {
            return new MNGResource(source);
        }

        @Override
        public MNGResource[] newArray(int size) {
            return new MNGResource[size];
        }
    };
}
