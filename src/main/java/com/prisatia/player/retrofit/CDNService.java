/*
 * Retrofit interface that fetches api_android.txt as one string.
 */
package com.prisatia.player.retrofit;

import io.reactivex.Single;

import retrofit2.http.GET;

public interface CDNService {
    @GET("api_android.txt")
    Single<String> APIList();
}
