/*
 * Holds the settings of one particle emitter: two strings (particle and bitmap), rotation speed,
 * point size and size range, count per time and time interval, a speed array, rows and cols, a
 * circle position and radius, a count, a name and a position flag. Its only declared constructor
 * rebuilds an instance from a Parcel, reading the sixteen fields in the order writeToParcel writes
 * them, and the setters then adjust values. equals and hashCode compare and mix every field.
 * Particle's list comparison relies on them.
 */
package com.prirara.video.music.beat.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class ParticleData implements Parcelable {

    public static final Creator<ParticleData> CREATOR = new Creator<ParticleData>() {
        @Override
        public ParticleData createFromParcel(Parcel in) {
            return new ParticleData(in);
        }

        @Override
        public ParticleData[] newArray(int size) {
            return new ParticleData[size];
        }
    };
    private String particle;
    private String bitmap;
    private float rotateSpeed;
    private float pointSize;
    private float sizeRange;
    private float countPerTime;
    private float timeInterval;
    /**
     * May be null. writeFloatArray and createFloatArray carry a null through as null, and equals
     * compares the contents.
     */
    private float[] speed;
    private int rows;
    private int cols;
    private float circleX;
    private float circleY;
    private float circleR;
    private int count;
    private String name;
    private boolean needParticlePos;

    /**
     * Reads must stay in the exact order of writeToParcel. A mismatch shifts every later value,
     * for example reading a float where an int was written.
     */
    protected ParticleData(Parcel in) {
        this.particle = in.readString();
        this.bitmap = in.readString();
        this.rotateSpeed = in.readFloat();
        this.pointSize = in.readFloat();
        this.sizeRange = in.readFloat();
        this.countPerTime = in.readFloat();
        this.timeInterval = in.readFloat();
        this.speed = in.createFloatArray();
        this.rows = in.readInt();
        this.cols = in.readInt();
        this.circleX = in.readFloat();
        this.circleY = in.readFloat();
        this.circleR = in.readFloat();
        this.count = in.readInt();
        this.name = in.readString();
        this.needParticlePos = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses an exact class check, so a subclass instance never equals a ParticleData.
        if (o == null || ParticleData.class != o.getClass()) return false;

        ParticleData that = (ParticleData) o;

        // Unlike ==, Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, so
        // two emitters holding NaN settings still compare equal.
        if (Float.compare(that.rotateSpeed, rotateSpeed) != 0) return false;
        if (Float.compare(that.pointSize, pointSize) != 0) return false;
        if (Float.compare(that.sizeRange, sizeRange) != 0) return false;
        if (Float.compare(that.countPerTime, countPerTime) != 0) return false;
        if (Float.compare(that.timeInterval, timeInterval) != 0) return false;
        if (rows != that.rows) return false;
        if (cols != that.cols) return false;
        if (Float.compare(that.circleX, circleX) != 0) return false;
        if (Float.compare(that.circleY, circleY) != 0) return false;
        if (Float.compare(that.circleR, circleR) != 0) return false;
        if (count != that.count) return false;
        if (needParticlePos != that.needParticlePos) return false;
        // Strings are compared null-safely: two nulls match, but null and non-null do not.
        if (particle != null ? !particle.equals(that.particle) : that.particle != null)
            return false;
        if (bitmap != null ? !bitmap.equals(that.bitmap) : that.bitmap != null) return false;
        if (!Arrays.equals(speed, that.speed)) return false;
        return name != null ? name.equals(that.name) : that.name == null;
    }

    public String getBitmap() {
        return bitmap;
    }

    public float getCircleR() {
        return circleR;
    }

    public float getCircleX() {
        return circleX;
    }

    public float getCircleY() {
        return circleY;
    }

    public int getCols() {
        return cols;
    }

    public int getCount() {
        return count;
    }

    public float getCountPerTime() {
        return countPerTime;
    }

    public String getName() {
        return name;
    }

    public String getParticle() {
        return particle;
    }

    public float getPointSize() {
        return pointSize;
    }

    public float getRotateSpeed() {
        return rotateSpeed;
    }

    public int getRows() {
        return rows;
    }

    public float getSizeRange() {
        return sizeRange;
    }

    public float[] getSpeed() {
        return speed;
    }

    public float getTimeInterval() {
        return timeInterval;
    }

    @Override
    public int hashCode() {
        // Mixes every field that equals checks in the 31-multiplier pattern, so equal objects
        // share a hash.
        int result = particle != null ? particle.hashCode() : 0;
        result = 31 * result + (bitmap != null ? bitmap.hashCode() : 0);
        // -0.0f != +0.0f is false, so both zeros add 0 here even though equals tells them apart;
        // the two zeros then share a hash, which hashCode allows. Any other value adds its raw
        // bits, for example 1.0f adds 1065353216 before the next multiply.
        result = 31 * result + (rotateSpeed != +0.0f ? Float.floatToIntBits(rotateSpeed) : 0);
        result = 31 * result + (pointSize != +0.0f ? Float.floatToIntBits(pointSize) : 0);
        result = 31 * result + (sizeRange != +0.0f ? Float.floatToIntBits(sizeRange) : 0);
        result = 31 * result + (countPerTime != +0.0f ? Float.floatToIntBits(countPerTime) : 0);
        result = 31 * result + (timeInterval != +0.0f ? Float.floatToIntBits(timeInterval) : 0);
        // Arrays.hashCode gives 0 for a null array and a content-based hash otherwise, in line
        // with the Arrays.equals check above.
        result = 31 * result + Arrays.hashCode(speed);
        result = 31 * result + rows;
        result = 31 * result + cols;
        result = 31 * result + (circleX != +0.0f ? Float.floatToIntBits(circleX) : 0);
        result = 31 * result + (circleY != +0.0f ? Float.floatToIntBits(circleY) : 0);
        result = 31 * result + (circleR != +0.0f ? Float.floatToIntBits(circleR) : 0);
        result = 31 * result + count;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (needParticlePos ? 1 : 0);
        return result;
    }

    public boolean isNeedParticlePos() {
        return needParticlePos;
    }

    public void setBitmap(String bitmap) {
        this.bitmap = bitmap;
    }

    public void setCircleR(float circleR) {
        this.circleR = circleR;
    }

    public void setCircleX(float circleX) {
        this.circleX = circleX;
    }

    public void setCircleY(float circleY) {
        this.circleY = circleY;
    }

    public void setCols(int cols) {
        this.cols = cols;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCountPerTime(float countPerTime) {
        this.countPerTime = countPerTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNeedParticlePos(boolean needParticlePos) {
        this.needParticlePos = needParticlePos;
    }

    public void setParticle(String particle) {
        this.particle = particle;
    }

    public void setPointSize(float pointSize) {
        this.pointSize = pointSize;
    }

    public void setRotateSpeed(float rotateSpeed) {
        this.rotateSpeed = rotateSpeed;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public void setSizeRange(float sizeRange) {
        this.sizeRange = sizeRange;
    }

    public void setSpeed(float[] speed) {
        this.speed = speed;
    }

    public void setTimeInterval(float timeInterval) {
        this.timeInterval = timeInterval;
    }

    /**
     * The order is two strings, five floats, the speed array, rows and cols, three circle floats,
     * count, name, then the flag as one byte.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.particle);
        dest.writeString(this.bitmap);
        dest.writeFloat(this.rotateSpeed);
        dest.writeFloat(this.pointSize);
        dest.writeFloat(this.sizeRange);
        dest.writeFloat(this.countPerTime);
        dest.writeFloat(this.timeInterval);
        dest.writeFloatArray(this.speed);
        dest.writeInt(this.rows);
        dest.writeInt(this.cols);
        dest.writeFloat(this.circleX);
        dest.writeFloat(this.circleY);
        dest.writeFloat(this.circleR);
        dest.writeInt(this.count);
        dest.writeString(this.name);
        dest.writeByte((byte) (this.needParticlePos ? 1 : 0));
    }
}
