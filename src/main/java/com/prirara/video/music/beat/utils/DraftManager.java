/*
 * Persists Parcelable drafts in the app cache directory. A draft is marshalled to Parcel bytes,
 * Base64-encoded and written as a text file named after the draft, and its name is added to a JSON
 * list kept in preferences. readDraft reverses the file step and returns a Parcel positioned at
 * its start, which the caller reads back with the matching creator.
 */
package com.prirara.video.music.beat.utils;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Base64;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import org.nordavia.lib.prefs.PreferencesUtil;

public class DraftManager {

    /**
     * Absolute path of the cache subdirectory draft. Draft files are written directly inside it
     * under their names.
     */
    String draftDir;

    private static DraftManager instance;

    public DraftManager() {
        this.draftDir = new File(Utils.getApp().getCacheDir(), "draft").getAbsolutePath();
    }

    /**
     * Creates the directory if it is missing and returns whether it then exists as a directory;
     * any exception yields false. mkdirs also creates draftDir itself, the parent that the draft
     * files are written into.
     */
    private boolean ensureDraftDir() {
        try {
            File dir = new File(draftDir + File.separator + "draft");
            if (!dir.exists()) {
                return dir.mkdirs();
            }
            return dir.isDirectory();
        } catch (Exception e) {
        }
        return false;
    }

    public static DraftManager getInstance() {
        if (instance == null) {
            synchronized (DraftManager.class) {
                instance = new DraftManager();
            }
        }
        return instance;
    }


    /**
     * Writes the object's fields into a pooled Parcel and copies out its raw bytes. The Parcel is
     * recycled before returning, so only the byte array survives.
     */
    private byte[] parcelToBytes(Parcelable parcelable) {
        Parcel data = Parcel.obtain();
        data.setDataPosition(0);
        parcelable.writeToParcel(data, 0);
        byte[] bytes = data.marshall();
        data.recycle();
        return bytes;
    }


    /**
     * The returned Parcel comes from the pool and is not recycled here, so the caller owns it.
     */
    private Parcel bytesToParcel(byte[] bytes) {
        Parcel data = Parcel.obtain();
        data.unmarshall(bytes, 0, bytes.length);
        // unmarshall leaves the position at the end of the data, so it is rewound before anything
        // is read.
        data.setDataPosition(0);
        return data;
    }


    /**
     * Returns null if the file is missing or unreadable (the IOException is printed) or if it is
     * empty. Joining the lines without their breaks restores the unwrapped Base64 text, which
     * decodes the same.
     */
    public Parcel readDraft(String name) {
        BufferedReader reader = null;
        InputStreamReader isReader = null;

        Parcel parcel = null;
        try {
            StringBuilder data = new StringBuilder();

            FileInputStream inputStream = new FileInputStream(draftDir + File.separator + name);
            isReader = new InputStreamReader(inputStream);

            reader = new BufferedReader(isReader);

            String line;
            while ((line = reader.readLine()) != null) {
                data.append(line);
            }

            String base64 = data.toString();
            if (!TextUtils.isEmpty(base64)) {
                parcel = bytesToParcel(Base64.decode(base64, Base64.DEFAULT));
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return parcel;
    }


    /**
     * Does nothing if parcelable or context is null, name is empty, or ensureDraftDir fails; an
     * existing file with the same name is overwritten. If encoding or writing the file fails, the
     * name list is left as it was.
     */
    public void saveDraft(final Context context, final Parcelable parcelable, String name) {
        if (parcelable == null || context == null || TextUtils.isEmpty(name) || !ensureDraftDir()) {
            return;
        }

        BufferedWriter writer = null;
        try {
            // Base64.DEFAULT wraps the output into lines, and readDraft strips those breaks again
            // when it joins lines.
            String data = Base64.encodeToString(parcelToBytes(parcelable), Base64.DEFAULT);

            FileOutputStream outputStream = new FileOutputStream(draftDir + File.separator + name);
            OutputStreamWriter osWriter = new OutputStreamWriter(outputStream);

            writer = new BufferedWriter(osWriter);
            writer.write(data);
            writer.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // Returning here skips the name-list update, but the finally block still closes the
            // writer first.
            return;
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The name list is updated only once the file above was written.
        try {
            // Reads the JSON name list written by this method or by saveDraftList, which use the
            // same preference arguments. An empty value means no drafts are listed yet.
            String jsonDraftlist = PreferencesUtil.getString(context, "draft_file", "draft_file");
            List<String> draftList = new ArrayList<String>();
            if (!TextUtils.isEmpty(jsonDraftlist)) {
                draftList = new Gson().fromJson(jsonDraftlist, new TypeToken<ArrayList<String>>() {
                }.getType());
            }
            // Saving a name that is already listed leaves it in its place instead of adding a
            // duplicate, so re-saving a draft does not reorder the list.
            int position = draftList.indexOf(name);
            if (position != -1) {
                draftList.set(position, name);
            } else {
                draftList.add(name);
            }
            PreferencesUtil.putString(context, "draft_file", "draft_file", new Gson().toJson(draftList, new TypeToken<ArrayList<String>>() {
            }.getType()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the whole stored name list without touching any draft files. A null list or context
     * is ignored, and so is any exception.
     */
    public void saveDraftList(ArrayList<String> list, Context context) {
        try {
            if (list == null || context == null) {
                return;
            }
            PreferencesUtil.putString(context, "draft_file", "draft_file", new Gson().toJson(list, new TypeToken<ArrayList<String>>() {
            }.getType()));
        } catch (Exception e) {
        }
    }
}
