package com.sybevo.dev.gongsapd.network;

import com.sybevo.dev.gongsapd.datas.Data;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit for Kakao's Local API (Kakao_APIService), on the base that Data's setting gives.
 */
public class KakaoClient {

    private static Retrofit retrofit = null;

    public static Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(Data.URL_KAKAO_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
