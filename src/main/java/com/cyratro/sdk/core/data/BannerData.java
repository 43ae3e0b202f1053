package com.cyratro.sdk.core.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyratro.sdk.core.model.BannerLayout;
import com.cyratro.sdk.core.model.BannerType;
import com.cyratro.sdk.util.LinkOpener.AdNetwork;

import java.util.ArrayList;
import java.util.List;

public class BannerData implements Parcelable {
    public BannerType type = null;
    public AdNetwork network = null;
    public int weight;
    public String name;

    public int priority;
    // image
    public String imageUrl;

    public int width;
    public int height;

    public String adId;

    public String clickUrl;
    public String landingUrl;

    public String html;
    public boolean enabled = false;
    public List<String> trackingUrls = new ArrayList<>();

    public int delay;
    public int duration;

    public String title;
    public String body;
    public String ctaText;
    public String footer;
    public String iconUrl;
    public List<String> clickUrls = new ArrayList<>();
    public List<String> startUrls = new ArrayList<>();
    public List<String> endUrls = new ArrayList<>();
    public int timeout;

    public String tag;

    public BannerLayout layout;

    private BannerData(Parcel parcel) {
        this.type = BannerType.valueOf(parcel.readString());
        this.network = AdNetwork.valueOf(parcel.readString());
        this.weight = parcel.readInt();
        this.name = parcel.readString();
        this.priority = parcel.readInt();
        this.imageUrl = parcel.readString();
        this.width = parcel.readInt();
        this.height = parcel.readInt();
        this.adId = parcel.readString();

        this.clickUrl = parcel.readString();
        this.landingUrl = parcel.readString();
        this.html = parcel.readString();
        this.enabled = parcel.readByte() != 0;
        parcel.readList(this.trackingUrls, List.class.getClassLoader());
        delay = parcel.readInt();
        duration = parcel.readInt();

        title = parcel.readString();
        body = parcel.readString();
        ctaText = parcel.readString();
        footer = parcel.readString();
        iconUrl = parcel.readString();
        parcel.readList(this.clickUrls, List.class.getClassLoader());
        parcel.readList(this.startUrls, List.class.getClassLoader());
        parcel.readList(this.endUrls, List.class.getClassLoader());
        timeout = parcel.readInt();

        tag = parcel.readString();

        layout = BannerLayout.valueOf(parcel.readString());
    }

    public BannerData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type.name());
        dest.writeString(this.network.name());
        dest.writeInt(this.weight);
        dest.writeString(this.name);
        dest.writeInt(this.priority);
        dest.writeString(this.imageUrl);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeString(this.adId);

        dest.writeString(this.clickUrl);
        dest.writeString(this.landingUrl);
        dest.writeString(this.html);
        dest.writeByte((byte) (this.enabled ? 1 : 0));
        dest.writeList(this.trackingUrls);
        dest.writeInt(delay);
        dest.writeInt(duration);
        dest.writeString(title);
        dest.writeString(body);
        dest.writeString(ctaText);
        dest.writeString(footer);
        dest.writeString(iconUrl);
        dest.writeList(this.clickUrls);
        dest.writeList(this.startUrls);
        dest.writeList(this.endUrls);
        dest.writeInt(timeout);

        dest.writeString(tag);

        dest.writeString(this.layout.name());
    }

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
