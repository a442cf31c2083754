/*
 * Gson-mapped generic holder for the data section of a server response. The keys event, info,
 * list, servertime and recentlogin fill the fields of the same names, and info and list are both
 * decoded as the type argument T.
 */
package com.prisatia.player.retrofit.reponse;

import com.google.gson.annotations.SerializedName;

public class Data <T> {
    /**
     * Kept as a plain Object, so Gson decodes it without a target type, into maps, lists or
     * primitives.
     */
    @SerializedName(value = "event")
    private Object event;

    @SerializedName(value = "info")
    private T info;

    /**
     * Shares T with info, so one Data type argument has to fit whichever of the two keys the
     * response carries.
     */
    @SerializedName(value = "list")
    private T list;

    @SerializedName(value = "servertime")
    private String servertime;

    @SerializedName(value = "recentlogin")
    private String recentlogin;


    public Object getEvent() {
        return event;
    }

    public void setEvent(Object event) {
        this.event = event;
    }

    public T getInfo() {
        return info;
    }

    public void setInfo(T info) {
        this.info = info;
    }

    public T getList() {
        return list;
    }

    public void setList(T list) {
        this.list = list;
    }

    public String getServertime() {
        return servertime;
    }

    public void setServertime(String servertime) {
        this.servertime = servertime;
    }

    /**
     * The accessor is camel-cased but the field and JSON key stay recentlogin, and Gson maps by
     * field.
     */
    public String getRecentLogin() {
        return recentlogin;
    }

    public void setRecentLogin(String recentlogin) {
        this.recentlogin = recentlogin;
    }


    @Override
    public String toString() {
        return "Data{" +
                "event=" + event +
                ", info=" + info +
                ", servertime=" + servertime +
                ", recentlogin=" + recentlogin +
                ", list=" + list +
                '}';
    }
}
