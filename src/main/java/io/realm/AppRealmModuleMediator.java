/*
 * Routes Realm's per-model operations, such as schema description, column lookup, object creation,
 * copying, inserting, JSON import and detaching, to the proxy class paired with each of 16 model
 * classes. Each method that is handed a class or an object picks its target through a chain of
 * exact Class.equals tests, and throws the exception from getMissingProxyClassException when none
 * match. The only shared state is the static, unmodifiable MODEL_CLASSES set, filled once at class
 * load. newInstance fills the BaseRealm object context before building a proxy and clears it
 * afterwards. The bulk inserts route a whole collection by the class of its first element.
 */
package io.realm;

import android.util.JsonReader;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Row;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A RealmProxyMediator implementation: The mediator is the bridge that glues together the {@link
 * io.realm.RealmConfiguration}, the model classes and the Proxy classes.
 */
@io.realm.annotations.RealmModule
class AppRealmModuleMediator extends RealmProxyMediator {

    /**
     * The fixed set of model classes this mediator can serve, and getModelClasses hands out this
     * same instance. Its 16 members are the same classes, one for one, that
     * getExpectedObjectSchemaInfoMap uses as keys and that every dispatch chain below tests. A
     * class added here without a matching branch in each chain would reach the missing-proxy
     * exception in those methods.
     */
    private static final Set<Class<? extends RealmModel>> MODEL_CLASSES;
    static {
        // 16 is only the initial capacity of the working HashSet, which grows as needed, so it
        // puts no limit on how many add calls follow.
        Set<Class<? extends RealmModel>> modelClasses = new HashSet<Class<? extends RealmModel>>(16);
        // The add order carries no meaning, because HashSet keeps no order and iterating
        // MODEL_CLASSES may list these classes in any order. Five classes come from the api
        // package and eleven from the realm package.
        modelClasses.add(com.solrobex.api.DraftInfoEntry.class);
        modelClasses.add(com.solrobex.api.OauthInfoEntity.class);
        modelClasses.add(com.solrobex.api.LiveInfoEntry.class);
        modelClasses.add(com.solrobex.api.AudioInfoEntry.class);
        modelClasses.add(com.solrobex.api.SearchHistoryInfo.class);
        modelClasses.add(com.solrobex.realm.LiveInfoRealm.class);
        modelClasses.add(com.solrobex.realm.DraftListRealm.class);
        modelClasses.add(com.solrobex.realm.LastAudioInfoRealm.class);
        modelClasses.add(com.solrobex.realm.UserAccountInfoRealm.class);
        modelClasses.add(com.solrobex.realm.PlatformInfoRealm.class);
        modelClasses.add(com.solrobex.realm.EditPostDataRealm.class);
        modelClasses.add(com.solrobex.realm.TimeZoneRealm.class);
        modelClasses.add(com.solrobex.realm.PushMediaPathRealm.class);
        modelClasses.add(com.solrobex.realm.TimeZoneInfo.class);
        modelClasses.add(com.solrobex.realm.PushContentRealm.class);
        modelClasses.add(com.solrobex.realm.SearchRealm.class);
        // Wrapping the set in an unmodifiable view means callers of getModelClasses cannot add or
        // remove classes: a call such as add or remove throws UnsupportedOperationException. The
        // local modelClasses set is the only backing reference and goes out of scope here, so the
        // contents cannot change after class load.
        MODEL_CLASSES = Collections.unmodifiableSet(modelClasses);
    }

    /**
     * Describes the schema each model class expects, keyed by model class. Its 16 entries pair
     * each class in MODEL_CLASSES with the OsObjectSchemaInfo that its proxy reports, so the keys
     * of this map and the model set line up one for one.
     */
    @Override
    public Map<Class<? extends RealmModel>, OsObjectSchemaInfo> getExpectedObjectSchemaInfoMap() {
        // A new HashMap is built on every call and nothing is cached between calls. A caller may
        // therefore change the returned map without affecting later calls or MODEL_CLASSES.
        Map<Class<? extends RealmModel>, OsObjectSchemaInfo> map = new HashMap<Class<? extends RealmModel>, OsObjectSchemaInfo>(16);
        // Each value comes from the proxy's static getExpectedObjectSchemaInfo, so this method
        // holds no schema details of its own. put would replace the value of a repeated key, but
        // each of the 16 keys appears exactly once.
        map.put(com.solrobex.api.DraftInfoEntry.class, com_solrobex_api_DraftInfoEntryRealmProxy.getExpectedObjectSchemaInfo());
        map.put(com.solrobex.api.OauthInfoEntity.class, com_solrobex_api_OauthInfoEntityRealmProxy.getExpectedObjectSchemaInfo());
        map.put(com.solrobex.api.LiveInfoEntry.class, com_solrobex_api_LiveInfoEntryRealmProxy.getExpectedObjectSchemaInfo());
        map.put(com.solrobex.api.AudioInfoEntry.class, com_solrobex_api_AudioInfoEntryRealmProxy.getExpectedObjectSchemaInfo());
        map.put(com.solrobex.api.SearchHistoryInfo.class, com_solrobex_api_SearchHistoryInfoRealmProxy.getExpectedObjectSchemaInfo());
        map.put(com.solrobex.realm.LiveInfoRealm.class, com_solrobex_realm_LiveInfoRealmRealmProxy.getExpectedObjectSchemaInfo());
        map.put(com.solrobex.realm.DraftListRealm.class, com_solrobex_realm_DraftListRealmRealmProxy.getExpectedObjectSchemaInfo());
        map.put(com.solrobex.realm.LastAudioInfoRealm.class, com_solrobex_realm_LastAudioInfoRealmRealmProxy.getExpectedObjectSchemaInfo());
        map.put(com.solrobex.realm.UserAccountInfoRealm.class, com_solrobex_realm_UserAccountInfoRealmRealmProxy.getExpectedObjectSchemaInfo());
        map.put(com.solrobex.realm.PlatformInfoRealm.class, com_solrobex_realm_PlatformInfoRealmRealmProxy.getExpectedObjectSchemaInfo());
        map.put(com.solrobex.realm.EditPostDataRealm.class, com_solrobex_realm_EditPostDataRealmRealmProxy.getExpectedObjectSchemaInfo());
        map.put(com.solrobex.realm.TimeZoneRealm.class, com_solrobex_realm_TimeZoneRealmRealmProxy.getExpectedObjectSchemaInfo());
        map.put(com.solrobex.realm.PushMediaPathRealm.class, com_solrobex_realm_PushMediaPathRealmRealmProxy.getExpectedObjectSchemaInfo());
        map.put(com.solrobex.realm.TimeZoneInfo.class, com_solrobex_realm_TimeZoneInfoRealmProxy.getExpectedObjectSchemaInfo());
        map.put(com.solrobex.realm.PushContentRealm.class, com_solrobex_realm_PushContentRealmRealmProxy.getExpectedObjectSchemaInfo());
        map.put(com.solrobex.realm.SearchRealm.class, com_solrobex_realm_SearchRealmRealmProxy.getExpectedObjectSchemaInfo());
        // The caller receives the mutable HashMap itself, not an unmodifiable view like the one
        // held in MODEL_CLASSES.
        return map;
    }

    /**
     * Builds the ColumnInfo for one model class by handing schemaInfo to the paired proxy's static
     * createColumnInfo. The mediator itself neither reads nor changes schemaInfo.
     */
    @Override
    public ColumnInfo createColumnInfo(Class<? extends RealmModel> clazz, OsSchemaInfo schemaInfo) {
        // checkClass runs before any branch, so a class it rejects never reaches a proxy. A class
        // it lets through that matches no branch still ends in the missing-proxy exception.
        checkClass(clazz);

        // Class.equals compares by identity, so only the exact model class matches; a proxy class
        // or a subclass of a model falls through every test. Each class appears in exactly one
        // branch, so the order of the tests never changes which branch runs. It changes only how
        // many comparisons come first, at most 16.
        if (clazz.equals(com.solrobex.api.DraftInfoEntry.class)) {
            return com_solrobex_api_DraftInfoEntryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.solrobex.api.OauthInfoEntity.class)) {
            return com_solrobex_api_OauthInfoEntityRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.solrobex.api.LiveInfoEntry.class)) {
            return com_solrobex_api_LiveInfoEntryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.solrobex.api.AudioInfoEntry.class)) {
            return com_solrobex_api_AudioInfoEntryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.solrobex.api.SearchHistoryInfo.class)) {
            return com_solrobex_api_SearchHistoryInfoRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.solrobex.realm.LiveInfoRealm.class)) {
            return com_solrobex_realm_LiveInfoRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.solrobex.realm.DraftListRealm.class)) {
            return com_solrobex_realm_DraftListRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.solrobex.realm.LastAudioInfoRealm.class)) {
            return com_solrobex_realm_LastAudioInfoRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.solrobex.realm.UserAccountInfoRealm.class)) {
            return com_solrobex_realm_UserAccountInfoRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.solrobex.realm.PlatformInfoRealm.class)) {
            return com_solrobex_realm_PlatformInfoRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.solrobex.realm.EditPostDataRealm.class)) {
            return com_solrobex_realm_EditPostDataRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.solrobex.realm.TimeZoneRealm.class)) {
            return com_solrobex_realm_TimeZoneRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.solrobex.realm.PushMediaPathRealm.class)) {
            return com_solrobex_realm_PushMediaPathRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.solrobex.realm.TimeZoneInfo.class)) {
            return com_solrobex_realm_TimeZoneInfoRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.solrobex.realm.PushContentRealm.class)) {
            return com_solrobex_realm_PushContentRealmRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.solrobex.realm.SearchRealm.class)) {
            return com_solrobex_realm_SearchRealmRealmProxy.createColumnInfo(schemaInfo);
        } else {
            // Reached only when clazz matches none of the 16 model classes. The exception from
            // getMissingProxyClassException is thrown instead of returning null, so callers never
            // receive a missing ColumnInfo.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Maps a model class to its plain name, the class name without its package, written as a
     * string literal in each branch. All 16 literals differ, even across the two packages, so no
     * two model classes share a returned name.
     */
    @Override
    public String getSimpleClassNameImpl(Class<? extends RealmModel> clazz) {
        checkClass(clazz);

        if (clazz.equals(com.solrobex.api.DraftInfoEntry.class)) {
            // For example, DraftInfoEntry from the api package gives "DraftInfoEntry".
            // TimeZoneInfo from the realm package gives "TimeZoneInfo", which stays distinct from
            // the "TimeZoneRealm" returned two branches earlier.
            return "DraftInfoEntry";
        } else if (clazz.equals(com.solrobex.api.OauthInfoEntity.class)) {
            return "OauthInfoEntity";
        } else if (clazz.equals(com.solrobex.api.LiveInfoEntry.class)) {
            return "LiveInfoEntry";
        } else if (clazz.equals(com.solrobex.api.AudioInfoEntry.class)) {
            return "AudioInfoEntry";
        } else if (clazz.equals(com.solrobex.api.SearchHistoryInfo.class)) {
            return "SearchHistoryInfo";
        } else if (clazz.equals(com.solrobex.realm.LiveInfoRealm.class)) {
            return "LiveInfoRealm";
        } else if (clazz.equals(com.solrobex.realm.DraftListRealm.class)) {
            return "DraftListRealm";
        } else if (clazz.equals(com.solrobex.realm.LastAudioInfoRealm.class)) {
            return "LastAudioInfoRealm";
        } else if (clazz.equals(com.solrobex.realm.UserAccountInfoRealm.class)) {
            return "UserAccountInfoRealm";
        } else if (clazz.equals(com.solrobex.realm.PlatformInfoRealm.class)) {
            return "PlatformInfoRealm";
        } else if (clazz.equals(com.solrobex.realm.EditPostDataRealm.class)) {
            return "EditPostDataRealm";
        } else if (clazz.equals(com.solrobex.realm.TimeZoneRealm.class)) {
            return "TimeZoneRealm";
        } else if (clazz.equals(com.solrobex.realm.PushMediaPathRealm.class)) {
            return "PushMediaPathRealm";
        } else if (clazz.equals(com.solrobex.realm.TimeZoneInfo.class)) {
            return "TimeZoneInfo";
        } else if (clazz.equals(com.solrobex.realm.PushContentRealm.class)) {
            return "PushContentRealm";
        } else if (clazz.equals(com.solrobex.realm.SearchRealm.class)) {
            return "SearchRealm";
        } else {
            // An unknown class throws here, after checkClass, instead of returning a null or empty
            // name.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Creates the proxy object that stands for one row of the given class. Each proxy is built
     * with a no-argument constructor, so the realm, row, column info, default-value flag and
     * excluded field names are not passed to it. They go into the BaseRealm object context for the
     * span of this call instead.
     */
    @Override
    public <E extends RealmModel> E newInstance(Class<E> clazz,
                                                Object baseRealm,
                                                Row row,
                                                ColumnInfo columnInfo,
                                                boolean acceptDefaultValue,
                                                List<String> excludeFields) {
        // The context object is fetched once and kept in a local. The same instance filled inside
        // the try is the one the finally block clears.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        try {
            // baseRealm arrives as Object and is cast to BaseRealm; a non-BaseRealm argument
            // throws ClassCastException here, and the finally block still runs. The context is
            // filled before any proxy is constructed below.
            objectContext.set((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            // checkClass sits inside the try, after the context is filled, so a rejected class
            // still leads to the clear in the finally block.
            checkClass(clazz);

            if (clazz.equals(com.solrobex.api.DraftInfoEntry.class)) {
                // clazz.cast gives the new proxy the caller's type E, and throws
                // ClassCastException if the proxy is not an instance of clazz.
                return clazz.cast(new com_solrobex_api_DraftInfoEntryRealmProxy());
            } else if (clazz.equals(com.solrobex.api.OauthInfoEntity.class)) {
                return clazz.cast(new com_solrobex_api_OauthInfoEntityRealmProxy());
            } else if (clazz.equals(com.solrobex.api.LiveInfoEntry.class)) {
                return clazz.cast(new com_solrobex_api_LiveInfoEntryRealmProxy());
            } else if (clazz.equals(com.solrobex.api.AudioInfoEntry.class)) {
                return clazz.cast(new com_solrobex_api_AudioInfoEntryRealmProxy());
            } else if (clazz.equals(com.solrobex.api.SearchHistoryInfo.class)) {
                return clazz.cast(new com_solrobex_api_SearchHistoryInfoRealmProxy());
            } else if (clazz.equals(com.solrobex.realm.LiveInfoRealm.class)) {
                return clazz.cast(new com_solrobex_realm_LiveInfoRealmRealmProxy());
            } else if (clazz.equals(com.solrobex.realm.DraftListRealm.class)) {
                return clazz.cast(new com_solrobex_realm_DraftListRealmRealmProxy());
            } else if (clazz.equals(com.solrobex.realm.LastAudioInfoRealm.class)) {
                return clazz.cast(new com_solrobex_realm_LastAudioInfoRealmRealmProxy());
            } else if (clazz.equals(com.solrobex.realm.UserAccountInfoRealm.class)) {
                return clazz.cast(new com_solrobex_realm_UserAccountInfoRealmRealmProxy());
            } else if (clazz.equals(com.solrobex.realm.PlatformInfoRealm.class)) {
                return clazz.cast(new com_solrobex_realm_PlatformInfoRealmRealmProxy());
            } else if (clazz.equals(com.solrobex.realm.EditPostDataRealm.class)) {
                return clazz.cast(new com_solrobex_realm_EditPostDataRealmRealmProxy());
            } else if (clazz.equals(com.solrobex.realm.TimeZoneRealm.class)) {
                return clazz.cast(new com_solrobex_realm_TimeZoneRealmRealmProxy());
            } else if (clazz.equals(com.solrobex.realm.PushMediaPathRealm.class)) {
                return clazz.cast(new com_solrobex_realm_PushMediaPathRealmRealmProxy());
            } else if (clazz.equals(com.solrobex.realm.TimeZoneInfo.class)) {
                return clazz.cast(new com_solrobex_realm_TimeZoneInfoRealmProxy());
            } else if (clazz.equals(com.solrobex.realm.PushContentRealm.class)) {
                return clazz.cast(new com_solrobex_realm_PushContentRealmRealmProxy());
            } else if (clazz.equals(com.solrobex.realm.SearchRealm.class)) {
                return clazz.cast(new com_solrobex_realm_SearchRealmRealmProxy());
            } else {
                // An unknown class throws inside the try, so the finally block still clears the
                // context.
                throw getMissingProxyClassException(clazz);
            }
        } finally {
            // The finally block pairs each set with a clear on every exit path, whether a branch
            // returns a proxy or any step above throws.
            objectContext.clear();
        }
    }

    /**
     * Returns the shared, unmodifiable set built at class load. Every call gets the same instance
     * and no copy is made.
     */
    @Override
    public Set<Class<? extends RealmModel>> getModelClasses() {
        return MODEL_CLASSES;
    }

    /**
     * Routes realmObject to the paired proxy's static copyOrUpdate, together with the column info
     * for its class. The model class is worked out from the object rather than passed in. update,
     * cache and flags go through unchanged, so the cache map the caller supplies is shared with
     * the proxy call.
     */
    @SuppressWarnings("cast")
    @Override
    public <E extends RealmModel> E copyOrUpdate(Realm realm, E realmObject, boolean update,
                                                 Map<RealmModel,RealmObjectProxy> cache,
                                                 Set<ImportFlag> flags) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") final Class<E> clazz = (Class<E>) ((realmObject instanceof RealmObjectProxy)
            ? realmObject.getClass().getSuperclass()
            : realmObject.getClass());

        // No checkClass call precedes this chain. As an example, an unmanaged TimeZoneRealm gives
        // clazz TimeZoneRealm from getClass(). A RealmObjectProxy whose class's superclass is
        // TimeZoneRealm gives the same clazz, so both land in the same branch. A non-proxy
        // subclass of a model keeps its own class and matches no branch.
        if (clazz.equals(com.solrobex.api.DraftInfoEntry.class)) {
            // The column info is looked up in realm.getSchema() for the model class on each call
            // and downcast to the proxy's own ColumnInfo type, here DraftInfoEntryColumnInfo, so
            // the proxy receives it already typed.
            return clazz.cast(com_solrobex_api_DraftInfoEntryRealmProxy.copyOrUpdate(realm, (com_solrobex_api_DraftInfoEntryRealmProxy.DraftInfoEntryColumnInfo) realm.getSchema().getColumnInfo(com.solrobex.api.DraftInfoEntry.class), (com.solrobex.api.DraftInfoEntry) realmObject, update, cache, flags));
        } else if (clazz.equals(com.solrobex.api.OauthInfoEntity.class)) {
            return clazz.cast(com_solrobex_api_OauthInfoEntityRealmProxy.copyOrUpdate(realm, (com_solrobex_api_OauthInfoEntityRealmProxy.OauthInfoEntityColumnInfo) realm.getSchema().getColumnInfo(com.solrobex.api.OauthInfoEntity.class), (com.solrobex.api.OauthInfoEntity) realmObject, update, cache, flags));
        } else if (clazz.equals(com.solrobex.api.LiveInfoEntry.class)) {
            return clazz.cast(com_solrobex_api_LiveInfoEntryRealmProxy.copyOrUpdate(realm, (com_solrobex_api_LiveInfoEntryRealmProxy.LiveInfoEntryColumnInfo) realm.getSchema().getColumnInfo(com.solrobex.api.LiveInfoEntry.class), (com.solrobex.api.LiveInfoEntry) realmObject, update, cache, flags));
        } else if (clazz.equals(com.solrobex.api.AudioInfoEntry.class)) {
            return clazz.cast(com_solrobex_api_AudioInfoEntryRealmProxy.copyOrUpdate(realm, (com_solrobex_api_AudioInfoEntryRealmProxy.AudioInfoEntryColumnInfo) realm.getSchema().getColumnInfo(com.solrobex.api.AudioInfoEntry.class), (com.solrobex.api.AudioInfoEntry) realmObject, update, cache, flags));
        } else if (clazz.equals(com.solrobex.api.SearchHistoryInfo.class)) {
            return clazz.cast(com_solrobex_api_SearchHistoryInfoRealmProxy.copyOrUpdate(realm, (com_solrobex_api_SearchHistoryInfoRealmProxy.SearchHistoryInfoColumnInfo) realm.getSchema().getColumnInfo(com.solrobex.api.SearchHistoryInfo.class), (com.solrobex.api.SearchHistoryInfo) realmObject, update, cache, flags));
        } else if (clazz.equals(com.solrobex.realm.LiveInfoRealm.class)) {
            return clazz.cast(com_solrobex_realm_LiveInfoRealmRealmProxy.copyOrUpdate(realm, (com_solrobex_realm_LiveInfoRealmRealmProxy.LiveInfoRealmColumnInfo) realm.getSchema().getColumnInfo(com.solrobex.realm.LiveInfoRealm.class), (com.solrobex.realm.LiveInfoRealm) realmObject, update, cache, flags));
        } else if (clazz.equals(com.solrobex.realm.DraftListRealm.class)) {
            return clazz.cast(com_solrobex_realm_DraftListRealmRealmProxy.copyOrUpdate(realm, (com_solrobex_realm_DraftListRealmRealmProxy.DraftListRealmColumnInfo) realm.getSchema().getColumnInfo(com.solrobex.realm.DraftListRealm.class), (com.solrobex.realm.DraftListRealm) realmObject, update, cache, flags));
        } else if (clazz.equals(com.solrobex.realm.LastAudioInfoRealm.class)) {
            return clazz.cast(com_solrobex_realm_LastAudioInfoRealmRealmProxy.copyOrUpdate(realm, (com_solrobex_realm_LastAudioInfoRealmRealmProxy.LastAudioInfoRealmColumnInfo) realm.getSchema().getColumnInfo(com.solrobex.realm.LastAudioInfoRealm.class), (com.solrobex.realm.LastAudioInfoRealm) realmObject, update, cache, flags));
        } else if (clazz.equals(com.solrobex.realm.UserAccountInfoRealm.class)) {
            return clazz.cast(com_solrobex_realm_UserAccountInfoRealmRealmProxy.copyOrUpdate(realm, (com_solrobex_realm_UserAccountInfoRealmRealmProxy.UserAccountInfoRealmColumnInfo) realm.getSchema().getColumnInfo(com.solrobex.realm.UserAccountInfoRealm.class), (com.solrobex.realm.UserAccountInfoRealm) realmObject, update, cache, flags));
        } else if (clazz.equals(com.solrobex.realm.PlatformInfoRealm.class)) {
            return clazz.cast(com_solrobex_realm_PlatformInfoRealmRealmProxy.copyOrUpdate(realm, (com_solrobex_realm_PlatformInfoRealmRealmProxy.PlatformInfoRealmColumnInfo) realm.getSchema().getColumnInfo(com.solrobex.realm.PlatformInfoRealm.class), (com.solrobex.realm.PlatformInfoRealm) realmObject, update, cache, flags));
        } else if (clazz.equals(com.solrobex.realm.EditPostDataRealm.class)) {
            return clazz.cast(com_solrobex_realm_EditPostDataRealmRealmProxy.copyOrUpdate(realm, (com_solrobex_realm_EditPostDataRealmRealmProxy.EditPostDataRealmColumnInfo) realm.getSchema().getColumnInfo(com.solrobex.realm.EditPostDataRealm.class), (com.solrobex.realm.EditPostDataRealm) realmObject, update, cache, flags));
        } else if (clazz.equals(com.solrobex.realm.TimeZoneRealm.class)) {
            return clazz.cast(com_solrobex_realm_TimeZoneRealmRealmProxy.copyOrUpdate(realm, (com_solrobex_realm_TimeZoneRealmRealmProxy.TimeZoneRealmColumnInfo) realm.getSchema().getColumnInfo(com.solrobex.realm.TimeZoneRealm.class), (com.solrobex.realm.TimeZoneRealm) realmObject, update, cache, flags));
        } else if (clazz.equals(com.solrobex.realm.PushMediaPathRealm.class)) {
            return clazz.cast(com_solrobex_realm_PushMediaPathRealmRealmProxy.copyOrUpdate(realm, (com_solrobex_realm_PushMediaPathRealmRealmProxy.PushMediaPathRealmColumnInfo) realm.getSchema().getColumnInfo(com.solrobex.realm.PushMediaPathRealm.class), (com.solrobex.realm.PushMediaPathRealm) realmObject, update, cache, flags));
        } else if (clazz.equals(com.solrobex.realm.TimeZoneInfo.class)) {
            return clazz.cast(com_solrobex_realm_TimeZoneInfoRealmProxy.copyOrUpdate(realm, (com_solrobex_realm_TimeZoneInfoRealmProxy.TimeZoneInfoColumnInfo) realm.getSchema().getColumnInfo(com.solrobex.realm.TimeZoneInfo.class), (com.solrobex.realm.TimeZoneInfo) realmObject, update, cache, flags));
        } else if (clazz.equals(com.solrobex.realm.PushContentRealm.class)) {
            return clazz.cast(com_solrobex_realm_PushContentRealmRealmProxy.copyOrUpdate(realm, (com_solrobex_realm_PushContentRealmRealmProxy.PushContentRealmColumnInfo) realm.getSchema().getColumnInfo(com.solrobex.realm.PushContentRealm.class), (com.solrobex.realm.PushContentRealm) realmObject, update, cache, flags));
        } else if (clazz.equals(com.solrobex.realm.SearchRealm.class)) {
            return clazz.cast(com_solrobex_realm_SearchRealmRealmProxy.copyOrUpdate(realm, (com_solrobex_realm_SearchRealmRealmProxy.SearchRealmColumnInfo) realm.getSchema().getColumnInfo(com.solrobex.realm.SearchRealm.class), (com.solrobex.realm.SearchRealm) realmObject, update, cache, flags));
        } else {
            // Thrown for any derived class outside the 16, before any proxy has been handed the
            // object.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Routes one object to the paired proxy's static insert, deriving the model class from the
     * object in the same way copyOrUpdate does. The cache map, from model objects to Long values,
     * is passed straight through and is neither read nor written here. A caller can therefore
     * thread one map through several insert calls.
     */
    @Override
    public void insert(Realm realm, RealmModel object, Map<RealmModel,Long> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") final Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy)
            ? object.getClass().getSuperclass()
            : object.getClass());

        // No checkClass call precedes this chain. An object whose derived class is not one of the
        // 16 reaches only the final else.
        if (clazz.equals(com.solrobex.api.DraftInfoEntry.class)) {
            com_solrobex_api_DraftInfoEntryRealmProxy.insert(realm, (com.solrobex.api.DraftInfoEntry) object, cache);
        } else if (clazz.equals(com.solrobex.api.OauthInfoEntity.class)) {
            com_solrobex_api_OauthInfoEntityRealmProxy.insert(realm, (com.solrobex.api.OauthInfoEntity) object, cache);
        } else if (clazz.equals(com.solrobex.api.LiveInfoEntry.class)) {
            com_solrobex_api_LiveInfoEntryRealmProxy.insert(realm, (com.solrobex.api.LiveInfoEntry) object, cache);
        } else if (clazz.equals(com.solrobex.api.AudioInfoEntry.class)) {
            com_solrobex_api_AudioInfoEntryRealmProxy.insert(realm, (com.solrobex.api.AudioInfoEntry) object, cache);
        } else if (clazz.equals(com.solrobex.api.SearchHistoryInfo.class)) {
            com_solrobex_api_SearchHistoryInfoRealmProxy.insert(realm, (com.solrobex.api.SearchHistoryInfo) object, cache);
        } else if (clazz.equals(com.solrobex.realm.LiveInfoRealm.class)) {
            com_solrobex_realm_LiveInfoRealmRealmProxy.insert(realm, (com.solrobex.realm.LiveInfoRealm) object, cache);
        } else if (clazz.equals(com.solrobex.realm.DraftListRealm.class)) {
            com_solrobex_realm_DraftListRealmRealmProxy.insert(realm, (com.solrobex.realm.DraftListRealm) object, cache);
        } else if (clazz.equals(com.solrobex.realm.LastAudioInfoRealm.class)) {
            com_solrobex_realm_LastAudioInfoRealmRealmProxy.insert(realm, (com.solrobex.realm.LastAudioInfoRealm) object, cache);
        } else if (clazz.equals(com.solrobex.realm.UserAccountInfoRealm.class)) {
            com_solrobex_realm_UserAccountInfoRealmRealmProxy.insert(realm, (com.solrobex.realm.UserAccountInfoRealm) object, cache);
        } else if (clazz.equals(com.solrobex.realm.PlatformInfoRealm.class)) {
            com_solrobex_realm_PlatformInfoRealmRealmProxy.insert(realm, (com.solrobex.realm.PlatformInfoRealm) object, cache);
        } else if (clazz.equals(com.solrobex.realm.EditPostDataRealm.class)) {
            com_solrobex_realm_EditPostDataRealmRealmProxy.insert(realm, (com.solrobex.realm.EditPostDataRealm) object, cache);
        } else if (clazz.equals(com.solrobex.realm.TimeZoneRealm.class)) {
            com_solrobex_realm_TimeZoneRealmRealmProxy.insert(realm, (com.solrobex.realm.TimeZoneRealm) object, cache);
        } else if (clazz.equals(com.solrobex.realm.PushMediaPathRealm.class)) {
            com_solrobex_realm_PushMediaPathRealmRealmProxy.insert(realm, (com.solrobex.realm.PushMediaPathRealm) object, cache);
        } else if (clazz.equals(com.solrobex.realm.TimeZoneInfo.class)) {
            com_solrobex_realm_TimeZoneInfoRealmProxy.insert(realm, (com.solrobex.realm.TimeZoneInfo) object, cache);
        } else if (clazz.equals(com.solrobex.realm.PushContentRealm.class)) {
            com_solrobex_realm_PushContentRealmRealmProxy.insert(realm, (com.solrobex.realm.PushContentRealm) object, cache);
        } else if (clazz.equals(com.solrobex.realm.SearchRealm.class)) {
            com_solrobex_realm_SearchRealmRealmProxy.insert(realm, (com.solrobex.realm.SearchRealm) object, cache);
        } else {
            // The exception is thrown before anything is handed to a proxy, so an unknown object
            // leaves both the realm and the cache untouched by this method.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Inserts a whole collection with one routing decision. The first element's class selects the
     * proxy, that element goes through the single-object insert, and the rest go to the same
     * proxy's iterator overload. This method does not examine the later elements, so a collection
     * that mixes model classes is routed entirely by its first element.
     */
    @Override
    public void insert(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        // One cache map serves the whole collection and is shared by both the single-object call
        // and the iterator call below. objects.size() is only a capacity hint, so a collection
        // that grows is still handled.
        Map<RealmModel,Long> cache = new HashMap<RealmModel,Long>(objects.size());
        // An empty collection skips everything: no proxy is called, no exception is thrown, and
        // the method simply returns.
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
            // This cast is correct because obj is either
            // generated by RealmProxy or the original type extending directly from RealmObject
            @SuppressWarnings("unchecked") final Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy)
                ? object.getClass().getSuperclass()
                : object.getClass());

            // This first dispatch inserts only the first element and also validates its class. An
            // unknown class throws here, before any remaining element is touched.
            if (clazz.equals(com.solrobex.api.DraftInfoEntry.class)) {
                com_solrobex_api_DraftInfoEntryRealmProxy.insert(realm, (com.solrobex.api.DraftInfoEntry) object, cache);
            } else if (clazz.equals(com.solrobex.api.OauthInfoEntity.class)) {
                com_solrobex_api_OauthInfoEntityRealmProxy.insert(realm, (com.solrobex.api.OauthInfoEntity) object, cache);
            } else if (clazz.equals(com.solrobex.api.LiveInfoEntry.class)) {
                com_solrobex_api_LiveInfoEntryRealmProxy.insert(realm, (com.solrobex.api.LiveInfoEntry) object, cache);
            } else if (clazz.equals(com.solrobex.api.AudioInfoEntry.class)) {
                com_solrobex_api_AudioInfoEntryRealmProxy.insert(realm, (com.solrobex.api.AudioInfoEntry) object, cache);
            } else if (clazz.equals(com.solrobex.api.SearchHistoryInfo.class)) {
                com_solrobex_api_SearchHistoryInfoRealmProxy.insert(realm, (com.solrobex.api.SearchHistoryInfo) object, cache);
            } else if (clazz.equals(com.solrobex.realm.LiveInfoRealm.class)) {
                com_solrobex_realm_LiveInfoRealmRealmProxy.insert(realm, (com.solrobex.realm.LiveInfoRealm) object, cache);
            } else if (clazz.equals(com.solrobex.realm.DraftListRealm.class)) {
                com_solrobex_realm_DraftListRealmRealmProxy.insert(realm, (com.solrobex.realm.DraftListRealm) object, cache);
            } else if (clazz.equals(com.solrobex.realm.LastAudioInfoRealm.class)) {
                com_solrobex_realm_LastAudioInfoRealmRealmProxy.insert(realm, (com.solrobex.realm.LastAudioInfoRealm) object, cache);
            } else if (clazz.equals(com.solrobex.realm.UserAccountInfoRealm.class)) {
                com_solrobex_realm_UserAccountInfoRealmRealmProxy.insert(realm, (com.solrobex.realm.UserAccountInfoRealm) object, cache);
            } else if (clazz.equals(com.solrobex.realm.PlatformInfoRealm.class)) {
                com_solrobex_realm_PlatformInfoRealmRealmProxy.insert(realm, (com.solrobex.realm.PlatformInfoRealm) object, cache);
            } else if (clazz.equals(com.solrobex.realm.EditPostDataRealm.class)) {
                com_solrobex_realm_EditPostDataRealmRealmProxy.insert(realm, (com.solrobex.realm.EditPostDataRealm) object, cache);
            } else if (clazz.equals(com.solrobex.realm.TimeZoneRealm.class)) {
                com_solrobex_realm_TimeZoneRealmRealmProxy.insert(realm, (com.solrobex.realm.TimeZoneRealm) object, cache);
            } else if (clazz.equals(com.solrobex.realm.PushMediaPathRealm.class)) {
                com_solrobex_realm_PushMediaPathRealmRealmProxy.insert(realm, (com.solrobex.realm.PushMediaPathRealm) object, cache);
            } else if (clazz.equals(com.solrobex.realm.TimeZoneInfo.class)) {
                com_solrobex_realm_TimeZoneInfoRealmProxy.insert(realm, (com.solrobex.realm.TimeZoneInfo) object, cache);
            } else if (clazz.equals(com.solrobex.realm.PushContentRealm.class)) {
                com_solrobex_realm_PushContentRealmRealmProxy.insert(realm, (com.solrobex.realm.PushContentRealm) object, cache);
            } else if (clazz.equals(com.solrobex.realm.SearchRealm.class)) {
                com_solrobex_realm_SearchRealmRealmProxy.insert(realm, (com.solrobex.realm.SearchRealm) object, cache);
            } else {
                throw getMissingProxyClassException(clazz);
            }
            // next() has already moved the iterator past the first element, so the proxy's
            // iterator overload starts at the second one. For example, for a collection [a, b, c]
            // of SearchRealm, a was inserted above, and insert(realm, iterator, cache) gets an
            // iterator whose next() returns b. A single-element collection stops after the first
            // insert.
            if (iterator.hasNext()) {
                if (clazz.equals(com.solrobex.api.DraftInfoEntry.class)) {
                    // The cache passed to the first insert is passed again here, so whatever that
                    // call put into the map is visible to the iterator overload.
                    com_solrobex_api_DraftInfoEntryRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.solrobex.api.OauthInfoEntity.class)) {
                    com_solrobex_api_OauthInfoEntityRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.solrobex.api.LiveInfoEntry.class)) {
                    com_solrobex_api_LiveInfoEntryRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.solrobex.api.AudioInfoEntry.class)) {
                    com_solrobex_api_AudioInfoEntryRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.solrobex.api.SearchHistoryInfo.class)) {
                    com_solrobex_api_SearchHistoryInfoRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.solrobex.realm.LiveInfoRealm.class)) {
                    com_solrobex_realm_LiveInfoRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.solrobex.realm.DraftListRealm.class)) {
                    com_solrobex_realm_DraftListRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.solrobex.realm.LastAudioInfoRealm.class)) {
                    com_solrobex_realm_LastAudioInfoRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.solrobex.realm.UserAccountInfoRealm.class)) {
                    com_solrobex_realm_UserAccountInfoRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.solrobex.realm.PlatformInfoRealm.class)) {
                    com_solrobex_realm_PlatformInfoRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.solrobex.realm.EditPostDataRealm.class)) {
                    com_solrobex_realm_EditPostDataRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.solrobex.realm.TimeZoneRealm.class)) {
                    com_solrobex_realm_TimeZoneRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.solrobex.realm.PushMediaPathRealm.class)) {
                    com_solrobex_realm_PushMediaPathRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.solrobex.realm.TimeZoneInfo.class)) {
                    com_solrobex_realm_TimeZoneInfoRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.solrobex.realm.PushContentRealm.class)) {
                    com_solrobex_realm_PushContentRealmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.solrobex.realm.SearchRealm.class)) {
                    com_solrobex_realm_SearchRealmRealmProxy.insert(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * The single-object counterpart for insertOrUpdate. The model class is derived from the object
     * as in insert, and the object and cache go unchanged to the paired proxy's static
     * insertOrUpdate.
     */
    @Override
    public void insertOrUpdate(Realm realm, RealmModel obj, Map<RealmModel,Long> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") final Class<RealmModel> clazz = (Class<RealmModel>) ((obj instanceof RealmObjectProxy)
                ? obj.getClass().getSuperclass()
                : obj.getClass());

        // As in insert, no checkClass call is made. The match is on the exact model class, and the
        // final else is the only rejection.
        if (clazz.equals(com.solrobex.api.DraftInfoEntry.class)) {
            com_solrobex_api_DraftInfoEntryRealmProxy.insertOrUpdate(realm, (com.solrobex.api.DraftInfoEntry) obj, cache);
        } else if (clazz.equals(com.solrobex.api.OauthInfoEntity.class)) {
            com_solrobex_api_OauthInfoEntityRealmProxy.insertOrUpdate(realm, (com.solrobex.api.OauthInfoEntity) obj, cache);
        } else if (clazz.equals(com.solrobex.api.LiveInfoEntry.class)) {
            com_solrobex_api_LiveInfoEntryRealmProxy.insertOrUpdate(realm, (com.solrobex.api.LiveInfoEntry) obj, cache);
        } else if (clazz.equals(com.solrobex.api.AudioInfoEntry.class)) {
            com_solrobex_api_AudioInfoEntryRealmProxy.insertOrUpdate(realm, (com.solrobex.api.AudioInfoEntry) obj, cache);
        } else if (clazz.equals(com.solrobex.api.SearchHistoryInfo.class)) {
            com_solrobex_api_SearchHistoryInfoRealmProxy.insertOrUpdate(realm, (com.solrobex.api.SearchHistoryInfo) obj, cache);
        } else if (clazz.equals(com.solrobex.realm.LiveInfoRealm.class)) {
            com_solrobex_realm_LiveInfoRealmRealmProxy.insertOrUpdate(realm, (com.solrobex.realm.LiveInfoRealm) obj, cache);
        } else if (clazz.equals(com.solrobex.realm.DraftListRealm.class)) {
            com_solrobex_realm_DraftListRealmRealmProxy.insertOrUpdate(realm, (com.solrobex.realm.DraftListRealm) obj, cache);
        } else if (clazz.equals(com.solrobex.realm.LastAudioInfoRealm.class)) {
            com_solrobex_realm_LastAudioInfoRealmRealmProxy.insertOrUpdate(realm, (com.solrobex.realm.LastAudioInfoRealm) obj, cache);
        } else if (clazz.equals(com.solrobex.realm.UserAccountInfoRealm.class)) {
            com_solrobex_realm_UserAccountInfoRealmRealmProxy.insertOrUpdate(realm, (com.solrobex.realm.UserAccountInfoRealm) obj, cache);
        } else if (clazz.equals(com.solrobex.realm.PlatformInfoRealm.class)) {
            com_solrobex_realm_PlatformInfoRealmRealmProxy.insertOrUpdate(realm, (com.solrobex.realm.PlatformInfoRealm) obj, cache);
        } else if (clazz.equals(com.solrobex.realm.EditPostDataRealm.class)) {
            com_solrobex_realm_EditPostDataRealmRealmProxy.insertOrUpdate(realm, (com.solrobex.realm.EditPostDataRealm) obj, cache);
        } else if (clazz.equals(com.solrobex.realm.TimeZoneRealm.class)) {
            com_solrobex_realm_TimeZoneRealmRealmProxy.insertOrUpdate(realm, (com.solrobex.realm.TimeZoneRealm) obj, cache);
        } else if (clazz.equals(com.solrobex.realm.PushMediaPathRealm.class)) {
            com_solrobex_realm_PushMediaPathRealmRealmProxy.insertOrUpdate(realm, (com.solrobex.realm.PushMediaPathRealm) obj, cache);
        } else if (clazz.equals(com.solrobex.realm.TimeZoneInfo.class)) {
            com_solrobex_realm_TimeZoneInfoRealmProxy.insertOrUpdate(realm, (com.solrobex.realm.TimeZoneInfo) obj, cache);
        } else if (clazz.equals(com.solrobex.realm.PushContentRealm.class)) {
            com_solrobex_realm_PushContentRealmRealmProxy.insertOrUpdate(realm, (com.solrobex.realm.PushContentRealm) obj, cache);
        } else if (clazz.equals(com.solrobex.realm.SearchRealm.class)) {
            com_solrobex_realm_SearchRealmRealmProxy.insertOrUpdate(realm, (com.solrobex.realm.SearchRealm) obj, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Same shape as the collection insert above, but calling insertOrUpdate. The first element
     * picks the proxy and goes through the single-object overload, then the iterator, already past
     * that element, goes to the proxy's iterator overload.
     */
    @Override
    public void insertOrUpdate(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        // The cache is created per call and shared by both proxy calls below; it is not kept after
        // the method returns.
        Map<RealmModel,Long> cache = new HashMap<RealmModel,Long>(objects.size());
        // An empty collection returns without calling any proxy and without throwing.
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
            // This cast is correct because obj is either
            // generated by RealmProxy or the original type extending directly from RealmObject
            @SuppressWarnings("unchecked") final Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy)
                ? object.getClass().getSuperclass()
                : object.getClass());

            // An unknown first-element class throws here, before the iterator overload runs, so no
            // element of the collection reaches a proxy.
            if (clazz.equals(com.solrobex.api.DraftInfoEntry.class)) {
                com_solrobex_api_DraftInfoEntryRealmProxy.insertOrUpdate(realm, (com.solrobex.api.DraftInfoEntry) object, cache);
            } else if (clazz.equals(com.solrobex.api.OauthInfoEntity.class)) {
                com_solrobex_api_OauthInfoEntityRealmProxy.insertOrUpdate(realm, (com.solrobex.api.OauthInfoEntity) object, cache);
            } else if (clazz.equals(com.solrobex.api.LiveInfoEntry.class)) {
                com_solrobex_api_LiveInfoEntryRealmProxy.insertOrUpdate(realm, (com.solrobex.api.LiveInfoEntry) object, cache);
            } else if (clazz.equals(com.solrobex.api.AudioInfoEntry.class)) {
                com_solrobex_api_AudioInfoEntryRealmProxy.insertOrUpdate(realm, (com.solrobex.api.AudioInfoEntry) object, cache);
            } else if (clazz.equals(com.solrobex.api.SearchHistoryInfo.class)) {
                com_solrobex_api_SearchHistoryInfoRealmProxy.insertOrUpdate(realm, (com.solrobex.api.SearchHistoryInfo) object, cache);
            } else if (clazz.equals(com.solrobex.realm.LiveInfoRealm.class)) {
                com_solrobex_realm_LiveInfoRealmRealmProxy.insertOrUpdate(realm, (com.solrobex.realm.LiveInfoRealm) object, cache);
            } else if (clazz.equals(com.solrobex.realm.DraftListRealm.class)) {
                com_solrobex_realm_DraftListRealmRealmProxy.insertOrUpdate(realm, (com.solrobex.realm.DraftListRealm) object, cache);
            } else if (clazz.equals(com.solrobex.realm.LastAudioInfoRealm.class)) {
                com_solrobex_realm_LastAudioInfoRealmRealmProxy.insertOrUpdate(realm, (com.solrobex.realm.LastAudioInfoRealm) object, cache);
            } else if (clazz.equals(com.solrobex.realm.UserAccountInfoRealm.class)) {
                com_solrobex_realm_UserAccountInfoRealmRealmProxy.insertOrUpdate(realm, (com.solrobex.realm.UserAccountInfoRealm) object, cache);
            } else if (clazz.equals(com.solrobex.realm.PlatformInfoRealm.class)) {
                com_solrobex_realm_PlatformInfoRealmRealmProxy.insertOrUpdate(realm, (com.solrobex.realm.PlatformInfoRealm) object, cache);
            } else if (clazz.equals(com.solrobex.realm.EditPostDataRealm.class)) {
                com_solrobex_realm_EditPostDataRealmRealmProxy.insertOrUpdate(realm, (com.solrobex.realm.EditPostDataRealm) object, cache);
            } else if (clazz.equals(com.solrobex.realm.TimeZoneRealm.class)) {
                com_solrobex_realm_TimeZoneRealmRealmProxy.insertOrUpdate(realm, (com.solrobex.realm.TimeZoneRealm) object, cache);
            } else if (clazz.equals(com.solrobex.realm.PushMediaPathRealm.class)) {
                com_solrobex_realm_PushMediaPathRealmRealmProxy.insertOrUpdate(realm, (com.solrobex.realm.PushMediaPathRealm) object, cache);
            } else if (clazz.equals(com.solrobex.realm.TimeZoneInfo.class)) {
                com_solrobex_realm_TimeZoneInfoRealmProxy.insertOrUpdate(realm, (com.solrobex.realm.TimeZoneInfo) object, cache);
            } else if (clazz.equals(com.solrobex.realm.PushContentRealm.class)) {
                com_solrobex_realm_PushContentRealmRealmProxy.insertOrUpdate(realm, (com.solrobex.realm.PushContentRealm) object, cache);
            } else if (clazz.equals(com.solrobex.realm.SearchRealm.class)) {
                com_solrobex_realm_SearchRealmRealmProxy.insertOrUpdate(realm, (com.solrobex.realm.SearchRealm) object, cache);
            } else {
                throw getMissingProxyClassException(clazz);
            }
            // The iterator overload is called only when a second element exists; a one-element
            // collection is finished after the call above. The first element's class drives this
            // second chain too, so every later element is routed to the proxy that handled the
            // first.
            if (iterator.hasNext()) {
                if (clazz.equals(com.solrobex.api.DraftInfoEntry.class)) {
                    // The same cache map from the single-object call is handed on, so the first
                    // element's call and the rest of the collection share it.
                    com_solrobex_api_DraftInfoEntryRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.solrobex.api.OauthInfoEntity.class)) {
                    com_solrobex_api_OauthInfoEntityRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.solrobex.api.LiveInfoEntry.class)) {
                    com_solrobex_api_LiveInfoEntryRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.solrobex.api.AudioInfoEntry.class)) {
                    com_solrobex_api_AudioInfoEntryRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.solrobex.api.SearchHistoryInfo.class)) {
                    com_solrobex_api_SearchHistoryInfoRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.solrobex.realm.LiveInfoRealm.class)) {
                    com_solrobex_realm_LiveInfoRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.solrobex.realm.DraftListRealm.class)) {
                    com_solrobex_realm_DraftListRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.solrobex.realm.LastAudioInfoRealm.class)) {
                    com_solrobex_realm_LastAudioInfoRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.solrobex.realm.UserAccountInfoRealm.class)) {
                    com_solrobex_realm_UserAccountInfoRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.solrobex.realm.PlatformInfoRealm.class)) {
                    com_solrobex_realm_PlatformInfoRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.solrobex.realm.EditPostDataRealm.class)) {
                    com_solrobex_realm_EditPostDataRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.solrobex.realm.TimeZoneRealm.class)) {
                    com_solrobex_realm_TimeZoneRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.solrobex.realm.PushMediaPathRealm.class)) {
                    com_solrobex_realm_PushMediaPathRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.solrobex.realm.TimeZoneInfo.class)) {
                    com_solrobex_realm_TimeZoneInfoRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.solrobex.realm.PushContentRealm.class)) {
                    com_solrobex_realm_PushContentRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.solrobex.realm.SearchRealm.class)) {
                    com_solrobex_realm_SearchRealmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Creates or updates an object of clazz from a JSONObject by handing realm, json and the
     * update flag to the paired proxy. A JSONException from the proxy is not caught here and
     * reaches the caller. clazz.cast types the proxy's result as E.
     */
    @Override
    public <E extends RealmModel> E createOrUpdateUsingJsonObject(Class<E> clazz, Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Unlike the copy and insert methods, the class comes from the caller rather than from an
        // object, and it is checked with checkClass before routing.
        checkClass(clazz);

        if (clazz.equals(com.solrobex.api.DraftInfoEntry.class)) {
            // update is forwarded as given; this method itself never decides between creating and
            // updating.
            return clazz.cast(com_solrobex_api_DraftInfoEntryRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.solrobex.api.OauthInfoEntity.class)) {
            return clazz.cast(com_solrobex_api_OauthInfoEntityRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.solrobex.api.LiveInfoEntry.class)) {
            return clazz.cast(com_solrobex_api_LiveInfoEntryRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.solrobex.api.AudioInfoEntry.class)) {
            return clazz.cast(com_solrobex_api_AudioInfoEntryRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.solrobex.api.SearchHistoryInfo.class)) {
            return clazz.cast(com_solrobex_api_SearchHistoryInfoRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.solrobex.realm.LiveInfoRealm.class)) {
            return clazz.cast(com_solrobex_realm_LiveInfoRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.solrobex.realm.DraftListRealm.class)) {
            return clazz.cast(com_solrobex_realm_DraftListRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.solrobex.realm.LastAudioInfoRealm.class)) {
            return clazz.cast(com_solrobex_realm_LastAudioInfoRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.solrobex.realm.UserAccountInfoRealm.class)) {
            return clazz.cast(com_solrobex_realm_UserAccountInfoRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.solrobex.realm.PlatformInfoRealm.class)) {
            return clazz.cast(com_solrobex_realm_PlatformInfoRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.solrobex.realm.EditPostDataRealm.class)) {
            return clazz.cast(com_solrobex_realm_EditPostDataRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.solrobex.realm.TimeZoneRealm.class)) {
            return clazz.cast(com_solrobex_realm_TimeZoneRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.solrobex.realm.PushMediaPathRealm.class)) {
            return clazz.cast(com_solrobex_realm_PushMediaPathRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.solrobex.realm.TimeZoneInfo.class)) {
            return clazz.cast(com_solrobex_realm_TimeZoneInfoRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.solrobex.realm.PushContentRealm.class)) {
            return clazz.cast(com_solrobex_realm_PushContentRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.solrobex.realm.SearchRealm.class)) {
            return clazz.cast(com_solrobex_realm_SearchRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else {
            // An unknown class throws before json is handed to any proxy.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Builds an object of clazz by reading from an android.util.JsonReader through the paired
     * proxy's createUsingJsonStream. This path has no update flag, and an IOException from reading
     * is not caught here.
     */
    @Override
    @SuppressWarnings("cast")
    public <E extends RealmModel> E createUsingJsonStream(Class<E> clazz, Realm realm, JsonReader reader)
        throws IOException {
        // checkClass runs before the reader is handed to any proxy, so a class it rejects leaves
        // the stream unread by this method.
        checkClass(clazz);

        if (clazz.equals(com.solrobex.api.DraftInfoEntry.class)) {
            // The reader is passed on at whatever position the caller left it; this method reads
            // nothing from it.
            return clazz.cast(com_solrobex_api_DraftInfoEntryRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.solrobex.api.OauthInfoEntity.class)) {
            return clazz.cast(com_solrobex_api_OauthInfoEntityRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.solrobex.api.LiveInfoEntry.class)) {
            return clazz.cast(com_solrobex_api_LiveInfoEntryRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.solrobex.api.AudioInfoEntry.class)) {
            return clazz.cast(com_solrobex_api_AudioInfoEntryRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.solrobex.api.SearchHistoryInfo.class)) {
            return clazz.cast(com_solrobex_api_SearchHistoryInfoRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.solrobex.realm.LiveInfoRealm.class)) {
            return clazz.cast(com_solrobex_realm_LiveInfoRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.solrobex.realm.DraftListRealm.class)) {
            return clazz.cast(com_solrobex_realm_DraftListRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.solrobex.realm.LastAudioInfoRealm.class)) {
            return clazz.cast(com_solrobex_realm_LastAudioInfoRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.solrobex.realm.UserAccountInfoRealm.class)) {
            return clazz.cast(com_solrobex_realm_UserAccountInfoRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.solrobex.realm.PlatformInfoRealm.class)) {
            return clazz.cast(com_solrobex_realm_PlatformInfoRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.solrobex.realm.EditPostDataRealm.class)) {
            return clazz.cast(com_solrobex_realm_EditPostDataRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.solrobex.realm.TimeZoneRealm.class)) {
            return clazz.cast(com_solrobex_realm_TimeZoneRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.solrobex.realm.PushMediaPathRealm.class)) {
            return clazz.cast(com_solrobex_realm_PushMediaPathRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.solrobex.realm.TimeZoneInfo.class)) {
            return clazz.cast(com_solrobex_realm_TimeZoneInfoRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.solrobex.realm.PushContentRealm.class)) {
            return clazz.cast(com_solrobex_realm_PushContentRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.solrobex.realm.SearchRealm.class)) {
            return clazz.cast(com_solrobex_realm_SearchRealmRealmProxy.createUsingJsonStream(realm, reader));
        } else {
            // An unknown class throws here without touching the reader.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Makes a detached copy of a managed object through the paired proxy's createDetachedCopy. It
     * passes 0 as the starting depth, together with maxDepth and the caller's cache of CacheData
     * entries.
     */
    @Override
    public <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // realmObject is a managed proxy, so its superclass is the model class
        @SuppressWarnings("unchecked") final Class<E> clazz = (Class<E>) realmObject.getClass().getSuperclass();

        // Only the superclass is consulted, with no RealmObjectProxy test as in copyOrUpdate, and
        // no checkClass call is made. Routing succeeds only when the object's class has one of the
        // 16 model classes as its direct superclass; anything else ends in the missing-proxy
        // exception.
        if (clazz.equals(com.solrobex.api.DraftInfoEntry.class)) {
            // The literal 0 starts the depth count at the object handed in, so maxDepth is
            // measured from this object rather than from any parent. The cache map is passed
            // through unchanged.
            return clazz.cast(com_solrobex_api_DraftInfoEntryRealmProxy.createDetachedCopy((com.solrobex.api.DraftInfoEntry) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.solrobex.api.OauthInfoEntity.class)) {
            return clazz.cast(com_solrobex_api_OauthInfoEntityRealmProxy.createDetachedCopy((com.solrobex.api.OauthInfoEntity) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.solrobex.api.LiveInfoEntry.class)) {
            return clazz.cast(com_solrobex_api_LiveInfoEntryRealmProxy.createDetachedCopy((com.solrobex.api.LiveInfoEntry) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.solrobex.api.AudioInfoEntry.class)) {
            return clazz.cast(com_solrobex_api_AudioInfoEntryRealmProxy.createDetachedCopy((com.solrobex.api.AudioInfoEntry) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.solrobex.api.SearchHistoryInfo.class)) {
            return clazz.cast(com_solrobex_api_SearchHistoryInfoRealmProxy.createDetachedCopy((com.solrobex.api.SearchHistoryInfo) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.solrobex.realm.LiveInfoRealm.class)) {
            return clazz.cast(com_solrobex_realm_LiveInfoRealmRealmProxy.createDetachedCopy((com.solrobex.realm.LiveInfoRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.solrobex.realm.DraftListRealm.class)) {
            return clazz.cast(com_solrobex_realm_DraftListRealmRealmProxy.createDetachedCopy((com.solrobex.realm.DraftListRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.solrobex.realm.LastAudioInfoRealm.class)) {
            return clazz.cast(com_solrobex_realm_LastAudioInfoRealmRealmProxy.createDetachedCopy((com.solrobex.realm.LastAudioInfoRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.solrobex.realm.UserAccountInfoRealm.class)) {
            return clazz.cast(com_solrobex_realm_UserAccountInfoRealmRealmProxy.createDetachedCopy((com.solrobex.realm.UserAccountInfoRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.solrobex.realm.PlatformInfoRealm.class)) {
            return clazz.cast(com_solrobex_realm_PlatformInfoRealmRealmProxy.createDetachedCopy((com.solrobex.realm.PlatformInfoRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.solrobex.realm.EditPostDataRealm.class)) {
            return clazz.cast(com_solrobex_realm_EditPostDataRealmRealmProxy.createDetachedCopy((com.solrobex.realm.EditPostDataRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.solrobex.realm.TimeZoneRealm.class)) {
            return clazz.cast(com_solrobex_realm_TimeZoneRealmRealmProxy.createDetachedCopy((com.solrobex.realm.TimeZoneRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.solrobex.realm.PushMediaPathRealm.class)) {
            return clazz.cast(com_solrobex_realm_PushMediaPathRealmRealmProxy.createDetachedCopy((com.solrobex.realm.PushMediaPathRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.solrobex.realm.TimeZoneInfo.class)) {
            return clazz.cast(com_solrobex_realm_TimeZoneInfoRealmProxy.createDetachedCopy((com.solrobex.realm.TimeZoneInfo) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.solrobex.realm.PushContentRealm.class)) {
            return clazz.cast(com_solrobex_realm_PushContentRealmRealmProxy.createDetachedCopy((com.solrobex.realm.PushContentRealm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.solrobex.realm.SearchRealm.class)) {
            return clazz.cast(com_solrobex_realm_SearchRealmRealmProxy.createDetachedCopy((com.solrobex.realm.SearchRealm) realmObject, 0, maxDepth, cache));
        } else {
            // The exception is thrown before any copy is attempted, so the cache is left as the
            // caller passed it.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Reports whether a model class is embedded. Every one of the 16 model classes answers false,
     * so none of them is embedded here, and an unknown class throws instead of answering.
     */
    @SuppressWarnings("cast")
    @Override
    public <E extends RealmModel> boolean isEmbedded(Class<E> clazz) {
        // No checkClass call is made; the exact-class chain is the only test.
        if (clazz.equals(com.solrobex.api.DraftInfoEntry.class)) {
            return false;
        } else if (clazz.equals(com.solrobex.api.OauthInfoEntity.class)) {
            return false;
        } else if (clazz.equals(com.solrobex.api.LiveInfoEntry.class)) {
            return false;
        } else if (clazz.equals(com.solrobex.api.AudioInfoEntry.class)) {
            return false;
        } else if (clazz.equals(com.solrobex.api.SearchHistoryInfo.class)) {
            return false;
        } else if (clazz.equals(com.solrobex.realm.LiveInfoRealm.class)) {
            return false;
        } else if (clazz.equals(com.solrobex.realm.DraftListRealm.class)) {
            return false;
        } else if (clazz.equals(com.solrobex.realm.LastAudioInfoRealm.class)) {
            return false;
        } else if (clazz.equals(com.solrobex.realm.UserAccountInfoRealm.class)) {
            return false;
        } else if (clazz.equals(com.solrobex.realm.PlatformInfoRealm.class)) {
            return false;
        } else if (clazz.equals(com.solrobex.realm.EditPostDataRealm.class)) {
            return false;
        } else if (clazz.equals(com.solrobex.realm.TimeZoneRealm.class)) {
            return false;
        } else if (clazz.equals(com.solrobex.realm.PushMediaPathRealm.class)) {
            return false;
        } else if (clazz.equals(com.solrobex.realm.TimeZoneInfo.class)) {
            return false;
        } else if (clazz.equals(com.solrobex.realm.PushContentRealm.class)) {
            return false;
        } else if (clazz.equals(com.solrobex.realm.SearchRealm.class)) {
            return false;
        } else {
            // An unknown class throws rather than defaulting to false, so a false answer always
            // means a known model class.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Handles updates of embedded objects. Every known model class throws the exception built by
     * getNotEmbeddedClassException, which agrees with isEmbedded answering false for all 16. An
     * unknown class throws the missing-proxy exception, so this method never returns normally.
     */
    @SuppressWarnings("cast")
    @Override
    public <E extends RealmModel> void updateEmbeddedObject(Realm realm, E unmanagedObject, E managedObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // managedObject is a proxy, so its superclass is the model class
        @SuppressWarnings("unchecked") final Class<E> clazz = (Class<E>) managedObject.getClass().getSuperclass();

        // The class is taken from managedObject's superclass. The chain only decides which fully
        // qualified name goes into the exception.
        if (clazz.equals(com.solrobex.api.DraftInfoEntry.class)) {
            // The argument is the fully qualified class name, package and class joined by dots,
            // written as a literal rather than computed from clazz.
            throw getNotEmbeddedClassException("com.solrobex.api.DraftInfoEntry");
        } else if (clazz.equals(com.solrobex.api.OauthInfoEntity.class)) {
            throw getNotEmbeddedClassException("com.solrobex.api.OauthInfoEntity");
        } else if (clazz.equals(com.solrobex.api.LiveInfoEntry.class)) {
            throw getNotEmbeddedClassException("com.solrobex.api.LiveInfoEntry");
        } else if (clazz.equals(com.solrobex.api.AudioInfoEntry.class)) {
            throw getNotEmbeddedClassException("com.solrobex.api.AudioInfoEntry");
        } else if (clazz.equals(com.solrobex.api.SearchHistoryInfo.class)) {
            throw getNotEmbeddedClassException("com.solrobex.api.SearchHistoryInfo");
        } else if (clazz.equals(com.solrobex.realm.LiveInfoRealm.class)) {
            throw getNotEmbeddedClassException("com.solrobex.realm.LiveInfoRealm");
        } else if (clazz.equals(com.solrobex.realm.DraftListRealm.class)) {
            throw getNotEmbeddedClassException("com.solrobex.realm.DraftListRealm");
        } else if (clazz.equals(com.solrobex.realm.LastAudioInfoRealm.class)) {
            throw getNotEmbeddedClassException("com.solrobex.realm.LastAudioInfoRealm");
        } else if (clazz.equals(com.solrobex.realm.UserAccountInfoRealm.class)) {
            throw getNotEmbeddedClassException("com.solrobex.realm.UserAccountInfoRealm");
        } else if (clazz.equals(com.solrobex.realm.PlatformInfoRealm.class)) {
            throw getNotEmbeddedClassException("com.solrobex.realm.PlatformInfoRealm");
        } else if (clazz.equals(com.solrobex.realm.EditPostDataRealm.class)) {
            throw getNotEmbeddedClassException("com.solrobex.realm.EditPostDataRealm");
        } else if (clazz.equals(com.solrobex.realm.TimeZoneRealm.class)) {
            throw getNotEmbeddedClassException("com.solrobex.realm.TimeZoneRealm");
        } else if (clazz.equals(com.solrobex.realm.PushMediaPathRealm.class)) {
            throw getNotEmbeddedClassException("com.solrobex.realm.PushMediaPathRealm");
        } else if (clazz.equals(com.solrobex.realm.TimeZoneInfo.class)) {
            throw getNotEmbeddedClassException("com.solrobex.realm.TimeZoneInfo");
        } else if (clazz.equals(com.solrobex.realm.PushContentRealm.class)) {
            throw getNotEmbeddedClassException("com.solrobex.realm.PushContentRealm");
        } else if (clazz.equals(com.solrobex.realm.SearchRealm.class)) {
            throw getNotEmbeddedClassException("com.solrobex.realm.SearchRealm");
        } else {
            // Reached when managedObject's superclass is none of the 16 model classes.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Always returns the constant true; no state is read and no field changes, so every call gives
     * the same answer.
     */
    @Override
    public boolean transformerApplied() {
        return true;
    }
}
