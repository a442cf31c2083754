/*
 * Retrofit interface for the main player backend. Each method posts a map body to a relative path
 * and gets back a PrisatiaResponse wrapper, whose payload the executors unwrap. Playlist details
 * come back as a Flowable and most other calls as Observables. The two URL-based downloads return
 * a raw ResponseBody.
 */
package com.prisatia.player.retrofit;

import com.prisatia.player.db.CMItem;
import com.prisatia.player.db.ChannelItem;
import com.prisatia.player.db.FilterItem;
import com.prisatia.player.db.MemberItem;
import com.prisatia.player.db.MusicItem;
import com.prisatia.player.retrofit.reponse.PrisatiaResponse;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface PrisatiaService {

    // 곡 받기
    @POST("a/v1/playlist/detail")
    Flowable<PrisatiaResponse<List<MusicItem>>> playlist(@Body Map<String, Long> params);

    //채널 리스트 읽기 (기본 && 즐겨찾기)
    @POST("a/v1/playlist/listdetail")
    Observable<PrisatiaResponse<List<ChannelItem>>> channel_basic(@Body Map<String, Long> params);

    /**
     * Uses the same path and body type as channel_basic, so any difference between the two lists
     * must come from the keys the caller puts in the map.
     */
    @POST("a/v1/playlist/listdetail")
    Observable<PrisatiaResponse<List<ChannelItem>>> favorlist(@Body Map<String, Long> params);

    // 채널즈 즐겨찾기 enroll or release
    @POST("a/v1/playlist/update2")
    Observable<PrisatiaResponse<String>> enrollfavor(@Body Map<String, Long> params);

    // 로그인
    @POST("a/v1/member/info")
    Observable<PrisatiaResponse<MemberItem>> login(@Body Map<String, String> params);

    /**
     * Takes an Object-valued map, so one body can mix numbers and strings.
     */
    @POST("a/v1/member/getrecentlogin")
    Observable<PrisatiaResponse<String>> get_recent_login(@Body Map<String, Object> params);

    @POST("a/v1/member/update")
    Observable<PrisatiaResponse<String>> member_update(@Body Map<String, Object> params);

    //다운로드
    @Streaming
    @GET
    Observable<ResponseBody> downloadStreammingFile(@Url String fileUrl);

    @GET
    Call<ResponseBody> downloadFile(@Url String fileUrl);

    //채널 검색 (제목, 필터)
    @POST("a/v1/playlist/search")
    Observable<PrisatiaResponse<List<ChannelItem>>> smart_channel(@Body Map<String, String> params);

    //필터 목록
    @POST("a/v1/filter/list")
    Observable<PrisatiaResponse<List<FilterItem>>> filter(@Body Map<String, Long> params);

    //채널 등록
    @POST("a/v1/playlist/binding")
    Observable<PrisatiaResponse<Object>> binding(@Body Map<String, Long> params);

    //CM 정보 받기
    @POST("a/v1/cm/list")
    Observable<PrisatiaResponse<List<CMItem>>> cm(@Body Map<String, String> params);


}
