/*
 * Retrofit interface for Kakao local lookups: coordinate-to-address and keyword or address search.
 * Each is a GET that passes the caller's Authorization header value and query parameters and
 * parses the JSON into KakaoData.
 */
package com.sybevo.dev.gongsapd.network;

import com.sybevo.dev.gongsapd.model.KakaoData;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface Kakao_APIService {
	// 좌표로 주소 조회
	@Headers("Content-Type: application/json")
	@GET("v2/local/geo/coord2address.json")
	Call<KakaoData> findLocationAddress(@Header("Authorization") String key, @Query("x") double locationLng
			, @Query("y") double locationLat, @Query("input_coord") String inputCoord);

	@Headers("Content-Type: application/json")
	@GET(" /v2/local/search/keyword.json")
	Call<KakaoData> searchPlace(@Header("Authorization") String key, @Query("query") String query, @Query("page") int page, @Query("size") int size);


	/**
	 * A leading slash makes Retrofit resolve this path from the base URL's host root instead of
	 * under the base path.
	 */
	@Headers("Content-Type: application/json")
	@GET("/v2/local/search/address.json")
	Call<KakaoData> searchAddress(@Header("Authorization") String key, @Query("query") String query, @Query("page") int page, @Query("size") int size);
}
