/*
 * Describes a particle effect preset. It holds a list of ParticleData emitters, an array of drawer
 * names, a display name, an icon, a particle name, a group and a bound flag. replace combines the
 * preset with a Components object into a new Particle, and the bound flag decides whether the
 * component's data or the preset's own data wins for each field. equals and hashCode cover all
 * seven fields, while the parcel form carries the strings, the drawer array and the bound flag.
 */
package com.prirara.video.music.beat.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.prirara.video.music.beat.interfaces.GroupNameProvider;

import java.util.Arrays;
import java.util.List;

public class Particle implements GroupNameProvider, Parcelable {
    public static final Creator<Particle> CREATOR = new Creator<Particle>() {
        @Override
        public Particle createFromParcel(Parcel in) {
            return new Particle(in);
        }

        @Override
        public Particle[] newArray(int size) {
            return new Particle[size];
        }
    };
    private List<ParticleData> particles;

    private String[] drawer;
    private String name;
    private String icon;
    private String particleName;
    private String groupName;
    /**
     * Picks which branch replace takes for this preset.
     */
    private boolean bound = false;

    public Particle() {
    }

    protected Particle(Parcel in) {
        this.drawer = in.createStringArray();
        this.name = in.readString();
        this.icon = in.readString();
        this.particleName = in.readString();
        this.groupName = in.readString();
        this.bound = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses an exact class check, so a subclass instance never equals a Particle.
        if (o == null || Particle.class != o.getClass()) return false;

        Particle particle = (Particle) o;

        if (bound != particle.bound) return false;
        if (particles != null ? !particles.equals(particle.particles) : particle.particles != null)
            return false;
        // Arrays.equals compares drawer contents, and two null arrays count as equal.
        if (!Arrays.equals(drawer, particle.drawer)) return false;
        if (name != null ? !name.equals(particle.name) : particle.name != null) return false;
        if (icon != null ? !icon.equals(particle.icon) : particle.icon != null) return false;
        if (particleName != null ? !particleName.equals(particle.particleName) : particle.particleName != null)
            return false;
        return groupName != null ? groupName.equals(particle.groupName) : particle.groupName == null;
    }

    public String[] getDrawer() {
        return drawer;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getParticleName() {
        return particleName;
    }

    public List<ParticleData> getParticles() {
        return particles;
    }

    @Override
    public String groupName() {
        return groupName;
    }

    @Override
    public int hashCode() {
        // Mixes the same fields that equals checks, using the usual 31 multiplier, so equal
        // particles hash alike.
        int result = particles != null ? particles.hashCode() : 0;
        result = 31 * result + Arrays.hashCode(drawer);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (icon != null ? icon.hashCode() : 0);
        result = 31 * result + (particleName != null ? particleName.hashCode() : 0);
        result = 31 * result + (groupName != null ? groupName.hashCode() : 0);
        result = 31 * result + (bound ? 1 : 0);
        return result;
    }

    public boolean isBound() {
        return bound;
    }

    /**
     * Builds a new Particle and leaves this one unchanged. Icon, name and group always come from
     * this preset. With null components the result has only those three fields set, and bound is
     * false.
     */
    public Particle replace(Components components) {
        Particle replace = new Particle();
        replace.icon = this.icon;
        replace.name = this.name;
        replace.groupName = this.groupName;
        if (components != null) {
            replace.particleName = components.getName();
            // A bound preset takes the component's particles and drawer as they are, and the
            // result's bound flag comes from the component, unless the component has no particles.
            if (bound) {
                replace.particles = components.getParticles();
                replace.drawer = components.getDrawer();
                // Fallback when the component has no particles: keep this preset's particles and
                // put this preset's first drawer in front of the component's drawers. Example:
                // this drawer {"a","b"} with component drawer {"x","y"} gives {"a","x","y"}. If
                // either array is null or empty, the component's drawer is kept unchanged, even if
                // it is null. The result stays bound.
                if (replace.particles == null) {
                    replace.particles = particles;
                    // keep this particle's first drawer in front of the component's drawers
                    if (this.drawer != null && replace.drawer != null && this.drawer.length > 0 && replace.drawer.length > 0) {
                        String[] merge = new String[replace.drawer.length + 1];
                        merge[0] = this.drawer[0];
                        System.arraycopy(replace.drawer, 0, merge, 1, replace.drawer.length);
                        replace.drawer = merge;
                    }
                    replace.bound = true;
                    return replace;
                }
            } else {
                // An unbound preset takes particles and drawer each from the component when the
                // component has one, and otherwise from this preset.
                replace.particles = components.getParticles() != null ? components.getParticles() : particles;
                replace.drawer = components.getDrawer() != null ? components.getDrawer() : drawer;
            }
            replace.bound = components.isBound();
        }
        return replace;
    }

    public void setBound(boolean bound) {
        this.bound = bound;
    }

    public void setDrawer(String[] drawer) {
        this.drawer = drawer;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParticleName(String particleName) {
        this.particleName = particleName;
    }

    public void setParticles(List<ParticleData> particles) {
        this.particles = particles;
    }

    /**
     * Must mirror the Parcel constructor's order: drawer, name, icon, particleName, groupName,
     * then bound as one byte.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(this.drawer);
        dest.writeString(this.name);
        dest.writeString(this.icon);
        dest.writeString(this.particleName);
        dest.writeString(this.groupName);
        dest.writeByte((byte) (this.bound ? 1 : 0));
    }
}
