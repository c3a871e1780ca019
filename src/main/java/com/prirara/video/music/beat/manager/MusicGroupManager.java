/*
 * Holds the music groups fetched from the server and serves them by position. loadGroups gets a
 * MusicApi from NetworkClient's Retrofit and enqueues the request. A background executor sorts
 * each non-empty response batch and appends it to the shared list, and only then is the callback
 * posted to the main thread. So the groups from a load are in place before its onLoaded runs.
 * getGroups exposes that same live list, not a copy.
 */
package com.prirara.video.music.beat.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.prirara.video.music.beat.bean.MusicGroupBean;
import com.prirara.video.music.beat.bean.MusicResponse;
import com.prirara.video.music.beat.interfaces.MusicApi;
import com.prirara.video.music.beat.utils.AppExecutors;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MusicGroupManager {
    private final List<MusicGroupBean> groups = new ArrayList<>();

    private static MusicGroupManager instance;

    public static MusicGroupManager getInstance() {
        if (instance == null) {
            synchronized (MusicGroupManager.class) {
                if (instance == null) {
                    instance = new MusicGroupManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null instead of throwing for an index outside the list, for example -1 or any value
     * at or above getGroupCount.
     */
    public MusicGroupBean getGroup(int position) {
        try {
            return groups.get(position);
        } catch (Exception e) {
            return null;
        }
    }

    public List<MusicGroupBean> getGroups() {
        return groups;
    }

    public int getGroupCount() {
        return groups.size();
    }

    /**
     * onLoaded is called exactly once per call, on the main thread: when the API cannot be
     * created, on failure, or after the response is handled. Groups are appended to the list.
     */
    public void loadGroups(Context context, final LoadCallback callback) {
        // Stays null if Retrofit cannot be built, because getRetrofit then returns null and create
        // on it throws; that case ends in the early callback below.
        MusicApi musicApi = null;
        try {
            musicApi = NetworkClient.getInstance(context).getRetrofit().create(MusicApi.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (musicApi == null) {
            callback.onLoaded();
            return;
        }
        Call<MusicResponse> musicResponseCall = musicApi.fetchGroupAudio();
        musicResponseCall.enqueue(new Callback<MusicResponse>() {
            @Override
            public void onResponse(Call<MusicResponse> call, final Response<MusicResponse> response) {
                // The body is handled on a background executor; onLoaded is handed to the main
                // thread.
                AppExecutors.Background.getExecutor().execute(() -> {
                    if (response.body() != null) {
                        MusicResponse musicResponse = response.body();
                        if (musicResponse.getData() != null && musicResponse.getData().size() > 0) {
                            List<MusicGroupBean> data = musicResponse.getData();
                            // Uses MusicGroupBean's natural ordering and sorts this batch only.
                            // Earlier groups stay ahead of it because each load appends rather
                            // than replaces, so loading twice lists every group twice.
                            Collections.sort(data);
                            MusicGroupManager.this.groups.addAll(data);
                        }
                    }
                    new Handler(Looper.getMainLooper()).post(callback::onLoaded);
                });
            }

            @Override
            public void onFailure(Call<MusicResponse> call, Throwable t) {
                // A failed request leaves the list unchanged.
                new Handler(Looper.getMainLooper()).post(callback::onLoaded);
            }
        });
    }

    /**
     * Takes no arguments; the result can only be seen by reading the group list.
     */
    public interface LoadCallback {
        void onLoaded();
    }

}
