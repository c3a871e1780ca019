/*
 * Carries a sticker image's path, position, size and time range across Android Parcels. The
 * constructor reads fields in the same order writeToParcel writes them: path, x, y, startTime,
 * endTime, width, height; a change to one side needs the same change to the other. Start and end
 * default to -1.0 and the position and size to 0.
 */
package com.prirara.video.music.beat.rhythm.view.sticker;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoImage implements Parcelable{
    public String path;

    public int x = 0;
    public int y = 0;
    public float startTime = -1.0f;
    public float endTime = -1.0f;
    public int width = 0;
    public int height = 0;

    public static final Creator<VideoImage> CREATOR = new Creator<VideoImage>() {
        @Override
        public VideoImage createFromParcel(Parcel in) {
            return new VideoImage(in);
        }

        @Override
        public VideoImage[] newArray(int size) {
            return new VideoImage[size];
        }
    };

    public VideoImage() {
    }

    /**
     * The read order must match writeToParcel exactly, or values land in the wrong fields.
     */
    protected VideoImage(Parcel in) {
        path = in.readString();
        x = in.readInt();
        y = in.readInt();
        startTime = in.readFloat();
        endTime = in.readFloat();
        width = in.readInt();
        height = in.readInt();
    }

    @Override
    public String toString() {
        // Puts every field in one line of text for logging.
        return "Sticker:" + path + " ST:" + startTime + " ET:" + endTime + " x:" + x + " y:" + y + " w:" + width + " h:" + height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeInt(x);
        dest.writeInt(y);
        dest.writeFloat(startTime);
        dest.writeFloat(endTime);
        dest.writeInt(width);
        dest.writeInt(height);
    }
}
