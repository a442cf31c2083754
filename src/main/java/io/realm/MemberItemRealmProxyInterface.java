/*
 * Declares the Realm get/set pairs for a member record: login and contact details, contract and
 * expiry data, service start and end, tab settings and version strings. There are 24 fields, and
 * each has a getter and a setter of the same type. The getters come first, and both blocks are in
 * alphabetical order.
 */
package io.realm;

public interface MemberItemRealmProxyInterface {
    public String realmGet$address();
    public int realmGet$cm_tab();
    public int realmGet$contract_state();
    public String realmGet$email();
    public String realmGet$enterprise_id();
    public String realmGet$expiration_date();
    /**
     * The text expiration_date and expiration_date_ms are separate fields, and setting one does
     * not change the other.
     */
    public long realmGet$expiration_date_ms();
    public int realmGet$favorite_tab();
    /**
     * id is a String while member_id is a separate long, so the two identifiers are stored
     * independently.
     */
    public String realmGet$id();
    public String realmGet$manager_name();
    public long realmGet$member_id();
    public String realmGet$member_image();
    public String realmGet$member_info();
    public String realmGet$name();
    public String realmGet$password();
    public String realmGet$phone();
    public String realmGet$recent_login();
    public String realmGet$regstr_no();
    public String realmGet$service_ready_end();
    public String realmGet$service_ready_start();
    public int realmGet$smart_tab();
    /**
     * unit_store is the only boolean field here, while the tab and contract values are ints.
     */
    public boolean realmGet$unit_store();
    public String realmGet$version();
    public String realmGet$version_check();
    public void realmSet$address(String value);
    public void realmSet$cm_tab(int value);
    public void realmSet$contract_state(int value);
    public void realmSet$email(String value);
    public void realmSet$enterprise_id(String value);
    public void realmSet$expiration_date(String value);
    public void realmSet$expiration_date_ms(long value);
    public void realmSet$favorite_tab(int value);
    public void realmSet$id(String value);
    public void realmSet$manager_name(String value);
    public void realmSet$member_id(long value);
    public void realmSet$member_image(String value);
    public void realmSet$member_info(String value);
    public void realmSet$name(String value);
    public void realmSet$password(String value);
    public void realmSet$phone(String value);
    public void realmSet$recent_login(String value);
    public void realmSet$regstr_no(String value);
    public void realmSet$service_ready_end(String value);
    public void realmSet$service_ready_start(String value);
    public void realmSet$smart_tab(int value);
    public void realmSet$unit_store(boolean value);
    public void realmSet$version(String value);
    public void realmSet$version_check(String value);
}
