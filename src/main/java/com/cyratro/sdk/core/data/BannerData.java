/*
 * Banner description passed between Android components as a Parcelable. It has mutable public
 * fields, and only the CREATOR can run the private Parcel constructor. writeToParcel and that
 * constructor must keep the same field order and the same types, since a Parcel has no field
 * names. For example, a field added to one of them but not the other shifts every read after it.
 * The three enum fields are written by name and read back with valueOf, so they must be non-null
 * before parceling.
 */
package com.cyratro.sdk.core.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyratro.sdk.core.model.BannerLayout;
import com.cyratro.sdk.core.model.BannerType;
import com.cyratro.sdk.util.LinkOpener.AdNetwork;

import java.util.ArrayList;
import java.util.List;

public class BannerData implements Parcelable {
    /**
     * Written with name() and read with valueOf, so a null here makes writeToParcel throw.
     */
    public BannerType type = null;
    public AdNetwork network = null;
    public int id;
    public String status;

    public int campaignId;
    public String guid;

    public int width;
    public int height;

    public String title;

    public String clickUrl;
    public String imageUrl;

    public String html;
    public boolean openUrlsFromHtml = false;
    /**
     * The lists start empty because the Parcel constructor fills them in place with readList
     * instead of assigning them.
     */
    public List<String> externalUrls = new ArrayList<>();

    public int contentWidth;
    public int contentHeight;

    public String description;
    public String buttonOkText;
    public String buttonCancelText;
    public String sdk;
    public String bundle;
    public List<String> trackingPixelUrls = new ArrayList<>();
    public List<String> clickUrls = new ArrayList<>();
    public List<String> closeUrls = new ArrayList<>();
    public int decoratorId;

    public String vast;

    public BannerLayout clickAction;

    /**
     * Reads values in exactly the order writeToParcel writes them; a name that no longer matches
     * an enum constant makes valueOf throw IllegalArgumentException.
     */
    private BannerData(Parcel parcel) {
        this.type = BannerType.valueOf(parcel.readString());
        this.network = AdNetwork.valueOf(parcel.readString());
        this.id = parcel.readInt();
        this.status = parcel.readString();
        this.campaignId = parcel.readInt();
        this.guid = parcel.readString();
        this.width = parcel.readInt();
        this.height = parcel.readInt();
        this.title = parcel.readString();

        this.clickUrl = parcel.readString();
        this.imageUrl = parcel.readString();
        this.html = parcel.readString();
        // The boolean is stored as one byte, and any non-zero value reads back as true.
        this.openUrlsFromHtml = parcel.readByte() != 0;
        // readList appends to the list that already exists, so the list field must be non-null at
        // this point.
        parcel.readList(this.externalUrls, List.class.getClassLoader());
        contentWidth = parcel.readInt();
        contentHeight = parcel.readInt();

        description = parcel.readString();
        buttonOkText = parcel.readString();
        buttonCancelText = parcel.readString();
        sdk = parcel.readString();
        bundle = parcel.readString();
        parcel.readList(this.trackingPixelUrls, List.class.getClassLoader());
        parcel.readList(this.clickUrls, List.class.getClassLoader());
        parcel.readList(this.closeUrls, List.class.getClassLoader());
        decoratorId = parcel.readInt();

        vast = parcel.readString();

        // clickAction is last in both methods; it must be non-null when written, because name() is
        // called on it.
        clickAction = BannerLayout.valueOf(parcel.readString());
    }

    public BannerData() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // String fields may be null because writeString handles null, but the enum fields here
        // must not be.
        dest.writeString(this.type.name());
        dest.writeString(this.network.name());
        dest.writeInt(this.id);
        dest.writeString(this.status);
        dest.writeInt(this.campaignId);
        dest.writeString(this.guid);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeString(this.title);

        dest.writeString(this.clickUrl);
        dest.writeString(this.imageUrl);
        dest.writeString(this.html);
        dest.writeByte((byte) (this.openUrlsFromHtml ? 1 : 0));
        dest.writeList(this.externalUrls);
        dest.writeInt(contentWidth);
        dest.writeInt(contentHeight);
        dest.writeString(description);
        dest.writeString(buttonOkText);
        dest.writeString(buttonCancelText);
        dest.writeString(sdk);
        dest.writeString(bundle);
        dest.writeList(this.trackingPixelUrls);
        dest.writeList(this.clickUrls);
        dest.writeList(this.closeUrls);
        dest.writeInt(decoratorId);

        dest.writeString(vast);

        dest.writeString(this.clickAction.name());
    }

    /**
     * The CREATOR delegates to its own helpers, which build a BannerData from a Parcel or allocate
     * an empty array.
     */
    public static final Creator<BannerData> CREATOR = new Creator<BannerData>() {
        @Override
        public BannerData createFromParcel(Parcel source) {
            return parseParcel(source);
        }

        @Override
        public BannerData[] newArray(int size) {
            return createArray(size);
        }

        public BannerData[] createArray(int size) {
            return new BannerData[size];
        }

        public BannerData parseParcel(Parcel in) {
            return new BannerData(in);
        }
    };
}
