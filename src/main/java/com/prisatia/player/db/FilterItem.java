/*
 * Realm model for one filter option: a name, three value-name strings, a visibility number, a
 * filter kind from Prisatia.FILTER_TYPE and a button type string. Its public getters and setters
 * call the realmGet$ and realmSet$ methods, which on a plain instance read and write the fields. A
 * RealmObjectProxy subclass can override those methods to use the database.
 */
package com.prisatia.player.db;

import io.realm.FilterItemRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

public class FilterItem extends RealmObject implements FilterItemRealmProxyInterface {

    private String name;
    /**
     * value_name, value_name_1 and value_name_2 are three independent strings; none is filled from
     * another, and each stays null until its own setter runs.
     */
    private String value_name;

    private String value_name_1;
    private String value_name_2;
    /**
     * visible is an int rather than a boolean, and no range is enforced, so any int can be stored.
     */
    private int visible;
    /**
     * Holds a Prisatia.FILTER_TYPE value. The int default 0 matches GHOST.
     */
    private int filter_type;
    /**
     * button_type is free text, unlike filter_type, which holds a numeric code.
     */
    private String button_type;

    /**
     * With new, the proxy test is false and every field keeps its default: null strings, visible 0
     * and filter_type 0.
     */
    public FilterItem() {
        // managed proxies need their Realm context injected
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }
    public String getValue_name_1() {
        return realmGet$value_name_1();
    }

    public void setValue_name_1(String value_name_1) {
        realmSet$value_name_1(value_name_1);
    }

    public String getValue_name_2() {
        return realmGet$value_name_2();
    }

    public void setValue_name_2(String value_name_2) {
        realmSet$value_name_2(value_name_2);
    }

    public int getVisible() {
        return realmGet$visible();
    }

    public void setVisible(int visible) {
        realmSet$visible(visible);
    }

    public int getFilter_type() {
        return realmGet$filter_type();
    }

    /**
     * Stores any int; values outside 0 to 2 match no Prisatia.FILTER_TYPE code.
     */
    public void setFilter_type(int filter_type) {
        realmSet$filter_type(filter_type);
    }
    public String getButton_type() {
        return realmGet$button_type();
    }

    public void setButton_type(String button_type) {
        realmSet$button_type(button_type);
    }

    public String getValue_name() {
        return realmGet$value_name();
    }

    public void setValue_name(String value_name) {
        realmSet$value_name(value_name);
    }

    /**
     * Prints name, value_name_1, value_name_2, visible and filter_type; value_name and button_type
     * are left out.
     */
    @Override
    public String toString() {
        return "FilterItem{" +
                "name='" + realmGet$name() + '\'' +
                ", value_name_1='" + realmGet$value_name_1() + '\'' +
                ", value_name_2='" + realmGet$value_name_2() + '\'' +
                ", visible=" + realmGet$visible() +
                ", filter_type=" + realmGet$filter_type() +
                '}';
    }

    @Override
    public String realmGet$button_type() {
        return button_type;
    }

    @Override
    public int realmGet$filter_type() {
        return filter_type;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public String realmGet$value_name() {
        return value_name;
    }

    @Override
    public String realmGet$value_name_1() {
        return value_name_1;
    }

    @Override
    public String realmGet$value_name_2() {
        return value_name_2;
    }

    @Override
    public int realmGet$visible() {
        return visible;
    }

    @Override
    public void realmSet$button_type(String button_type) {
        this.button_type = button_type;
    }

    @Override
    public void realmSet$filter_type(int filter_type) {
        this.filter_type = filter_type;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$value_name(String value_name) {
        this.value_name = value_name;
    }

    @Override
    public void realmSet$value_name_1(String value_name_1) {
        this.value_name_1 = value_name_1;
    }

    @Override
    public void realmSet$value_name_2(String value_name_2) {
        this.value_name_2 = value_name_2;
    }

    @Override
    public void realmSet$visible(int visible) {
        this.visible = visible;
    }

}
