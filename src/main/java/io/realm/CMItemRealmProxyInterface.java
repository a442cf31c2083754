/*
 * Declares one Realm get/set pair for each stored field of a record that holds an id, info text, a
 * time, a duration and a route.
 */
package io.realm;

public interface CMItemRealmProxyInterface {
    public long realmGet$cm_id();
    public String realmGet$cm_info();
    /**
     * The text time and its numeric timestamp are separate fields, and nothing here keeps them in
     * step.
     */
    public String realmGet$cm_time();
    public long realmGet$cm_time_ts();
    public String realmGet$duration();
    public long realmGet$duration_ms();
    public String realmGet$route();
    public void realmSet$cm_id(long value);
    public void realmSet$cm_info(String value);
    public void realmSet$cm_time(String value);
    public void realmSet$cm_time_ts(long value);
    public void realmSet$duration(String value);
    public void realmSet$duration_ms(long value);
    public void realmSet$route(String value);
}
