package com.rennevio.imagepicker.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picked or pickable image. Two images are equal when their paths are equal, so an image
 * keeps its selection when the same file is listed again (e.g. in another folder view).
 */
public class Image implements Parcelable {

    private final long id;
    private final String name;
    private final String path;

    /**
     * @param id   MediaStore id, or 0 when only the path is known (e.g. a camera picture)
     * @param name File name to show
     * @param path Absolute file path
     */
    public Image(long id, String name, String path) {
        this.id = id;
        this.name = name;
        this.path = path;
    }

    protected Image(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.path = in.readString();
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Image)) {
            return false;
        }
        Image other = (Image) o;
        return path == null ? other.path == null : path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }

    @Override
    public String toString() {
        return "Image{id=" + id + ", name=" + name + ", path=" + path + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(path);
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel source) {
            return new Image(source);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
