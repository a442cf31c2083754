/*
 * Groups the app's shared constants into nested classes. These hold integer codes for channel
 * kinds and filter kinds, and string keys for preferences, table columns, parameters, extras and
 * actions. They also hold response and error strings and fixed player settings such as cache size,
 * timer period and server addresses. Nothing here holds state or runs logic. Every field is a
 * static final compile-time constant, so Java copies the value into each class that reads it, and
 * a changed value only reaches code that is recompiled.
 */
package com.prisatia.player.data;

/**
 * Only a namespace: it declares no fields or methods of its own, and its nested classes are
 * reached by name, as in Prisatia.PREF.TAB_COUNT, without creating any instance.
 */
public class Prisatia {

    /**
     * Codes stored in ChannelItem.channel_type, numbered 0 to 7 with no gaps; being plain ints,
     * nothing in the shown code keeps a stored value inside that range.
     */
    public class CHANNEL_TYPE{
        public static final int NONE = 0;
        public static final int BASIC = 1;      //Whole channels
        public static final int REGISTERED = 2; //User reg channels
        public static final int RECENT = 3;      //User recent played channels
        public static final int SMART = 4;      // Smart mode, no channel name
        public static final int SMART_TITLE = 5;      // Smart mode, has channel name
        public static final int ALL = 6;           // All channel then cm, all loop
        public static final int FAVORITE = 7; // fav
    }

    /**
     * Key names for stored preferences. Spellings are not uniform: most are lower case, while
     * SESSION_ACTIVE and LOG_IN are upper case, and ERROR_CODE is "err_code" here but "error_code"
     * in PARAMS, so a key's text cannot be taken from a same-named constant in another group.
     */
    public class PREF{
        public static final String TAB_COUNT = "tab_count";
        public static final String AUTO_LOGIN = "auto_login";
        public static final String LAST_CHANNEL = "last_channel";
        public static final String SESSION_ACTIVE = "SESSION_ACTIVE";
        public static final String RECENTLOGIN = "recentlogin";
        public static final String IS_RECENTLOGIN = "is_recentlogin";
        public static final String IS_UPDATE = "is_update";
        public static final String ERROR_CODE = "err_code";
        public static final String ERROR_MESSAGE = "err_msg";
        public static final String CURRENT_MUSIC_ID = "current_music_id";
        public static final String CM_TAB = "cm_tab";
        public static final String FV_TAB = "favorite_tab";
        public static final String SMART_TAB = "smart_tab";
        public static final String LOG_IN = "LOG_IN";
        public static final String ERROR_RECENT_TIME = "occur_error_recent_time";
        public static final String MEMBER_ID = "member_id";
        public static final String ID = "id";
        public static final String PASSWORD = "password";
        public static final String PLAYLIST_ID = "playlist_id";
        public static final String CDN_URL = "cdn_url";
        public static final String LOG_URL = "log_url";
        public static final String MQTT_URL = "mqtt_url";
    }

    public class PLAYER_SETTING{
        public static final String CACHE_DIR = "player_cache";
        /**
         * 100 * 1024 * 1024 is evaluated in int arithmetic and then widened to long, giving
         * 104,857,600 (100 MiB), well below the int limit of 2,147,483,647; a product past that
         * limit would wrap before the widening, which is why the next line puts an L on a factor.
         */
        public static final long CACHE_SIZE = 100 * 1024 * 1024;
        /**
         * The L makes the whole product long: 10 * 60 * 1000 = 600,000.
         */
        public static final long SCHEDULE_PERIOD_MS = 10*60*1000L;   // 10 min
        public static final int RECENT_REGISTERED_CHANNEL_COUNT = 3;
        public static final String API_LOG_SERVER_URL = "http://log.player-api.example/";
        public static final String MQTT_BROKER_SERVER_URL = "tcp://192.168.100.208";
        public static final String FALLBACK_SERVER_URL = "fallbackapi.player-api.example/";
        public static final int DEFAULT_FADE_TIME_MS = 2000;
    }

    public class API2021_PLAYER_SETTING{
        public static final String APK_NAME = "rdapp.apk";
        /**
         * APK_URL is a constant expression built from APK_NAME, so editing APK_NAME alone also
         * changes this address, and both remain compile-time constants.
         */
        public static final String APK_URL = "http://apk-download.example/" + APK_NAME;
    }

    /**
     * Column names. All but MEMBER_ID and MUSIC_ID equal a field name declared in CMItem
     * (cm_time_ts), ChannelItem (playlist_id, channel_type, favorite_ch, requested_ms,
     * binding_date) or FilterItem (filter_type), so any lookup by one of these strings depends on
     * that field keeping its name.
     */
    public class COL_NAME{
        public static final String MEMBER_ID = "member_id";
        public static final String PLAYLIST_ID = "playlist_id";
        public static final String MUSIC_ID = "music_id";
        public static final String CM_TIME_TS = "cm_time_ts";
        public static final String CHANNEL_TYPE = "channel_type";
        public static final String FILTER_TYPE = "filter_type";
        public static final String FAVORITE_CH = "favorite_ch";
        public static final String REQUESTED_MS= "requested_ms";
        public static final String BINDING_DATE= "binding_date";
    }

    /**
     * Codes for FilterItem.filter_type, numbered 0 to 2.
     */
    public class FILTER_TYPE {
        public static final int GHOST = 0;
        public static final int TOGGLE = 1;
        public static final int SLIDE = 2;
    }

    /**
     * Parameter names. FAVORITE has the text "favorite_ch", the same as COL_NAME.FAVORITE_CH, and
     * CM_DATE is the bare word "date", so here the constant name and its text differ.
     */
    public class PARAMS{
        public static final String ID = "id";
        public static final String TITLE = "title";
        public static final String PASSWORD = "password";
        public static final String RECENTLOGIN = "recentlogin";
        public static final String MEMBER_ID = "member_id";
        public static final String PLAYLIST_ID = "playlist_id";
        public static final String FAVORITE = "favorite_ch";
        public static final String VERSION = "version";
        public static final String MUSIC_ID = "music_id";
        public static final String CM_ID = "cm_id";
        public static final String CM_DATE = "date";
        public static final String CM_WEEKDAY = "weekday";
        public static final String ERROR_CODE = "error_code";
        public static final String ERROR_MESSAGE = "error_msg";
    }

    /**
     * Only these two outcome strings are defined; any other text matches neither.
     */
    public class RESPONSE{
        public static final String SUCCESS = "success";
        public static final String FAILURE = "failure";
    }

    /**
     * Key names for extras. PLAYER_TYPE is the only upper-case value in this group; the rest are
     * lower case, and several, such as MEMBER_ID and CHANNEL_TYPE, repeat COL_NAME text.
     */
    public class EXTRA{
        public static final String MEMBER_ID = "member_id";
        public static final String PLAYLIST_ID = "playlist_id";
        public static final String MUSIC = "music";
        public static final String KEY = "key";
        public static final String POSITION = "position";
        public static final String CHANNEL_TYPE = "channel_type";
        public static final String CLICK_ACTION = "click_action";
        public static final String MESSAGE = "message";
        public static final String NEW_LOGIN = "new_login";
        public static final String IS_AVAILABLE = "is_available";
        public static final String BACK_ENABLED = "back_enabled";
        public static final String RESTART = "restart";
        public static final String CM = "cm";
        public static final String PLAYER_TYPE = "PLAYER_TYPE";
        public static final String DELAY = "delay";
        public static final String DURATION = "duration";
        public static final String SMART_PARAMS = "smart_params";
        public static final String FADE_TIME = "fade_time";
        public static final String BUFFERED = "buffered";
    }

    public class ACTION_TYPE{
        public static final String PERMISSION_REQUEST = "PERMISSION_REQUEST";
        public static final String BINDING = "BINDING";
        public static final String UNBINDING= "UNBINDING";
        public static final String PLAYBACK_STATE_CHANGED = "PLAYBACK_STATE_CHANGED";
        public static final String PLAYBACK_PROGRESS_CHANGED = "PLAYBACK_PROGRESS_CHANGED";
        public static final String CM_PLAY = "CM_PLAY";
        public static final String PROGRESS_SHOW = "PROGRESS_SHOW";
        public static final String PROGRESS_HIDE = "PROGRESS_HIDE";
        public static final String REFRESH_CHANNEL_RECENT = "REFRESH_CHANNEL_RECENT";
        public static final String REFRESH_CHANNEL_BASIC = "REFRESH_CHANNEL_RECENT";
        public static final String REFRESH_CHANNEL_REGISTERED = "REFRESH_CHANNEL_REGISTERED";
        public static final String CHANNEL_SMART = "CHANNEL_SMART";
        public static final String REFRESH_PLAYLIST = "REFRESH_PLAYLIST";
        public static final String SMART_SEARCHED = "SMART_SEARCHED";
        public static final String CHANNEL_NOT_FOUND = "CHANNEL_NOT_FOUND";
        public static final String PLAYLIST_RECENT = "PLAYLIST_RECENT";
        public static final String CHANNEL_ALL = "CHANNEL_ALL";
        public static final String CHECK_CM = "CHECK_CM";
        public static final String REFRESH_CM = "REFRESH_CM";
        public static final String CHECK_DUPLICATE_LOGIN = "CHECK_DUPLICATE_LOGIN";
        public static final String PLAYER = "PLAYER";
        public static final String CM_STARTED = "CM_STARTED";
        public static final String CM_STOPPED = "CM_STOPPED";
        public static final String REFRESH_CHANNEL_FAVORITE = "REFRESH_CHANNEL_FAVORITE";
        public static final String APK_FILE_PROGRESS = "APK_FILE_PROGRESS";
        public static final String OPEN_PLAYLIST = "OPEN_PLAYLIST";
        public static final String LOGOUT = "LOGOUT";
        public static final String PLAYER_CLEAR = "PLAYER_CLEAR";
        public static final String SHOW_TOAST_MESSAGE = "SHOW_TOAST_MESSAGE";
        public static final String REFRESH_VOLUME_BAR = "REFRESH_VOLUME_BAR";
    }

    /**
     * Error codes; most values carry a PRISATIA_ prefix that their constant names leave out.
     */
    public class ERROR {
        public static final String CAN_NOT_CONNECTION_API = "CON_NOT_CONNECTION_API";
        public static final String CAN_NOT_CONNECTION_FALLBACK_API = "CON_NOT_CONNECTION_FALLBACK_API";

        public static final String DOWNLOAD_STOP = "PRISATIA_APPLICATION_DOWNLOAD_STOP";
        public static final String DOWNLOAD_PAUSE = "PRISATIA_APPLICATION_DOWNLOAD_PAUSE";
        public static final String OTHER_PROBLEMS_OCCUR = "PRISATIA_OTHER_PROBLEMS_OCCUR";
        public static final String CMPLAYER_ERROR = "PRISATIA_CMPLAYER_ERROR";
        public static final String MAIN_PROCESSOR_KILL = "PRISATIA_MAIN_PROCESSOR_KILL";
        public static final String NOTIFICATIONMANAGER = "PRISATIA_NOTIFICATIONMANAGER";
        public static final String MUSICPLAYER_ERROR = "PRISATIA_MUSICPLAYER_ERROR";
        public static final String MEDIA_CONTROLLER_NULL = "PRISATIA_MEDIA_CONTROLLER_NULL";
        public static final String PLAYER_OCCURRED_ERROR = "PLAYER_OCCURRED_ERROR";
    }

}
