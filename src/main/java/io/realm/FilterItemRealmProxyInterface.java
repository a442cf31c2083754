/*
 * Declares the Realm get/set pairs for a filter entry with a name, a button type, three value
 * names and a visibility value.
 */
package io.realm;

public interface FilterItemRealmProxyInterface {
    public String realmGet$button_type();
    public int realmGet$filter_type();
    public String realmGet$name();
    public String realmGet$value_name();
    public String realmGet$value_name_1();
    public String realmGet$value_name_2();
    /**
     * Visibility is held as an int, not a boolean, so callers decide which values count as
     * visible.
     */
    public int realmGet$visible();
    public void realmSet$button_type(String value);
    public void realmSet$filter_type(int value);
    public void realmSet$name(String value);
    public void realmSet$value_name(String value);
    public void realmSet$value_name_1(String value);
    public void realmSet$value_name_2(String value);
    public void realmSet$visible(int value);
}
