package com.melravan.api.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 瓦片图类。
 */
public final class Tile implements Parcelable {

    /**
     * 该常量的用途请参考 Parcelable。
     */
    public static final Parcelable.Creator<Tile> CREATOR = new Parcelable.Creator<Tile>() {
        @Override
        public Tile createFromParcel(Parcel source) {
            // Read order must match writeToParcel exactly: version, width, height, data.
            int version = source.readInt();
            int width = source.readInt();
            int height = source.readInt();
            byte[] data = source.createByteArray();
            return new Tile(version, width, height, data);
        }

        @Override
        public Tile[] newArray(int size) {
            return new Tile[size];
        }
    };

    /**
     * Not exposed. The public constructor always sets it to 1.
     */
    private final int version;
    /**
     * 瓦片图的宽度。
     */
    public final int width;
    /**
     * 瓦片图的高度。
     */
    public final int height;
    /**
     * 瓦片图的编码后数据。
     */
    public final byte[] data;

    /**
     * 构造 Tile 实例。
     * @param version 图片版本。默认 Tile 用1
     * @param width 图片宽度，单位像素
     * @param height 图片高度，单位像素
     * @param data 图片数据
     */
    private Tile(int version, int width, int height, byte[] data) {
        this.version = version;
        this.width = width;
        this.height = height;
        // The array is stored by reference. The fields are final, but the bytes can still be
        // changed through either reference.
        this.data = data;
    }

    public Tile(int width, int height, byte[] data) {
        this(1, width, height, data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 将此项的内容写入 Parcel 对象。
     *
     * @param dest 要写入的 Parcel 对象。
     * @param flags 包含附加标志的位掩码。
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel format. Change it together with createFromParcel.
        dest.writeInt(this.version);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        // Parcel writes a null array as length -1 and createByteArray reads it back as null, so
        // NO_TILE survives the round trip.
        dest.writeByteArray(this.data);
    }
}
