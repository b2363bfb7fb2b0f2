/*
 * Keeps one shared NetworkManager and builds the Retrofit client for IRequestRestApi. Each
 * createApi call makes a fresh OkHttpClient with 15-second timeouts and a Gson-converting Retrofit
 * on Data.URL_API_URL, stores it in the retrofit field and returns a new proxy.
 */
package com.sybevo.dev.gongsapd.network;

import com.sybevo.dev.gongsapd.datas.Data;
import com.sybevo.dev.gongsapd.tools.Common;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetworkManager {
	private final String TAG = "network_manager";

	public static final int CONNECTION_TIMEOUT = 15;
	public static final int READ_TIMEOUT = 15;
	public static final int WRITE_TIMEOUT = 15;

	private static NetworkManager Instance = null;

	Retrofit retrofit;

	/**
	 * Creates the instance lazily on the first call and returns that same object afterwards.
	 */
	public static NetworkManager getInstance() {
		if(Instance == null) {
			Instance = new NetworkManager();
		}
		return Instance;
	}

	public IRequestRestApi createApi() {
		HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
		// At level NONE the interceptor logs nothing.
		httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
		OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
				.connectTimeout(CONNECTION_TIMEOUT, TimeUnit.SECONDS)
				.readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
				.writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
				.addInterceptor(httpLoggingInterceptor)
				.build();
		Common.log(TAG, "url : " + Data.URL_API_URL);
		// If the base URL's path does not end in a slash, Retrofit throws IllegalArgumentException
		// here.
		retrofit = new Retrofit.Builder().addCallAdapterFactory(RxJava2CallAdapterFactory.create())
				.addConverterFactory(GsonConverterFactory.create())
				.client(okHttpClient)
				.baseUrl(Data.URL_API_URL)
				.build();
		return retrofit.create(IRequestRestApi.class);
	}
}
