package com.prirara.video.music.beat.store.gif;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.a0;
import com.blankj.utilcode.util.p;
import com.blankj.utilcode.util.v;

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
        if (v.a(REMOTE_URL) && (System.currentTimeMillis() - v.d(REMOTE_URL)) < 24 * 60 * 60 * 1000) {
            a0.f(new a0.e_2<List<GIFGroupBean>>() {
                @Override
                public List<GIFGroupBean> doInBackground() throws Exception {
                    String data = com.blankj.utilcode.util.f_2.b(REMOTE_URL);
                    GIFResponse response = new d.c.c.f_2().i(data, GIFResponse.class);
                    List<GIFGroupBean> gifGroupBeans = response.getData();
                    if (gifGroupBeans != null && gifGroupBeans.size() > 0) {
                        return gifGroupBeans;
                    } else {
                        throw new Exception("data empty");
                    }
                }

                @Override
                public void onSuccess(List<GIFGroupBean> result) {

                    remoteGroups.l(result);
                    isLoading = false;
                }

                @Override
                public void onFail(Throwable t) {
                    p.k(TAG, t.getMessage());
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
        OkHttpUtils.postAsync(REMOTE_URL, map, new OkHttpUtils.ResponseCallback() {
            @Override
            public void onFailure(Request request, Exception e) {
                Log.i("fdasbdasfcx", e.getMessage());
                p.k(TAG, requestTimes + " ---  error:" + e.getMessage());

                if (requestTimes >= maxRequestTimes) {
                    remoteGroups.l(new ArrayList<GIFGroupBean>());
                    isLoading = false;
                    requestTimes = 0;
                } else {
                    requestNetWork();
                }

            }

            @Override
            public void onResponse(String result) {
                Log.i("fdasbdasfcx", result);

                GIFResponse response = new d.c.c.f_2().i(result, GIFResponse.class);
                List<GIFGroupBean> gifGroupBeans = response.getData();
                if (gifGroupBeans != null && gifGroupBeans.size() > 0) {

                    v.f(REMOTE_URL, System.currentTimeMillis());
                    com.blankj.utilcode.util.f_2.d(REMOTE_URL, result);
                } else {
                    if (gifGroupBeans == null) {
                        gifGroupBeans = new ArrayList<>();
                    }
                }
                Log.i("fdasbdasfcx", "postValue:   " + gifGroupBeans.size());
                remoteGroups.l(gifGroupBeans);
                requestTimes = 0;
                isLoading = false;
            }
        });

    }

    public void notifyRemoteRefresh() {
        remoteGroups.n(remoteGroups.f());
    }

    public LiveData<List<GIFGroupBean>> getRemoteGroups() {
        return remoteGroups;
    }
}
