/*
 * Realm model for one CM entry: its time as both a string and a timestamp, an id, info text, a
 * route, and a duration as both a string and milliseconds. Each public getter and setter goes
 * through the matching realmGet$ or realmSet$ method instead of the field. On a plain instance the
 * value sits in the field, while a RealmObjectProxy subclass can override those methods to work
 * against the database. Gson maps the JSON key "time" onto cm_time.
 */
package com.prisatia.player.db;

import com.google.gson.annotations.SerializedName;

import io.realm.CMItemRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

public class CMItem extends RealmObject implements CMItemRealmProxyInterface {

    /**
     * The timestamp and the text time in cm_time are stored apart; no setter derives one from the
     * other, so a caller that sets one has to keep the other in step itself.
     */
    private long cm_time_ts;
    private long cm_id;
    private String cm_info;
    private String route;
    /**
     * Likewise duration and duration_ms are independent: setting either leaves the other
     * unchanged.
     */
    private String duration;
    private long duration_ms;
    @SerializedName("time")
    private String cm_time;

    /**
     * On an instance made with new the proxy test is false and the constructor does nothing,
     * leaving every field at its Java default of 0 or null.
     */
    public CMItem() {
        // managed proxies need their Realm context injected
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public long getCm_time_ts() {
        return realmGet$cm_time_ts();
    }

    public void setCm_time_ts(long cm_time_ts) {
        realmSet$cm_time_ts(cm_time_ts);
    }

    public long getCm_id() {
        return realmGet$cm_id();
    }

    public void setCm_id(long cm_id) {
        realmSet$cm_id(cm_id);
    }

    public String getCm_info() {
        return realmGet$cm_info();
    }

    public void setCm_info(String cm_info) {
        realmSet$cm_info(cm_info);
    }

    public String getRoute() {
        return realmGet$route();
    }

    public void setRoute(String route) {
        realmSet$route(route);
    }

    public String getDuration() {
        return realmGet$duration();
    }
    public long getDuration_ms() { return realmGet$duration_ms(); }

    public void setDuration_ms(long duration_ms) { realmSet$duration_ms(duration_ms); }
    public void setDuration(String duration) {
        realmSet$duration(duration);
    }

    public String getCm_time() {
        return realmGet$cm_time();
    }

    public void setCm_time(String cm_time) {
        realmSet$cm_time(cm_time);
    }

    /**
     * Prints only cm_time_ts, cm_info and route; id, time and both durations are left out.
     */
    @Override
    public String toString() {
        return "CMItem{" +
                "cm_time_ts=" + realmGet$cm_time_ts() +
                ", cm_info='" + realmGet$cm_info() + '\'' +
                ", route='" + realmGet$route() + '\'' +
                '}';
    }

    @Override
    public long realmGet$cm_id() {
        return cm_id;
    }

    @Override
    public String realmGet$cm_info() {
        return cm_info;
    }

    @Override
    public String realmGet$cm_time() {
        return cm_time;
    }

    @Override
    public long realmGet$cm_time_ts() {
        return cm_time_ts;
    }

    @Override
    public String realmGet$duration() {
        return duration;
    }

    @Override
    public long realmGet$duration_ms() {
        return duration_ms;
    }

    @Override
    public String realmGet$route() {
        return route;
    }

    @Override
    public void realmSet$cm_id(long cm_id) {
        this.cm_id = cm_id;
    }

    @Override
    public void realmSet$cm_info(String cm_info) {
        this.cm_info = cm_info;
    }

    @Override
    public void realmSet$cm_time(String cm_time) {
        this.cm_time = cm_time;
    }

    @Override
    public void realmSet$cm_time_ts(long cm_time_ts) {
        this.cm_time_ts = cm_time_ts;
    }

    @Override
    public void realmSet$duration(String duration) {
        this.duration = duration;
    }

    @Override
    public void realmSet$duration_ms(long duration_ms) {
        this.duration_ms = duration_ms;
    }

    @Override
    public void realmSet$route(String route) {
        this.route = route;
    }

}
