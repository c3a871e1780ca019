/*
 * Describes a transition attached to a clip: a time window, a raw resource id in frag, an icon
 * resource, a type and a progress value. isDrawTime checks a draw time against the window and
 * stores the answer in onDraw. setProgress(long) turns a time inside the window into a fraction
 * capped at 1. Instances are Parcelable, and the nested TransType enum is written by its ordinal.
 */
package com.prirara.video.music.beat.bean;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

public class TransRes implements Parcelable {

    /**
     * Not written to or read from the parcel, so a recreated instance has it null.
     */
    private Rect transRect;
    private float startTime;
    private float endTime;
    private int frag;
    private String transBitmapKey;
    private boolean onDraw;
    private float progress;
    private int selectIconRes;
    private TransType transType;

    /**
     * Must read in the same order that writeToParcel writes; onDraw travels as one byte, and any
     * nonzero value means true.
     */
    protected TransRes(Parcel in) {
        startTime = in.readFloat();
        endTime = in.readFloat();
        frag = in.readInt();
        transBitmapKey = in.readString();
        onDraw = in.readByte() != 0;
        progress = in.readFloat();
        selectIconRes = in.readInt();
        transType = in.readParcelable(TransType.class.getClassLoader());
    }

    public static final Creator<TransRes> CREATOR = new Creator<TransRes>() {
        @Override
        public TransRes createFromParcel(Parcel in) {
            return new TransRes(in);
        }

        @Override
        public TransRes[] newArray(int size) {
            return new TransRes[size];
        }
    };

    public TransRes() {

    }

    /**
     * Written by ordinal, so reordering or inserting constants changes how earlier parcels are
     * read back. An ordinal outside the range throws ArrayIndexOutOfBoundsException.
     */
    public enum TransType implements Parcelable{
        NO_TRANS,
        FILTER;

        public static final Creator<TransType> CREATOR = new Creator<TransType>() {
            @Override
            public TransType createFromParcel(Parcel in) {
                return TransType.values()[in.readInt()];
            }

            @Override
            public TransType[] newArray(int size) {
                return new TransType[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(ordinal());
        }
    }

    public Rect getTransRect() {
        return transRect;
    }

    public void setTransRect(Rect transRect) {
        this.transRect = transRect;
    }

    public float getStartTime() {
        return startTime;
    }

    public void setStartTime(float startTime) {
        this.startTime = startTime;
    }

    public float getEndTime() {
        return endTime;
    }

    public int getFrag() {
        return frag;
    }

    public void setEndTime(float endTime) {
        this.endTime = endTime;
    }

    public void setFrag(int frag) {
        this.frag = frag;
    }

    public String getTransBitmapKey() {
        return transBitmapKey;
    }

    public void setTransBitmapKey(String transBitmapKey) {
        this.transBitmapKey = transBitmapKey;
    }

    public boolean isDrawTime(long drawTime) {
        // Both ends of the window count, and only FILTER qualifies, so a NO_TRANS or null type
        // always gives false. For example, a window from 1000 to 1500 with drawTime 1500 gives
        // true. The result also overwrites onDraw, which isOnDraw then reports.
        onDraw = (drawTime >= getStartTime() && drawTime <= getEndTime()) && transType == TransType.FILTER;
        return onDraw;
    }

    public boolean isOnDraw() {
        return onDraw;
    }

    public void setProgress(long drawTime) {
        // Example: start 1000, end 1550 and drawTime 1250 give 250 / 500 = 0.5. The value reaches
        // 1 at 1500, which is 50 before the end, and the cap holds it at 1 after that. Times
        // before the start give negative values, which are kept.
        progress = (drawTime - getStartTime()) / (getEndTime() - getStartTime() - 50);
        if(progress > 1){
            progress = 1;
        }
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public float getProgress() {
        return progress;
    }

    public void setOnDraw(boolean onDraw) {
        this.onDraw = onDraw;
    }

    public int getSelectIconRes() {
        return selectIconRes;
    }

    public void setSelectIconRes(int selectIconRes) {
        this.selectIconRes = selectIconRes;
    }

    public void setTransType(TransType transType) {
        this.transType = transType;
    }

    public TransType getTransType() {
        return transType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(startTime);
        dest.writeFloat(endTime);
        dest.writeInt(frag);
        dest.writeString(transBitmapKey);
        dest.writeByte((byte) (onDraw ? 1 : 0));
        dest.writeFloat(progress);
        dest.writeInt(selectIconRes);
        // A null transType is written as a null Parcelable and read back as null.
        dest.writeParcelable(transType, flags);
    }
}
