/*
 * Maps ChannelItem objects onto rows of a Realm table. The nested column-info class turns each
 * field name into a column index, and the proxy's realmGet$/realmSet$ accessors read and write the
 * bound row through a ProxyState that realm$injectObjectContext fills from the thread's object
 * context. Static methods bring data in from JSON objects, JSON streams or plain objects
 * (copyOrUpdate, copy, update, insert, insertOrUpdate) and take it out again with
 * createDetachedCopy. Each bulk path keeps a cache keyed by source object and fills it before
 * following the playList links to MusicItem, so an object met twice maps to one row. To wrap an
 * existing row, callers set the shared object context, construct the proxy, then clear the context
 * in a finally block.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.prisatia.player.db.ChannelItem;
import com.prisatia.player.db.MusicItem;

import io.realm.exceptions.RealmException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsList;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A ChannelItem subclass whose accessors work on a database row rather than on fields. It also
 * implements the accessor interface, and the static helpers cast both plain and managed objects to
 * that interface so they can read either kind the same way.
 */
@SuppressWarnings("all")
public class ChannelItemRealmProxy extends ChannelItem
    implements RealmObjectProxy, ChannelItemRealmProxyInterface {

    /**
     * Holds the column index of every ChannelItem property in the open Realm's table. Each
     * accessor reads its index from here rather than assuming a fixed position, so accessors keep
     * working whatever position the schema gives a column.
     */
    static final class ChannelItemColumnInfo extends ColumnInfo {
        /**
         * Column of the primary key; findFirstLong and nativeFindFirstInt search it in the import
         * paths below.
         */
        long playlist_idIndex;
        long titleIndex;
        long moodIndex;
        long mod_msIndex;
        long favorite_chIndex;
        long cover_routeIndex;
        long playlist_sizeIndex;
        long channel_typeIndex;
        long binding_dateIndex;
        long mod_tsIndex;
        long requested_msIndex;
        long total_durationIndex;
        /**
         * Column holding the link list to MusicItem rows; read with getLinkList in the accessors
         * or wrapped in a new OsList in the insert paths.
         */
        long playListIndex;

        ChannelItemColumnInfo(OsSchemaInfo schemaInfo) {
            // 13 is the number of columns registered below, one per addColumnDetails call; adding
            // or removing a property means changing this count together with the calls.
            super(13);
            // Looks up the schema entry named ChannelItem; each addColumnDetails call then returns
            // the index stored there for one property name.
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("ChannelItem");
            this.playlist_idIndex = addColumnDetails("playlist_id", objectSchemaInfo);
            this.titleIndex = addColumnDetails("title", objectSchemaInfo);
            this.moodIndex = addColumnDetails("mood", objectSchemaInfo);
            this.mod_msIndex = addColumnDetails("mod_ms", objectSchemaInfo);
            this.favorite_chIndex = addColumnDetails("favorite_ch", objectSchemaInfo);
            this.cover_routeIndex = addColumnDetails("cover_route", objectSchemaInfo);
            this.playlist_sizeIndex = addColumnDetails("playlist_size", objectSchemaInfo);
            this.channel_typeIndex = addColumnDetails("channel_type", objectSchemaInfo);
            this.binding_dateIndex = addColumnDetails("binding_date", objectSchemaInfo);
            this.mod_tsIndex = addColumnDetails("mod_ts", objectSchemaInfo);
            this.requested_msIndex = addColumnDetails("requested_ms", objectSchemaInfo);
            this.total_durationIndex = addColumnDetails("total_duration", objectSchemaInfo);
            this.playListIndex = addColumnDetails("playList", objectSchemaInfo);
        }

        /**
         * Builds a copy of another column-info object: the base class receives the mutable flag,
         * then all 13 indices are copied across with copy(src, dst).
         */
        ChannelItemColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, (ChannelItemColumnInfo) this);
        }

        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new ChannelItemColumnInfo(this, mutable);
        }

        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final ChannelItemColumnInfo src = (ChannelItemColumnInfo) rawSrc;
            final ChannelItemColumnInfo dst = (ChannelItemColumnInfo) rawDst;
            dst.playlist_idIndex = src.playlist_idIndex;
            dst.titleIndex = src.titleIndex;
            dst.moodIndex = src.moodIndex;
            dst.mod_msIndex = src.mod_msIndex;
            dst.favorite_chIndex = src.favorite_chIndex;
            dst.cover_routeIndex = src.cover_routeIndex;
            dst.playlist_sizeIndex = src.playlist_sizeIndex;
            dst.channel_typeIndex = src.channel_typeIndex;
            dst.binding_dateIndex = src.binding_dateIndex;
            dst.mod_tsIndex = src.mod_tsIndex;
            dst.requested_msIndex = src.requested_msIndex;
            dst.total_durationIndex = src.total_durationIndex;
            dst.playListIndex = src.playListIndex;
        }
    }

    /**
     * Built once when the class loads; static initialisers run in textual order, so this is ready
     * before FIELD_NAMES further down.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Column indices for the Realm this proxy is bound to, taken from the object context in
     * realm$injectObjectContext.
     */
    private ChannelItemColumnInfo columnInfo;
    /**
     * Holds the Realm, the row, the default-value flag and the excluded field names; null until
     * realm$injectObjectContext runs.
     */
    private ProxyState<ChannelItem> proxyState;
    /**
     * Lazily created wrapper around the row's playList link list, returned again by every later
     * realmGet$playList call on this proxy.
     */
    private RealmList<MusicItem> playListRealmList;

    /**
     * The body dereferences proxyState, so realm$injectObjectContext must already have run by this
     * point; the static methods here set the object context just before calling new and clear it
     * just after.
     */
    ChannelItemRealmProxy() {
        // Ends the construction phase: from now on the setters check validity and write straight
        // to the row instead of applying the default-value rules.
        proxyState.setConstructionFinished();
    }

    @Override
    public void realm$injectObjectContext() {
        if (this.proxyState != null) {
            return;
        }

        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (ChannelItemColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<ChannelItem>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @SuppressWarnings("cast")
    public long realmGet$playlist_id() {
        // Every getter first checks that the Realm is still valid, then reads the bound row at the
        // column index from columnInfo.
        proxyState.getRealm$realm().checkIfValid();
        return (long) proxyState.getRow$realm().getLong(columnInfo.playlist_idIndex);
    }

    public void realmSet$playlist_id(long value) {
        if (proxyState.isUnderConstruction()) {
            // the primary key is written when the row is created
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        // Once construction is over the key of a managed object cannot change, so any call throws
        // after the validity check passes, even when value equals the stored key.
        throw new RealmException("Primary key field 'playlist_id' cannot be changed after object was created.");
    }

    @SuppressWarnings("cast")
    public java.lang.String realmGet$title() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.titleIndex);
    }

    public void realmSet$title(java.lang.String value) {
        // While the proxy is under construction, incoming values come from ChannelItem field
        // initialisers: they are dropped when the context forbids default values, otherwise
        // written through the table with the default flag true. After construction the write goes
        // straight to the row.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            // A null title is stored as a null cell, which realmGet$title later returns as null.
            if (value == null) {
                row.getTable().setNull(columnInfo.titleIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.titleIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.titleIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.titleIndex, value);
    }

    @SuppressWarnings("cast")
    public java.lang.String realmGet$mood() {
        proxyState.getRealm$realm().checkIfValid();
        // A null cell comes back as a null String; no substitute value is supplied.
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.moodIndex);
    }

    public void realmSet$mood(java.lang.String value) {
        // Follows the same split as realmSet$title: initialiser values during construction depend
        // on the default-value flag, later writes go straight to the row.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.moodIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.moodIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.moodIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.moodIndex, value);
    }

    @SuppressWarnings("cast")
    public long realmGet$mod_ms() {
        proxyState.getRealm$realm().checkIfValid();
        // The cast is a no-op here since the column and the field are both long.
        return (long) proxyState.getRow$realm().getLong(columnInfo.mod_msIndex);
    }

    /**
     * Numeric setters have no null branch because the parameter is a primitive; otherwise they
     * follow the same construction and default-value rules as the string setters.
     */
    public void realmSet$mod_ms(long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.mod_msIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.mod_msIndex, value);
    }

    @SuppressWarnings("cast")
    public long realmGet$favorite_ch() {
        proxyState.getRealm$realm().checkIfValid();
        // Reads the column as a long; the field type matches so no narrowing happens.
        return (long) proxyState.getRow$realm().getLong(columnInfo.favorite_chIndex);
    }

    public void realmSet$favorite_ch(long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.favorite_chIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.favorite_chIndex, value);
    }

    @SuppressWarnings("cast")
    public java.lang.String realmGet$cover_route() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.cover_routeIndex);
    }

    public void realmSet$cover_route(java.lang.String value) {
        // Same three cases as the other string setters: dropped during construction without
        // defaults, written as default during construction with them, written directly afterwards.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.cover_routeIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.cover_routeIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.cover_routeIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.cover_routeIndex, value);
    }

    @SuppressWarnings("cast")
    public int realmGet$playlist_size() {
        proxyState.getRealm$realm().checkIfValid();
        // The column stores a 64-bit integer and the cast keeps only the low 32 bits, so a stored
        // 2147483648 would read back as -2147483648; values written through the int setter always
        // fit.
        return (int) proxyState.getRow$realm().getLong(columnInfo.playlist_sizeIndex);
    }

    public void realmSet$playlist_size(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            // The int widens to long on write, so no range is lost going in.
            row.getTable().setLong(columnInfo.playlist_sizeIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.playlist_sizeIndex, value);
    }

    @SuppressWarnings("cast")
    public int realmGet$channel_type() {
        proxyState.getRealm$realm().checkIfValid();
        // Same narrowing cast from the long column as realmGet$playlist_size.
        return (int) proxyState.getRow$realm().getLong(columnInfo.channel_typeIndex);
    }

    public void realmSet$channel_type(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.channel_typeIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.channel_typeIndex, value);
    }

    @SuppressWarnings("cast")
    public java.lang.String realmGet$binding_date() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.binding_dateIndex);
    }

    public void realmSet$binding_date(java.lang.String value) {
        // Text column setter with the same null handling as title: null becomes a null cell both
        // during and after construction.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.binding_dateIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.binding_dateIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.binding_dateIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.binding_dateIndex, value);
    }

    @SuppressWarnings("cast")
    public java.lang.String realmGet$mod_ts() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.mod_tsIndex);
    }

    public void realmSet$mod_ts(java.lang.String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.mod_tsIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.mod_tsIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.mod_tsIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.mod_tsIndex, value);
    }

    @SuppressWarnings("cast")
    public long realmGet$requested_ms() {
        // Returns the stored long unchanged; a never-written cell reads as whatever the row was
        // created with.
        proxyState.getRealm$realm().checkIfValid();
        return (long) proxyState.getRow$realm().getLong(columnInfo.requested_msIndex);
    }

    public void realmSet$requested_ms(long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.requested_msIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.requested_msIndex, value);
    }

    @SuppressWarnings("cast")
    public long realmGet$total_duration() {
        proxyState.getRealm$realm().checkIfValid();
        return (long) proxyState.getRow$realm().getLong(columnInfo.total_durationIndex);
    }

    public void realmSet$total_duration(long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.total_durationIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.total_durationIndex, value);
    }

    /**
     * Returns a RealmList backed by the row's link list, so add, remove and clear on it change the
     * stored links directly rather than a copy.
     */
    public RealmList<MusicItem> realmGet$playList() {
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (playListRealmList != null) {
            return playListRealmList;
        } else {
            // Only the first call builds the wrapper; it stays tied to this row and Realm for the
            // life of the proxy.
            OsList osList = proxyState.getRow$realm().getLinkList(columnInfo.playListIndex);
            playListRealmList = new RealmList<MusicItem>(MusicItem.class, osList, proxyState.getRealm$realm());
            return playListRealmList;
        }
    }

    public void realmSet$playList(RealmList<MusicItem> value) {
        // During construction the list can be dropped for two reasons: default values are not
        // accepted, or playList is on the exclude list, which createOrUpdateUsingJsonObject fills
        // when the JSON brings its own playList to add afterwards.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("playList")) {
                return;
            }
            // An unmanaged list is rebuilt: managed items and nulls are kept as they are, while
            // unmanaged items are first stored with copyToRealm, so each non-null element has a
            // row before links are written.
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<MusicItem> original = value;
                value = new RealmList<MusicItem>();
                for (MusicItem item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        // All stored links are removed before the new ones are added, so the result replaces the
        // old list rather than merging with it; a null value leaves the list empty.
        proxyState.getRealm$realm().checkIfValid();
        OsList osList = proxyState.getRow$realm().getLinkList(columnInfo.playListIndex);
        osList.removeAll();
        if (value == null) {
            return;
        }
        for (RealmModel linkedObject : value) {
            // Each element must be a live managed object of this very Realm instance, compared by
            // reference, since only its row index goes into the link list. Rows added before an
            // element that fails these checks stay in the list, because removeAll already ran.
            if (!(RealmObject.isManaged(linkedObject) && RealmObject.isValid(linkedObject))) {
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            }
            if (((RealmObjectProxy) linkedObject).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            }
            osList.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
        }
    }

    /**
     * Describes the table this class expects: names match the column-info lookups, long and int
     * fields use INTEGER, text fields STRING, and playList is a LIST link to MusicItem.
     * playlist_id is the only property whose first two flags are true; integer properties have the
     * last flag true and string properties have it false, in line with the JSON readers rejecting
     * null only for numeric fields.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("ChannelItem");
        builder.addPersistedProperty("playlist_id", RealmFieldType.INTEGER, true, true, true);
        builder.addPersistedProperty("title", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("mood", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("mod_ms", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("favorite_ch", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("cover_route", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("playlist_size", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("channel_type", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("binding_date", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("mod_ts", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("requested_ms", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("total_duration", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedLinkProperty("playList", RealmFieldType.LIST, "MusicItem");
        return builder.build();
    }

    /**
     * Returns the single instance built at class load, not a new one per call.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Returns a new column-info object on every call, with indices resolved against the given
     * schema.
     */
    public static ChannelItemColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new ChannelItemColumnInfo(schemaInfo);
    }

    /**
     * Names of all 13 persisted fields in schema order; wrapped as unmodifiable so callers cannot
     * alter the shared list.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> field_names = new ArrayList<String>();
        field_names.add("playlist_id");
        field_names.add("title");
        field_names.add("mood");
        field_names.add("mod_ms");
        field_names.add("favorite_ch");
        field_names.add("cover_route");
        field_names.add("playlist_size");
        field_names.add("channel_type");
        field_names.add("binding_date");
        field_names.add("mod_ts");
        field_names.add("requested_ms");
        field_names.add("total_duration");
        field_names.add("playList");
        FIELD_NAMES = Collections.unmodifiableList(field_names);
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Writes one JSON object into the Realm and returns the managed result. With update true and a
     * non-null playlist_id matching a row, that row is wrapped and overwritten; otherwise a new
     * row is created with the key from the JSON. Only keys present in the JSON are written, so
     * absent keys keep existing values or defaults. Example: {"playlist_id":5,"title":null} with
     * row 5 present and update true sets only title to null.
     */
    @SuppressWarnings("cast")
    public static ChannelItem createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Capacity 1 because playList is the only field this method may exclude.
        final List<String> excludeFields = new ArrayList<String>(1);
        ChannelItem obj = null;
        if (update) {
            Table table = realm.getTable(ChannelItem.class);
            long pkColumnIndex = table.getPrimaryKey();
            long rowIndex = Table.NO_MATCH;
            // A null key skips the lookup, so rowIndex stays NO_MATCH and a new object is created
            // below.
            if (!json.isNull("playlist_id")) {
                rowIndex = table.findFirstLong(pkColumnIndex, json.getLong("playlist_id"));
            }
            if (rowIndex != Table.NO_MATCH) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    // The context lets the proxy constructor bind to the found row; false forbids
                    // defaults and the empty list excludes nothing. clear() in finally keeps the
                    // thread-local from carrying this row into a later construction, even when
                    // construction throws.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(ChannelItem.class), false, Collections.<String> emptyList());
                    obj = new io.realm.ChannelItemRealmProxy();
                } finally {
                    objectContext.clear();
                }
            }
        }
        if (obj == null) {
            // Excluding playList stops any list the ChannelItem constructor assigns from being
            // written, since the JSON branch below fills the list itself.
            if (json.has("playList")) {
                excludeFields.add("playList");
            }
            if (json.has("playlist_id")) {
                if (json.isNull("playlist_id")) {
                    // An explicit null key is passed on to createObjectInternal as null rather
                    // than rejected here.
                    obj = (io.realm.ChannelItemRealmProxy) realm.createObjectInternal(ChannelItem.class, null, true, excludeFields);
                } else {
                    obj = (io.realm.ChannelItemRealmProxy) realm.createObjectInternal(ChannelItem.class, json.getLong("playlist_id"), true, excludeFields);
                }
            } else {
                // A new row cannot be created without a key, so a JSON object with no playlist_id
                // field at all is an error.
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'playlist_id'.");
            }
        }
        final ChannelItemRealmProxyInterface objProxy = (ChannelItemRealmProxyInterface) obj;
        if (json.has("title")) {
            if (json.isNull("title")) {
                objProxy.realmSet$title(null);
            } else {
                objProxy.realmSet$title((String) json.getString("title"));
            }
        }
        if (json.has("mood")) {
            if (json.isNull("mood")) {
                objProxy.realmSet$mood(null);
            } else {
                objProxy.realmSet$mood((String) json.getString("mood"));
            }
        }
        // Numeric fields reject an explicit JSON null, while the string fields above turn it into
        // a null cell.
        if (json.has("mod_ms")) {
            if (json.isNull("mod_ms")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'mod_ms' to null.");
            } else {
                objProxy.realmSet$mod_ms((long) json.getLong("mod_ms"));
            }
        }
        if (json.has("favorite_ch")) {
            if (json.isNull("favorite_ch")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'favorite_ch' to null.");
            } else {
                objProxy.realmSet$favorite_ch((long) json.getLong("favorite_ch"));
            }
        }
        if (json.has("cover_route")) {
            if (json.isNull("cover_route")) {
                objProxy.realmSet$cover_route(null);
            } else {
                objProxy.realmSet$cover_route((String) json.getString("cover_route"));
            }
        }
        if (json.has("playlist_size")) {
            if (json.isNull("playlist_size")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'playlist_size' to null.");
            } else {
                objProxy.realmSet$playlist_size((int) json.getInt("playlist_size"));
            }
        }
        if (json.has("channel_type")) {
            if (json.isNull("channel_type")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'channel_type' to null.");
            } else {
                objProxy.realmSet$channel_type((int) json.getInt("channel_type"));
            }
        }
        if (json.has("binding_date")) {
            if (json.isNull("binding_date")) {
                objProxy.realmSet$binding_date(null);
            } else {
                objProxy.realmSet$binding_date((String) json.getString("binding_date"));
            }
        }
        if (json.has("mod_ts")) {
            if (json.isNull("mod_ts")) {
                objProxy.realmSet$mod_ts(null);
            } else {
                objProxy.realmSet$mod_ts((String) json.getString("mod_ts"));
            }
        }
        if (json.has("requested_ms")) {
            if (json.isNull("requested_ms")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'requested_ms' to null.");
            } else {
                objProxy.realmSet$requested_ms((long) json.getLong("requested_ms"));
            }
        }
        if (json.has("total_duration")) {
            if (json.isNull("total_duration")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'total_duration' to null.");
            } else {
                objProxy.realmSet$total_duration((long) json.getLong("total_duration"));
            }
        }
        // A JSON null empties the list through realmSet$playList. Otherwise the list is cleared
        // and each array element is created or updated by MusicItemRealmProxy with the same update
        // flag, then appended in array order; an empty array leaves the list empty.
        if (json.has("playList")) {
            if (json.isNull("playList")) {
                objProxy.realmSet$playList(null);
            } else {
                objProxy.realmGet$playList().clear();
                JSONArray array = json.getJSONArray("playList");
                for (int i = 0; i < array.length(); i++) {
                    MusicItem item = MusicItemRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    objProxy.realmGet$playList().add(item);
                }
            }
        }
        return obj;
    }

    /**
     * Reads one JSON object from the stream into a plain ChannelItem and stores it with
     * copyToRealm, so nothing is written to the Realm until the whole object has been read.
     * Unknown names are skipped. Unlike the JSONObject path, a null playlist_id is rejected here.
     */
    @SuppressWarnings("cast")
    public static ChannelItem createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // Set only when a non-null playlist_id is read; checked after endObject because keys may
        // arrive in any order.
        boolean jsonHasPrimaryKey = false;
        final ChannelItem obj = new ChannelItem();
        final ChannelItemRealmProxyInterface objProxy = (ChannelItemRealmProxyInterface) obj;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("playlist_id")) {
                if (reader.peek() == JsonToken.NULL) {
                    // The null token is consumed before throwing, leaving the reader past the
                    // value.
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'playlist_id' to null.");
                } else {
                    objProxy.realmSet$playlist_id((long) reader.nextLong());
                    jsonHasPrimaryKey = true;
                }
            } else if (name.equals("title")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$title(null);
                } else {
                    objProxy.realmSet$title((String) reader.nextString());
                }
            } else if (name.equals("mood")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$mood(null);
                } else {
                    objProxy.realmSet$mood((String) reader.nextString());
                }
            } else if (name.equals("mod_ms")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'mod_ms' to null.");
                } else {
                    objProxy.realmSet$mod_ms((long) reader.nextLong());
                }
            } else if (name.equals("favorite_ch")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'favorite_ch' to null.");
                } else {
                    objProxy.realmSet$favorite_ch((long) reader.nextLong());
                }
            } else if (name.equals("cover_route")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$cover_route(null);
                } else {
                    objProxy.realmSet$cover_route((String) reader.nextString());
                }
            } else if (name.equals("playlist_size")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'playlist_size' to null.");
                } else {
                    objProxy.realmSet$playlist_size((int) reader.nextInt());
                }
            } else if (name.equals("channel_type")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'channel_type' to null.");
                } else {
                    objProxy.realmSet$channel_type((int) reader.nextInt());
                }
            } else if (name.equals("binding_date")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$binding_date(null);
                } else {
                    objProxy.realmSet$binding_date((String) reader.nextString());
                }
            } else if (name.equals("mod_ts")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$mod_ts(null);
                } else {
                    objProxy.realmSet$mod_ts((String) reader.nextString());
                }
            } else if (name.equals("requested_ms")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'requested_ms' to null.");
                } else {
                    objProxy.realmSet$requested_ms((long) reader.nextLong());
                }
            } else if (name.equals("total_duration")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'total_duration' to null.");
                } else {
                    objProxy.realmSet$total_duration((long) reader.nextLong());
                }
            } else if (name.equals("playList")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$playList(null);
                } else {
                    // A fresh list is attached first so each item read from the array can be
                    // appended through realmGet$playList on the plain object.
                    objProxy.realmSet$playList(new RealmList<MusicItem>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        // Each array element is read by MusicItemRealmProxy from the same reader,
                        // so afterwards the reader sits at the next element or at the end of the
                        // array.
                        MusicItem item = MusicItemRealmProxy.createUsingJsonStream(realm, reader);
                        objProxy.realmGet$playList().add(item);
                    }
                    reader.endArray();
                }
            } else {
                // Names this class does not know are skipped along with their whole value, nested
                // objects included.
                reader.skipValue();
            }
        }
        reader.endObject();
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'playlist_id'.");
        }
        // The plain object, with its nested items, is handed to copyToRealm, which produces the
        // stored row with the key read above.
        return realm.copyToRealm(obj);
    }

    /**
     * Returns a managed ChannelItem for object in this Realm. Objects of a Realm on another thread
     * are rejected; objects already held by a Realm with the same file path come back unchanged;
     * objects already handled in this copy come from the cache. Otherwise, with update true and a
     * row for the key, that row is overwritten through update; else a new row is built by copy.
     */
    public static ChannelItem copyOrUpdate(Realm realm, ChannelItem object, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // The comparison is by file path, so an object from another instance of the same file is
        // also returned unchanged.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return object;
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps source objects to their managed counterparts for the whole copy, so
        // shared or repeated references resolve to one row.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (ChannelItem) cachedRealmObject;
        } else {
            ChannelItem realmObject = null;
            boolean canUpdate = update;
            if (canUpdate) {
                Table table = realm.getTable(ChannelItem.class);
                long pkColumnIndex = table.getPrimaryKey();
                // The lookup uses the source object's key; NO_MATCH turns the update into a plain
                // copy.
                long rowIndex = table.findFirstLong(pkColumnIndex, ((ChannelItemRealmProxyInterface) object).realmGet$playlist_id());
                if (rowIndex == Table.NO_MATCH) {
                    canUpdate = false;
                } else {
                    try {
                        objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(ChannelItem.class), false, Collections.<String> emptyList());
                        realmObject = new io.realm.ChannelItemRealmProxy();
                        // Cached before update runs, so a later encounter of the same source
                        // object during the nested list copy reuses this proxy.
                        cache.put(object, (RealmObjectProxy) realmObject);
                    } finally {
                        objectContext.clear();
                    }
                }
            }
            return (canUpdate) ? update(realm, realmObject, object, cache) : copy(realm, object, update, cache);
        }
    }

    /**
     * Creates a new row with the source's key, copies every other field, then rebuilds the
     * playList by resolving each item through the cache or MusicItemRealmProxy.copyOrUpdate with
     * the caller's update flag.
     */
    public static ChannelItem copy(Realm realm, ChannelItem newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (ChannelItem) cachedRealmObject;
        } else {
            // false means values the ChannelItem constructor assigns during construction are
            // dropped; the fields are set from the source below, after construction, so those
            // writes go straight to the row.
            ChannelItem realmObject = realm.createObjectInternal(ChannelItem.class, ((ChannelItemRealmProxyInterface) newObject).realmGet$playlist_id(), false, Collections.<String>emptyList());
            // Registered before the fields and links are copied, so any later lookup of newObject
            // in this cache returns this new object instead of creating a second row.
            cache.put(newObject, (RealmObjectProxy) realmObject);
            ChannelItemRealmProxyInterface realmObjectSource = (ChannelItemRealmProxyInterface) newObject;
            ChannelItemRealmProxyInterface realmObjectCopy = (ChannelItemRealmProxyInterface) realmObject;
            realmObjectCopy.realmSet$title(realmObjectSource.realmGet$title());
            realmObjectCopy.realmSet$mood(realmObjectSource.realmGet$mood());
            realmObjectCopy.realmSet$mod_ms(realmObjectSource.realmGet$mod_ms());
            realmObjectCopy.realmSet$favorite_ch(realmObjectSource.realmGet$favorite_ch());
            realmObjectCopy.realmSet$cover_route(realmObjectSource.realmGet$cover_route());
            realmObjectCopy.realmSet$playlist_size(realmObjectSource.realmGet$playlist_size());
            realmObjectCopy.realmSet$channel_type(realmObjectSource.realmGet$channel_type());
            realmObjectCopy.realmSet$binding_date(realmObjectSource.realmGet$binding_date());
            realmObjectCopy.realmSet$mod_ts(realmObjectSource.realmGet$mod_ts());
            realmObjectCopy.realmSet$requested_ms(realmObjectSource.realmGet$requested_ms());
            realmObjectCopy.realmSet$total_duration(realmObjectSource.realmGet$total_duration());

            // A null source list leaves the new row's list empty; otherwise items are appended in
            // source order, and an item met earlier reuses its cached managed copy.
            RealmList<MusicItem> playListList = realmObjectSource.realmGet$playList();
            if (playListList != null) {
                RealmList<MusicItem> playListRealmList = realmObjectCopy.realmGet$playList();
                playListRealmList.clear();
                for (int i = 0; i < playListList.size(); i++) {
                    MusicItem item = playListList.get(i);
                    MusicItem cacheitem = (MusicItem) cache.get(item);
                    if (cacheitem != null) {
                        playListRealmList.add(cacheitem);
                    } else {
                        playListRealmList.add(MusicItemRealmProxy.copyOrUpdate(realm, item, update, cache));
                    }
                }
            }

            return realmObject;
        }
    }

    /**
     * Writes object as a new row and returns its row index without creating proxy objects. An
     * object already held by a Realm with this path just returns its existing row index. If a row
     * with the same key exists, throwDuplicatePrimaryKeyException is called instead of creating a
     * row.
     */
    public static long insert(Realm realm, ChannelItem object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(ChannelItem.class);
        long tableNativePtr = table.getNativePtr();
        ChannelItemColumnInfo columnInfo = (ChannelItemColumnInfo) realm.getSchema().getColumnInfo(ChannelItem.class);
        long pkColumnIndex = table.getPrimaryKey();
        Long primaryKeyValue = null;
        primaryKeyValue = ((ChannelItemRealmProxyInterface) object).realmGet$playlist_id();
        long rowIndex = Table.NO_MATCH;
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((ChannelItemRealmProxyInterface) object).realmGet$playlist_id());
        }
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, ((ChannelItemRealmProxyInterface) object).realmGet$playlist_id());
        } else {
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // The row index is cached before the links are written, so any later lookup of this object
        // in the same cache, including ones made while inserting its list, gets this row.
        cache.put(object, rowIndex);
        String realmGet$title = ((ChannelItemRealmProxyInterface) object).realmGet$title();
        // Null strings are skipped because the row was just created, so its cells still hold the
        // values it was created with.
        if (realmGet$title != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.titleIndex, rowIndex, realmGet$title, false);
        }
        String realmGet$mood = ((ChannelItemRealmProxyInterface) object).realmGet$mood();
        if (realmGet$mood != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.moodIndex, rowIndex, realmGet$mood, false);
        }
        // Numeric fields are written unconditionally since primitives cannot be null; the final
        // false is the default-value flag.
        Table.nativeSetLong(tableNativePtr, columnInfo.mod_msIndex, rowIndex, ((ChannelItemRealmProxyInterface) object).realmGet$mod_ms(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.favorite_chIndex, rowIndex, ((ChannelItemRealmProxyInterface) object).realmGet$favorite_ch(), false);
        String realmGet$cover_route = ((ChannelItemRealmProxyInterface) object).realmGet$cover_route();
        if (realmGet$cover_route != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.cover_routeIndex, rowIndex, realmGet$cover_route, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.playlist_sizeIndex, rowIndex, ((ChannelItemRealmProxyInterface) object).realmGet$playlist_size(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.channel_typeIndex, rowIndex, ((ChannelItemRealmProxyInterface) object).realmGet$channel_type(), false);
        String realmGet$binding_date = ((ChannelItemRealmProxyInterface) object).realmGet$binding_date();
        if (realmGet$binding_date != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.binding_dateIndex, rowIndex, realmGet$binding_date, false);
        }
        String realmGet$mod_ts = ((ChannelItemRealmProxyInterface) object).realmGet$mod_ts();
        if (realmGet$mod_ts != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mod_tsIndex, rowIndex, realmGet$mod_ts, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.requested_msIndex, rowIndex, ((ChannelItemRealmProxyInterface) object).realmGet$requested_ms(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.total_durationIndex, rowIndex, ((ChannelItemRealmProxyInterface) object).realmGet$total_duration(), false);

        RealmList<MusicItem> playListList = ((ChannelItemRealmProxyInterface) object).realmGet$playList();
        if (playListList != null) {
            // Links are appended to the new row's list by row index; items not yet in the cache
            // are inserted through MusicItemRealmProxy.insert and its returned row index is used.
            OsList playListOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.playListIndex);
            for (MusicItem playListItem : playListList) {
                Long cacheItemIndexplayList = cache.get(playListItem);
                if (cacheItemIndexplayList == null) {
                    cacheItemIndexplayList = MusicItemRealmProxy.insert(realm, playListItem, cache);
                }
                playListOsList.addRow(cacheItemIndexplayList);
            }
        }

        return rowIndex;
    }

    /**
     * Bulk form of insert: the table, its native pointer, column info and key column are fetched
     * once for the whole batch. Objects already in the cache are skipped, managed objects of this
     * Realm only record their row index, and the rest go through the same steps as the
     * single-object insert.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(ChannelItem.class);
        long tableNativePtr = table.getNativePtr();
        ChannelItemColumnInfo columnInfo = (ChannelItemColumnInfo) realm.getSchema().getColumnInfo(ChannelItem.class);
        long pkColumnIndex = table.getPrimaryKey();
        ChannelItem object = null;
        while (objects.hasNext()) {
            // Every element of the iterator must be a ChannelItem; the cast throws otherwise.
            object = (ChannelItem) objects.next();
            // Skips objects seen earlier in this batch, for example the same instance listed
            // twice, so it is written once and no duplicate-key check fires for it.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    // A managed object of this Realm needs no write; its row index is cached so
                    // links to it from later objects resolve.
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                Long primaryKeyValue = null;
                primaryKeyValue = ((ChannelItemRealmProxyInterface) object).realmGet$playlist_id();
                long rowIndex = Table.NO_MATCH;
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((ChannelItemRealmProxyInterface) object).realmGet$playlist_id());
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, ((ChannelItemRealmProxyInterface) object).realmGet$playlist_id());
                } else {
                    Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
                }
                cache.put(object, rowIndex);
                String realmGet$title = ((ChannelItemRealmProxyInterface) object).realmGet$title();
                if (realmGet$title != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.titleIndex, rowIndex, realmGet$title, false);
                }
                String realmGet$mood = ((ChannelItemRealmProxyInterface) object).realmGet$mood();
                if (realmGet$mood != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.moodIndex, rowIndex, realmGet$mood, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.mod_msIndex, rowIndex, ((ChannelItemRealmProxyInterface) object).realmGet$mod_ms(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.favorite_chIndex, rowIndex, ((ChannelItemRealmProxyInterface) object).realmGet$favorite_ch(), false);
                String realmGet$cover_route = ((ChannelItemRealmProxyInterface) object).realmGet$cover_route();
                if (realmGet$cover_route != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.cover_routeIndex, rowIndex, realmGet$cover_route, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.playlist_sizeIndex, rowIndex, ((ChannelItemRealmProxyInterface) object).realmGet$playlist_size(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.channel_typeIndex, rowIndex, ((ChannelItemRealmProxyInterface) object).realmGet$channel_type(), false);
                String realmGet$binding_date = ((ChannelItemRealmProxyInterface) object).realmGet$binding_date();
                if (realmGet$binding_date != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.binding_dateIndex, rowIndex, realmGet$binding_date, false);
                }
                String realmGet$mod_ts = ((ChannelItemRealmProxyInterface) object).realmGet$mod_ts();
                if (realmGet$mod_ts != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.mod_tsIndex, rowIndex, realmGet$mod_ts, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.requested_msIndex, rowIndex, ((ChannelItemRealmProxyInterface) object).realmGet$requested_ms(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.total_durationIndex, rowIndex, ((ChannelItemRealmProxyInterface) object).realmGet$total_duration(), false);

                RealmList<MusicItem> playListList = ((ChannelItemRealmProxyInterface) object).realmGet$playList();
                if (playListList != null) {
                    OsList playListOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.playListIndex);
                    for (MusicItem playListItem : playListList) {
                        Long cacheItemIndexplayList = cache.get(playListItem);
                        if (cacheItemIndexplayList == null) {
                            cacheItemIndexplayList = MusicItemRealmProxy.insert(realm, playListItem, cache);
                        }
                        playListOsList.addRow(cacheItemIndexplayList);
                    }
                }

            }
        }
    }

    /**
     * Like insert, but a row with the same key is reused and overwritten instead of raising a
     * duplicate-key error, and the cache records whichever row ends up holding the object.
     */
    public static long insertOrUpdate(Realm realm, ChannelItem object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(ChannelItem.class);
        long tableNativePtr = table.getNativePtr();
        ChannelItemColumnInfo columnInfo = (ChannelItemColumnInfo) realm.getSchema().getColumnInfo(ChannelItem.class);
        long pkColumnIndex = table.getPrimaryKey();
        Long primaryKeyValue = null;
        primaryKeyValue = ((ChannelItemRealmProxyInterface) object).realmGet$playlist_id();
        long rowIndex = Table.NO_MATCH;
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((ChannelItemRealmProxyInterface) object).realmGet$playlist_id());
        }
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, ((ChannelItemRealmProxyInterface) object).realmGet$playlist_id());
        }
        cache.put(object, rowIndex);
        String realmGet$title = ((ChannelItemRealmProxyInterface) object).realmGet$title();
        if (realmGet$title != null) {
            // The row may hold older data, so a null string is written as an explicit null and the
            // previous value does not survive.
            Table.nativeSetString(tableNativePtr, columnInfo.titleIndex, rowIndex, realmGet$title, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.titleIndex, rowIndex, false);
        }
        String realmGet$mood = ((ChannelItemRealmProxyInterface) object).realmGet$mood();
        if (realmGet$mood != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.moodIndex, rowIndex, realmGet$mood, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.moodIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.mod_msIndex, rowIndex, ((ChannelItemRealmProxyInterface) object).realmGet$mod_ms(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.favorite_chIndex, rowIndex, ((ChannelItemRealmProxyInterface) object).realmGet$favorite_ch(), false);
        String realmGet$cover_route = ((ChannelItemRealmProxyInterface) object).realmGet$cover_route();
        if (realmGet$cover_route != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.cover_routeIndex, rowIndex, realmGet$cover_route, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.cover_routeIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.playlist_sizeIndex, rowIndex, ((ChannelItemRealmProxyInterface) object).realmGet$playlist_size(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.channel_typeIndex, rowIndex, ((ChannelItemRealmProxyInterface) object).realmGet$channel_type(), false);
        String realmGet$binding_date = ((ChannelItemRealmProxyInterface) object).realmGet$binding_date();
        if (realmGet$binding_date != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.binding_dateIndex, rowIndex, realmGet$binding_date, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.binding_dateIndex, rowIndex, false);
        }
        String realmGet$mod_ts = ((ChannelItemRealmProxyInterface) object).realmGet$mod_ts();
        if (realmGet$mod_ts != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mod_tsIndex, rowIndex, realmGet$mod_ts, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.mod_tsIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.requested_msIndex, rowIndex, ((ChannelItemRealmProxyInterface) object).realmGet$requested_ms(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.total_durationIndex, rowIndex, ((ChannelItemRealmProxyInterface) object).realmGet$total_duration(), false);

        // The link list is emptied before being refilled, so the stored list ends up exactly
        // matching the source; a null source list leaves it empty.
        OsList playListOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.playListIndex);
        playListOsList.removeAll();
        RealmList<MusicItem> playListList = ((ChannelItemRealmProxyInterface) object).realmGet$playList();
        if (playListList != null) {
            for (MusicItem playListItem : playListList) {
                Long cacheItemIndexplayList = cache.get(playListItem);
                if (cacheItemIndexplayList == null) {
                    // Linked items go through insertOrUpdate as well, so they follow the same
                    // overwrite rules as the channel itself.
                    cacheItemIndexplayList = MusicItemRealmProxy.insertOrUpdate(realm, playListItem, cache);
                }
                playListOsList.addRow(cacheItemIndexplayList);
            }
        }

        return rowIndex;
    }

    /**
     * Bulk form of insertOrUpdate, sharing one table lookup across the batch. Objects already in
     * the cache are skipped, managed objects of this Realm only record their row index, and each
     * other object overwrites or creates its row, clears its links and relinks its items.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(ChannelItem.class);
        long tableNativePtr = table.getNativePtr();
        ChannelItemColumnInfo columnInfo = (ChannelItemColumnInfo) realm.getSchema().getColumnInfo(ChannelItem.class);
        long pkColumnIndex = table.getPrimaryKey();
        ChannelItem object = null;
        while (objects.hasNext()) {
            object = (ChannelItem) objects.next();
            // Skips objects already written or recorded in this batch, so an instance listed twice
            // is processed once.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                Long primaryKeyValue = null;
                primaryKeyValue = ((ChannelItemRealmProxyInterface) object).realmGet$playlist_id();
                long rowIndex = Table.NO_MATCH;
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((ChannelItemRealmProxyInterface) object).realmGet$playlist_id());
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, ((ChannelItemRealmProxyInterface) object).realmGet$playlist_id());
                }
                cache.put(object, rowIndex);
                String realmGet$title = ((ChannelItemRealmProxyInterface) object).realmGet$title();
                if (realmGet$title != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.titleIndex, rowIndex, realmGet$title, false);
                } else {
                    // Explicit null so an earlier title in a reused row is cleared.
                    Table.nativeSetNull(tableNativePtr, columnInfo.titleIndex, rowIndex, false);
                }
                String realmGet$mood = ((ChannelItemRealmProxyInterface) object).realmGet$mood();
                if (realmGet$mood != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.moodIndex, rowIndex, realmGet$mood, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.moodIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.mod_msIndex, rowIndex, ((ChannelItemRealmProxyInterface) object).realmGet$mod_ms(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.favorite_chIndex, rowIndex, ((ChannelItemRealmProxyInterface) object).realmGet$favorite_ch(), false);
                String realmGet$cover_route = ((ChannelItemRealmProxyInterface) object).realmGet$cover_route();
                if (realmGet$cover_route != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.cover_routeIndex, rowIndex, realmGet$cover_route, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.cover_routeIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.playlist_sizeIndex, rowIndex, ((ChannelItemRealmProxyInterface) object).realmGet$playlist_size(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.channel_typeIndex, rowIndex, ((ChannelItemRealmProxyInterface) object).realmGet$channel_type(), false);
                String realmGet$binding_date = ((ChannelItemRealmProxyInterface) object).realmGet$binding_date();
                if (realmGet$binding_date != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.binding_dateIndex, rowIndex, realmGet$binding_date, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.binding_dateIndex, rowIndex, false);
                }
                String realmGet$mod_ts = ((ChannelItemRealmProxyInterface) object).realmGet$mod_ts();
                if (realmGet$mod_ts != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.mod_tsIndex, rowIndex, realmGet$mod_ts, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.mod_tsIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.requested_msIndex, rowIndex, ((ChannelItemRealmProxyInterface) object).realmGet$requested_ms(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.total_durationIndex, rowIndex, ((ChannelItemRealmProxyInterface) object).realmGet$total_duration(), false);

                OsList playListOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.playListIndex);
                // Emptied before relinking, for the same reason as in the single-object form.
                playListOsList.removeAll();
                RealmList<MusicItem> playListList = ((ChannelItemRealmProxyInterface) object).realmGet$playList();
                if (playListList != null) {
                    for (MusicItem playListItem : playListList) {
                        Long cacheItemIndexplayList = cache.get(playListItem);
                        if (cacheItemIndexplayList == null) {
                            cacheItemIndexplayList = MusicItemRealmProxy.insertOrUpdate(realm, playListItem, cache);
                        }
                        playListOsList.addRow(cacheItemIndexplayList);
                    }
                }

            }
        }
    }

    /**
     * Builds an unmanaged ChannelItem holding realmObject's values, following playList links down
     * to maxDepth. Depth counts link hops from the starting object: with maxDepth 1 the channel at
     * depth 0 gets its items copied at depth 1, while with maxDepth 0 its playList is null.
     * Returns null past maxDepth or for a null object.
     */
    public static ChannelItem createDetachedCopy(ChannelItem realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        ChannelItem unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new ChannelItem();
            // The new object is cached with its depth before its fields are filled, so a link back
            // to this object during the list copy finds it.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (ChannelItem)cachedObject.object;
            }
            unmanagedObject = (ChannelItem) cachedObject.object;
            // Recording the smaller depth lets the copy below refill the object with links that an
            // earlier, deeper visit had cut off. Example: first met at depth 2 with maxDepth 2,
            // its list was null; met again at depth 1, it gets a list of items copied at depth 2.
            cachedObject.minDepth = currentDepth;
        }
        ChannelItemRealmProxyInterface unmanagedCopy = (ChannelItemRealmProxyInterface) unmanagedObject;
        ChannelItemRealmProxyInterface realmSource = (ChannelItemRealmProxyInterface) realmObject;
        // Unlike copy and update, the key is set here too, because the result is a new plain
        // object.
        unmanagedCopy.realmSet$playlist_id(realmSource.realmGet$playlist_id());
        unmanagedCopy.realmSet$title(realmSource.realmGet$title());
        unmanagedCopy.realmSet$mood(realmSource.realmGet$mood());
        unmanagedCopy.realmSet$mod_ms(realmSource.realmGet$mod_ms());
        unmanagedCopy.realmSet$favorite_ch(realmSource.realmGet$favorite_ch());
        unmanagedCopy.realmSet$cover_route(realmSource.realmGet$cover_route());
        unmanagedCopy.realmSet$playlist_size(realmSource.realmGet$playlist_size());
        unmanagedCopy.realmSet$channel_type(realmSource.realmGet$channel_type());
        unmanagedCopy.realmSet$binding_date(realmSource.realmGet$binding_date());
        unmanagedCopy.realmSet$mod_ts(realmSource.realmGet$mod_ts());
        unmanagedCopy.realmSet$requested_ms(realmSource.realmGet$requested_ms());
        unmanagedCopy.realmSet$total_duration(realmSource.realmGet$total_duration());

        // Deep copy of playList
        if (currentDepth == maxDepth) {
            unmanagedCopy.realmSet$playList(null);
        } else {
            RealmList<MusicItem> managedplayListList = realmSource.realmGet$playList();
            RealmList<MusicItem> unmanagedplayListList = new RealmList<MusicItem>();
            // The new list is attached before it is filled, so items added in the loop appear in
            // the copy.
            unmanagedCopy.realmSet$playList(unmanagedplayListList);
            int nextDepth = currentDepth + 1;
            int size = managedplayListList.size();
            for (int i = 0; i < size; i++) {
                // Each item is copied one level deeper with the shared cache, so an item listed
                // twice becomes one unmanaged object in both places.
                MusicItem item = MusicItemRealmProxy.createDetachedCopy(managedplayListList.get(i), nextDepth, maxDepth, cache);
                unmanagedplayListList.add(item);
            }
        }

        return unmanagedObject;
    }

    /**
     * Overwrites every field of the managed realmObject with newObject's values, except the key,
     * which both already share. The playList is cleared and refilled; items come from the cache or
     * from MusicItemRealmProxy.copyOrUpdate with update forced to true.
     */
    static ChannelItem update(Realm realm, ChannelItem realmObject, ChannelItem newObject, Map<RealmModel, RealmObjectProxy> cache) {
        ChannelItemRealmProxyInterface realmObjectTarget = (ChannelItemRealmProxyInterface) realmObject;
        ChannelItemRealmProxyInterface realmObjectSource = (ChannelItemRealmProxyInterface) newObject;
        realmObjectTarget.realmSet$title(realmObjectSource.realmGet$title());
        realmObjectTarget.realmSet$mood(realmObjectSource.realmGet$mood());
        realmObjectTarget.realmSet$mod_ms(realmObjectSource.realmGet$mod_ms());
        realmObjectTarget.realmSet$favorite_ch(realmObjectSource.realmGet$favorite_ch());
        realmObjectTarget.realmSet$cover_route(realmObjectSource.realmGet$cover_route());
        realmObjectTarget.realmSet$playlist_size(realmObjectSource.realmGet$playlist_size());
        realmObjectTarget.realmSet$channel_type(realmObjectSource.realmGet$channel_type());
        realmObjectTarget.realmSet$binding_date(realmObjectSource.realmGet$binding_date());
        realmObjectTarget.realmSet$mod_ts(realmObjectSource.realmGet$mod_ts());
        realmObjectTarget.realmSet$requested_ms(realmObjectSource.realmGet$requested_ms());
        realmObjectTarget.realmSet$total_duration(realmObjectSource.realmGet$total_duration());
        RealmList<MusicItem> playListList = realmObjectSource.realmGet$playList();
        RealmList<MusicItem> playListRealmList = realmObjectTarget.realmGet$playList();
        // Cleared before the null check, so a null source list leaves the stored list empty rather
        // than unchanged.
        playListRealmList.clear();
        if (playListList != null) {
            for (int i = 0; i < playListList.size(); i++) {
                MusicItem item = playListList.get(i);
                MusicItem cacheitem = (MusicItem) cache.get(item);
                if (cacheitem != null) {
                    playListRealmList.add(cacheitem);
                } else {
                    playListRealmList.add(MusicItemRealmProxy.copyOrUpdate(realm, item, true, cache));
                }
            }
        }
        return realmObject;
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        // Two proxies are equal when they have the same class and point at the same row: same
        // Realm path, same table name, same row index. Field values are not compared, and a plain
        // ChannelItem never equals a proxy because their classes differ.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ChannelItemRealmProxy aChannelItem = (ChannelItemRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aChannelItem.proxyState.getRealm$realm().getPath();
        // Null-tolerant comparison: two null paths count as equal, a null and a non-null path do
        // not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aChannelItem.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // The row index alone decides the last step, so two proxies of the same row in one file
        // are equal even when held by different Realm instances.
        if (proxyState.getRow$realm().getIndex() != aChannelItem.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

    /**
     * Name of the table backing ChannelItem in the Realm file; it differs from the class name by a
     * fixed prefix.
     */
    public static String getTableName() {
        return "class_ChannelItem";
    }
}
