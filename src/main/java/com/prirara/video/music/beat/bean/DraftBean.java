/*
 * Holds a saved editing draft and carries it across Parcel boundaries. The draft consists of
 * rhythm items, a duration, particle and component settings, a music path with four positions, a
 * filter, a ratio string, blur and background colour. writeToParcel writes a version number first
 * and then every field in a fixed order. The Parcel constructor reads the version and, if it is at
 * least VERSION, reads the fields back in that same order. Particle and Components travel as
 * nested parcelables, and the rhythm items travel as a typed RhythmBean list.
 */
package com.prirara.video.music.beat.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DraftBean implements Parcelable {
    /**
     * Written as the first int of every parcel. Reads are positional, so any change to the field
     * layout needs a matching change in both the constructor and writeToParcel; this number is
     * what lets the reader tell layouts apart.
     */
    public static final int VERSION = 1;
    public static final Creator<DraftBean> CREATOR = new Creator<DraftBean>() {
        @Override
        public DraftBean createFromParcel(Parcel in) {
            return new DraftBean(in);
        }

        @Override
        public DraftBean[] newArray(int size) {
            return new DraftBean[size];
        }
    };
    private List<RhythmBean> rhythmBeans;
    private int duration;
    private Particle particle;
    private Components components;

    /**
     * The music path and its four int positions are only stored and parcelled here, with no checks
     * between start, end and duration.
     */
    private String musicPath;
    private int musicPosition;
    private int musicDuration;
    private int musicStart;
    private int musicEnd;

    private int filterType;

    private String ratio;
    private int blur;
    private int backgroundColor;

    public DraftBean() {
    }

    /**
     * A version below VERSION, for example 0, skips every read and leaves the list and objects
     * null and all ints 0. A higher version is still read with the current layout.
     */
    protected DraftBean(Parcel in) {
        int version = in.readInt();
        if (version >= VERSION) {
            // A null list written by writeTypedList comes back as null here, not as an empty list.
            this.rhythmBeans = in.createTypedArrayList(RhythmBean.CREATOR);
            this.duration = in.readInt();
            // The class loaders let the nested Particle and Components be rebuilt through their
            // own CREATORs.
            this.particle = in.readParcelable(Particle.class.getClassLoader());
            this.components = in.readParcelable(Components.class.getClassLoader());
            this.musicPath = in.readString();
            this.musicPosition = in.readInt();
            this.musicDuration = in.readInt();
            this.musicStart = in.readInt();
            this.musicEnd = in.readInt();
            this.filterType = in.readInt();
            this.ratio = in.readString();
            this.blur = in.readInt();
            this.backgroundColor = in.readInt();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getBlur() {
        return blur;
    }

    public Components getComponents() {
        return components;
    }

    public int getDuration() {
        return duration;
    }

    public int getFilterType() {
        return filterType;
    }

    public int getMusicDuration() {
        return musicDuration;
    }

    public int getMusicEnd() {
        return musicEnd;
    }

    public String getMusicPath() {
        return musicPath;
    }

    public int getMusicPosition() {
        return musicPosition;
    }

    public int getMusicStart() {
        return musicStart;
    }

    public Particle getParticle() {
        return particle;
    }

    public String getRatio() {
        return ratio;
    }

    public List<RhythmBean> getRhythmBeans() {
        return rhythmBeans;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBlur(int blur) {
        this.blur = blur;
    }

    public void setComponents(Components components) {
        this.components = components;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    public void setMusicDuration(int musicDuration) {
        this.musicDuration = musicDuration;
    }

    public void setMusicEnd(int musicEnd) {
        this.musicEnd = musicEnd;
    }

    public void setMusicPath(String musicPath) {
        this.musicPath = musicPath;
    }

    public void setMusicPosition(int musicPosition) {
        this.musicPosition = musicPosition;
    }

    public void setMusicStart(int musicStart) {
        this.musicStart = musicStart;
    }

    public void setParticle(Particle particle) {
        this.particle = particle;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public void setRhythmBeans(List<RhythmBean> rhythmBeans) {
        this.rhythmBeans = rhythmBeans;
    }

    /**
     * The order here must match the Parcel constructor field for field: rhythm list, duration,
     * particle, components, the five music values, filter, ratio, blur, background colour.
     * Inserting a field on only one side shifts every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(VERSION);
        dest.writeTypedList(this.rhythmBeans);
        dest.writeInt(this.duration);
        dest.writeParcelable(this.particle, flags);
        dest.writeParcelable(this.components, flags);
        dest.writeString(this.musicPath);
        dest.writeInt(this.musicPosition);
        dest.writeInt(this.musicDuration);
        dest.writeInt(this.musicStart);
        dest.writeInt(this.musicEnd);
        dest.writeInt(this.filterType);
        dest.writeString(this.ratio);
        dest.writeInt(this.blur);
        dest.writeInt(this.backgroundColor);
    }

}
