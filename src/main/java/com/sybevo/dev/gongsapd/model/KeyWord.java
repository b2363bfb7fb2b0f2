/*
 * Parcelable search keyword holding its text, an idx that defaults to "" and a mode that defaults
 * to "0". writeToParcel writes text, mode, idx in that order and the Parcel constructor reads them
 * back in the same order. Two keywords are equal when their texts match, whatever their idx or
 * mode.
 */
package com.sybevo.dev.gongsapd.model;

import android.os.Parcel;
import android.os.Parcelable;

public class KeyWord implements Parcelable {
    private String text;
    private String idx="";
    private String mode="0";

    public static final Creator<KeyWord> CREATOR = new Creator<KeyWord>() {
        @Override
        public KeyWord createFromParcel(Parcel in) {
            return new KeyWord(in);
        }

        @Override
        public KeyWord[] newArray(int size) {
            return new KeyWord[size];
        }
    };

    public KeyWord(String text){
        this.text = text;
    }

    public KeyWord(String text,String idx,String mode){
        this.text = text;
        this.idx = idx;
        this.mode = mode;
    }

    /**
     * Reads must follow the write order exactly; swapping them would exchange mode and idx.
     */
    public KeyWord(Parcel in){
        text = in.readString();
        mode = in.readString();
        idx = in.readString();
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getIdx() {
        return idx;
    }

    public void setIdx(String idx) {
        this.idx = idx;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeString(mode);
        dest.writeString(idx);
    }

    @Override
    public boolean equals(Object obj) {
        if(obj == null) return false;
        else if(obj instanceof KeyWord){
            // Only text is compared, so the same word with a different idx or mode counts as
            // equal; a null text on this object throws NullPointerException.
            return ((KeyWord) this).getText().equals(((KeyWord) obj).getText());
        }else return false;
    }
}
