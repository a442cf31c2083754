/*
 * Holds one member record as a Realm object: account identity, contract and version state, expiry,
 * contact details and three integer flags that the field comments tie to tab visibility. Each
 * public getter and setter goes through a matching realmGet$ or realmSet$ method rather than
 * touching the field directly. On a plain instance those methods read and write the private
 * fields, while a Realm proxy subclass overrides them so the same calls reach the database.
 * getExpiration_date_timestamp is the one method that computes anything: it parses the stored ISO
 * 8601 string into a Date.
 */
package com.prisatia.player.db;

import io.realm.MemberItemRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Each of the 24 private fields below has exactly one realmGet$ and one realmSet$ method from the
 * implemented interface, plus a public wrapper pair.
 */
public class MemberItem extends RealmObject implements MemberItemRealmProxyInterface {
    /**
     * On a new plain instance, primitive fields start at 0 or false and String fields at null, so
     * an unset member_id reads as 0 and an unset unit_store as false.
     */
    private long member_id;
    private int contract_state;
    private String id;
    private String version;
    private String version_check;
    private String expiration_date;          //ISO 8601 Format.
    /**
     * Stored separately from expiration_date, and nothing in this class derives one from the
     * other, so callers must set both to keep them in step.
     */
    private long expiration_date_ms;
    private String enterprise_id;
    private String member_info;
    private String name;
    private String service_ready_start;      //service preferred time.
    private String service_ready_end;
    private String phone;
    private String member_image;
    /**
     * These flags are plain ints with no range check; their setters store whatever value they are
     * given, and callers decide what each value means.
     */
    private int smart_tab;                   //To determine Smart Tab whether visible or not
    private int cm_tab;                      //To determine Content Manager Tab whether visible or not
    private int favorite_tab;                //To determine Favorites Tab whether visible or not
    private String password;
    private String recent_login;
    private String email;
    private String manager_name;
    private String address;
    private String regstr_no;
    private boolean unit_store;

    /**
     * For an ordinary new MemberItem() the instanceof test is false and the constructor does
     * nothing; only a Realm proxy subclass runs the context injection.
     */
    public MemberItem() {
        // Realm proxies need their object context set up on construction
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Getters and setters call realmGet$/realmSet$ rather than the fields, so on a Realm proxy the
     * value comes from or goes to the database; reading the field directly would give a managed
     * object's default field value instead.
     */
    public long getMember_id() {
        return realmGet$member_id();
    }

    public void setMember_id(long member_id) {
        realmSet$member_id(member_id);
    }

    public int getContract_state() {
        return realmGet$contract_state();
    }

    public void setContract_state(int contract_state) {
        realmSet$contract_state(contract_state);
    }

    public String getVersion() {
        return realmGet$version();
    }

    public void setVersion(String version) {
        realmSet$version(version);
    }

    public String getVersion_check() {
        return realmGet$version_check();
    }

    public void setVersion_check(String version_check) {
        realmSet$version_check(version_check);
    }

    public String getExpiration_date() {
        return realmGet$expiration_date();
    }

    /**
     * Parses expiration_date with a new SimpleDateFormat on each call, so no formatter instance is
     * shared between threads. The pattern quotes Z as a literal character, so it is not read as a
     * zone, and the GMT zone makes the digits count as UTC. When parsing fails the stack trace is
     * printed and null is returned, so callers must check for null.
     */
    public Date getExpiration_date_timestamp() {
        // For example, a string of year-month-day, a literal T, hours:minutes:seconds, a dot,
        // three millisecond digits and a final Z matches; the same string without the dot and
        // milliseconds fails and yields null.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date startDate = null;
        try {
            // Only ParseException is caught here; any other exception from parse reaches the
            // caller.
            startDate = sdf.parse(realmGet$expiration_date());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return startDate;
    }

    /**
     * Updates only the string; expiration_date_ms keeps its old value until setExpiration_date_ms
     * is called.
     */
    public void setExpiration_date(String expiration_date) {
        realmSet$expiration_date(expiration_date);
    }

    public long getExpiration_date_ms() {
        return realmGet$expiration_date_ms();
    }

    /**
     * Accepts any long, including 0 or a negative value, without checking it against
     * expiration_date.
     */
    public void setExpiration_date_ms(long expiration_date_ms) {
        realmSet$expiration_date_ms(expiration_date_ms);
    }

    public String getEnterprise_id() {
        return realmGet$enterprise_id();
    }

    public void setEnterprise_id(String enterprise_id) {
        realmSet$enterprise_id(enterprise_id);
    }

    public String getMember_info() {
        return realmGet$member_info();
    }

    public void setMember_info(String member_info) {
        realmSet$member_info(member_info);
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public String getService_ready_start() {
        return realmGet$service_ready_start();
    }

    public void setService_ready_start(String service_ready_start) {
        realmSet$service_ready_start(service_ready_start);
    }

    public String getService_ready_end() {
        return realmGet$service_ready_end();
    }

    public void setService_ready_end(String service_ready_end) {
        realmSet$service_ready_end(service_ready_end);
    }

    public String getPhone() {
        return realmGet$phone();
    }

    public void setPhone(String phone) {
        realmSet$phone(phone);
    }

    public String getMember_image() {
        return realmGet$member_image();
    }

    public void setMember_image(String member_image) {
        realmSet$member_image(member_image);
    }

    public int getSmart_tab() {
        return realmGet$smart_tab();
    }

    public void setSmart_tab(int smart_tab) {
        realmSet$smart_tab(smart_tab);
    }

    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public String getPassword() {
        return realmGet$password();
    }

    /**
     * Stores the string exactly as given, with no transformation in this class.
     */
    public void setPassword(String password) {
        realmSet$password(password);
    }

    public String getEmail() {
        return realmGet$email();
    }

    public void setEmail(String email) {
        realmSet$email(email);
    }

    public String getManager_name() {
        return realmGet$manager_name();
    }

    public void setManager_name(String manager_name) {
        realmSet$manager_name(manager_name);
    }

    public String getAddress() {
        return realmGet$address();
    }

    public void setAddress(String address) {
        realmSet$address(address);
    }

    public String getRegstr_no() {
        return realmGet$regstr_no();
    }

    public void setRegstr_no(String regstr_no) {
        realmSet$regstr_no(regstr_no);
    }

    public boolean isUnit_store() {
        return realmGet$unit_store();
    }

    public void setUnit_store(boolean unit_store) {
        realmSet$unit_store(unit_store);
    }

    public int getCm_tab() {
        return realmGet$cm_tab();
    }

    public void setCm_tab(int cm_tab) {
        realmSet$cm_tab(cm_tab);
    }

    public int getFavorite_tab() {
        return realmGet$favorite_tab();
    }

    public void setFavorite_tab(int favorite_tab) {
        realmSet$favorite_tab(favorite_tab);
    }

    public String getRecent_login() {
        return realmGet$recent_login();
    }

    public void setRecent_login(String recent_login) {
        realmSet$recent_login(recent_login);
    }

    /**
     * Builds the text from realmGet$ calls so a managed object shows its stored values; a null
     * String shows inside its quotes, for example name='null'.
     */
    @Override
    public String toString() {
        return "MemberItem{" +
                "member_id=" + realmGet$member_id() +
                ", contract_state=" + realmGet$contract_state() +
                ", version='" + realmGet$version() + '\'' +
                ", version_check='" + realmGet$version_check() + '\'' +
                ", expiration_date='" + realmGet$expiration_date() + '\'' +
                ", expiration_date_ms=" + realmGet$expiration_date_ms() +
                ", enterprise_id='" + realmGet$enterprise_id() + '\'' +
                ", member_info='" + realmGet$member_info() + '\'' +
                ", name='" + realmGet$name() + '\'' +
                ", service_ready_start='" + realmGet$service_ready_start() + '\'' +
                ", service_ready_end='" + realmGet$service_ready_end() + '\'' +
                ", phone='" + realmGet$phone() + '\'' +
                ", member_image='" + realmGet$member_image() + '\'' +
                ", smart_tab=" + realmGet$smart_tab() +
                ", cm_tab=" + realmGet$cm_tab() +
                ", favorite_tab=" + realmGet$favorite_tab() +
                ", id='" + realmGet$id() + '\'' +
                ", recent_login='" + realmGet$recent_login() + '\'' +
                ", password='" + realmGet$password() + '\'' +
                ", email='" + realmGet$email() + '\'' +
                ", manager_name='" + realmGet$manager_name() + '\'' +
                ", address='" + realmGet$address() + '\'' +
                ", regstr_no='" + realmGet$regstr_no() + '\'' +
                ", unit_store=" + realmGet$unit_store() +
                '}';
    }

    /**
     * Each realmGet$ from here on returns its private field as is, which is where the public
     * getters' values end up on a plain instance; a Realm proxy subclass overrides these to read
     * the database instead.
     */
    @Override
    public String realmGet$address() {
        return address;
    }

    @Override
    public int realmGet$cm_tab() {
        return cm_tab;
    }

    @Override
    public int realmGet$contract_state() {
        return contract_state;
    }

    @Override
    public String realmGet$email() {
        return email;
    }

    @Override
    public String realmGet$enterprise_id() {
        return enterprise_id;
    }

    @Override
    public String realmGet$expiration_date() {
        return expiration_date;
    }

    @Override
    public long realmGet$expiration_date_ms() {
        return expiration_date_ms;
    }

    @Override
    public int realmGet$favorite_tab() {
        return favorite_tab;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$manager_name() {
        return manager_name;
    }

    @Override
    public long realmGet$member_id() {
        return member_id;
    }

    @Override
    public String realmGet$member_image() {
        return member_image;
    }

    @Override
    public String realmGet$member_info() {
        return member_info;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public String realmGet$password() {
        return password;
    }

    @Override
    public String realmGet$phone() {
        return phone;
    }

    @Override
    public String realmGet$recent_login() {
        return recent_login;
    }

    @Override
    public String realmGet$regstr_no() {
        return regstr_no;
    }

    @Override
    public String realmGet$service_ready_end() {
        return service_ready_end;
    }

    @Override
    public String realmGet$service_ready_start() {
        return service_ready_start;
    }

    @Override
    public int realmGet$smart_tab() {
        return smart_tab;
    }

    @Override
    public boolean realmGet$unit_store() {
        return unit_store;
    }

    @Override
    public String realmGet$version() {
        return version;
    }

    @Override
    public String realmGet$version_check() {
        return version_check;
    }

    /**
     * Each realmSet$ writes its private field with no validation, so on a plain instance null
     * Strings and any int, long or boolean are stored unchanged.
     */
    @Override
    public void realmSet$address(String address) {
        this.address = address;
    }

    @Override
    public void realmSet$cm_tab(int cm_tab) {
        this.cm_tab = cm_tab;
    }

    @Override
    public void realmSet$contract_state(int contract_state) {
        this.contract_state = contract_state;
    }

    @Override
    public void realmSet$email(String email) {
        this.email = email;
    }

    @Override
    public void realmSet$enterprise_id(String enterprise_id) {
        this.enterprise_id = enterprise_id;
    }

    @Override
    public void realmSet$expiration_date(String expiration_date) {
        this.expiration_date = expiration_date;
    }

    @Override
    public void realmSet$expiration_date_ms(long expiration_date_ms) {
        this.expiration_date_ms = expiration_date_ms;
    }

    @Override
    public void realmSet$favorite_tab(int favorite_tab) {
        this.favorite_tab = favorite_tab;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$manager_name(String manager_name) {
        this.manager_name = manager_name;
    }

    @Override
    public void realmSet$member_id(long member_id) {
        this.member_id = member_id;
    }

    @Override
    public void realmSet$member_image(String member_image) {
        this.member_image = member_image;
    }

    @Override
    public void realmSet$member_info(String member_info) {
        this.member_info = member_info;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$password(String password) {
        this.password = password;
    }

    @Override
    public void realmSet$phone(String phone) {
        this.phone = phone;
    }

    @Override
    public void realmSet$recent_login(String recent_login) {
        this.recent_login = recent_login;
    }

    @Override
    public void realmSet$regstr_no(String regstr_no) {
        this.regstr_no = regstr_no;
    }

    @Override
    public void realmSet$service_ready_end(String service_ready_end) {
        this.service_ready_end = service_ready_end;
    }

    @Override
    public void realmSet$service_ready_start(String service_ready_start) {
        this.service_ready_start = service_ready_start;
    }

    @Override
    public void realmSet$smart_tab(int smart_tab) {
        this.smart_tab = smart_tab;
    }

    @Override
    public void realmSet$unit_store(boolean unit_store) {
        this.unit_store = unit_store;
    }

    @Override
    public void realmSet$version(String version) {
        this.version = version;
    }

    /**
     * Last accessor pair; a new persisted field follows the same pattern, with its own
     * realmGet$/realmSet$ here and a public wrapper pair above that calls them.
     */
    @Override
    public void realmSet$version_check(String version_check) {
        this.version_check = version_check;
    }
}
