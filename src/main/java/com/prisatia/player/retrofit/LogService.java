/*
 * Retrofit endpoints that post login, logout, channel, song and error events, each returning an
 * Observable of the wrapped string response.
 */
package com.prisatia.player.retrofit;

import com.prisatia.player.retrofit.reponse.PrisatiaResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface LogService {

    @POST("a/v1/loglogin")
    Observable<PrisatiaResponse<String>> loginLog(@Body Map<String, Long> params);

    @POST("a/v1/logout")
    Observable<PrisatiaResponse<String>> logoutLog(@Body Map<String, Long> params);

    @POST("a/v1/logchannel")
    Observable<PrisatiaResponse<String>> channelLog(@Body Map<String, Long> params);

    @POST("a/v1/logsong")
    Observable<PrisatiaResponse<String>> songLog(@Body Map<String, Long> params);

    /**
     * Unlike the other log calls, the error log body carries string values rather than longs.
     */
    @POST("a/v1/logerror")
    Observable<PrisatiaResponse<String>> errorLog(@Body Map<String, String> params);

}
