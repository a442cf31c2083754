package com.prisatia.player.retrofit.reponse;

import com.google.gson.annotations.SerializedName;

/**
 * Gson body of every answer: {"result": {"ret", "msg"}, "data": Data<T>}. ret is "success" or
 * "failure"; msg is the text shown on failure.
 */
public class PrisatiaResponse<T> {
    @SerializedName(value = "result")
    private Result result;

    @SerializedName(value = "data")
    private Data<T> data;

    public Result getResult() {
        return result;
    }

    public Data<T> getData() {
        return data;
    }

    public static class Result {
        @SerializedName(value = "ret")
        private String ret;

        @SerializedName(value = "msg")
        private String msg;

        public String getRet() {
            return ret;
        }

        public String getMsg() {
            return msg;
        }
    }
}
