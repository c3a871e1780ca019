package com.prirara.video.music.beat.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One effect set of the Effect panel, as read from assets/cps.json: particle settings and overlay
 * tags that Particle.replace applies to the current beat particle. Drafts keep it as a parcel, so
 * the parcel carries everything.
 */
public class Components implements Parcelable {
    public static final Creator<Components> CREATOR = new Creator<Components>() {
        @Override
        public Components createFromParcel(Parcel in) {
            return new Components(in);
        }

        @Override
        public Components[] newArray(int size) {
            return new Components[size];
        }
    };
    private String name;
    private String icon;
    private List<ParticleData> particles;
    private String[] drawer;
    private boolean bound;

    /**
     * Reads in the order writeToParcel writes.
     */
    protected Components(Parcel in) {
        name = in.readString();
        icon = in.readString();
        particles = in.createTypedArrayList(ParticleData.CREATOR);
        drawer = in.createStringArray();
        bound = in.readByte() != 0;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public List<ParticleData> getParticles() {
        return particles;
    }

    public String[] getDrawer() {
        return drawer;
    }

    public boolean isBound() {
        return bound;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeTypedList(particles);
        dest.writeStringArray(drawer);
        dest.writeByte((byte) (bound ? 1 : 0));
    }
}
