/*
 * Retrofit endpoint that fetches grouped audio with statue=2; it marks responses cacheable for
 * 604800 seconds.
 */
package com.prirara.video.music.beat.interfaces;

import com.prirara.video.music.beat.bean.MusicResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;

public interface MusicApi {
    @GET("Material_library/public/V1/MagicVideoPlus/getGroupAudioNew?statue=2")
    @Headers("Cache-Control: public, max-age=" + 24 * 60 * 60 * 7)
    Call<MusicResponse> fetchGroupAudio();
}
