package com.prirara.video.music.beat.store.gif;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.CacheDiskStaticUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.miribex.libuiinstalens.xlbsticker.onlinestore.RsaUtils;
import com.prirara.video.music.beat.manager.ServerAddress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class GifMaterialRemote {
    private final String TAG = GifMaterialRemote.class.getName();
    private static GifMaterialRemote singleton;
    private MutableLiveData<List<GIFGroupBean>> remoteGroups;
    private volatile boolean isLoading;
    private int maxRequestTimes = 3;
    private int requestTimes = 0;
    private final Context mContext;
    private static final String REMOTE_URL = "https://m1.server.example/V2/VideoEditorPro/getGroupGifs";

    private GifMaterialRemote(Context context) {
        this.mContext = context;
        this.remoteGroups = new MutableLiveData<>();

        isLoading = true;
        // Use the cached response if it was saved less than a day ago.
        if (SPStaticUtils.contains(REMOTE_URL) && (System.currentTimeMillis() - SPStaticUtils.getLong(REMOTE_URL)) < 24 * 60 * 60 * 1000) {
            ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<List<GIFGroupBean>>() {
                @Override
                public List<GIFGroupBean> doInBackground() throws Exception {
                    String data = CacheDiskStaticUtils.getString(REMOTE_URL);
                    GIFResponse response = new Gson().fromJson(data, GIFResponse.class);
                    List<GIFGroupBean> gifGroupBeans = response.getData();
                    if (gifGroupBeans != null && gifGroupBeans.size() > 0) {
                        return gifGroupBeans;
                    } else {
                        throw new Exception("data empty");
                    }
                }

                @Override
                public void onSuccess(List<GIFGroupBean> result) {

                    remoteGroups.postValue(result);
                    isLoading = false;
                }

                @Override
                public void onFail(Throwable t) {
                    LogUtils.eTag(TAG, t.getMessage());
                    requestNetWork();
                }
            });
        } else {
            requestNetWork();
        }
    }

    public static GifMaterialRemote getInstance(Context context) {
        if (singleton == null) {
            synchronized (GifMaterialRemote.class) {
                if (singleton == null) {
                    singleton = new GifMaterialRemote(context.getApplicationContext());
                }
            }
        }
        return singleton;
    }

    public void init() {
    }

    private void requestNetWork() {
        requestTimes++;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("statue", 2);
            jsonObject.put("package", "com.video.test");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String result = null;
        try {
            result = RsaUtils.encrypt(jsonObject.toString(), "" +
                    "" +
                    "" +
                    "" +
                    "" +
                    "" +
                    "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<>();
        map.put("data", result);
        OkHttpUtils.postAsync(ServerAddress.of(REMOTE_URL), map, new OkHttpUtils.ResponseCallback() {
            @Override
            public void onFailure(Request request, Exception e) {
                Log.i("fdasbdasfcx", String.valueOf(e.getMessage()));
                LogUtils.eTag(TAG, requestTimes + " ---  error:" + e.getMessage());

                if (requestTimes >= maxRequestTimes) {
                    remoteGroups.postValue(new ArrayList<GIFGroupBean>());
                    isLoading = false;
                    requestTimes = 0;
                } else {
                    requestNetWork();
                }

            }

            @Override
            public void onResponse(String result) {
                Log.i("fdasbdasfcx", result);

                GIFResponse response = null;
                try {
                    response = new Gson().fromJson(result, GIFResponse.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // An empty or unreadable body counts as an empty list.
                List<GIFGroupBean> gifGroupBeans = response == null ? null : response.getData();
                if (gifGroupBeans != null && gifGroupBeans.size() > 0) {

                    SPStaticUtils.put(REMOTE_URL, System.currentTimeMillis());
                    CacheDiskStaticUtils.put(REMOTE_URL, result);
                } else {
                    if (gifGroupBeans == null) {
                        gifGroupBeans = new ArrayList<>();
                    }
                }
                Log.i("fdasbdasfcx", "postValue:   " + gifGroupBeans.size());
                remoteGroups.postValue(gifGroupBeans);
                requestTimes = 0;
                isLoading = false;
            }
        });

    }

    public void notifyRemoteRefresh() {
        remoteGroups.setValue(remoteGroups.getValue());
    }

    public LiveData<List<GIFGroupBean>> getRemoteGroups() {
        return remoteGroups;
    }
}
