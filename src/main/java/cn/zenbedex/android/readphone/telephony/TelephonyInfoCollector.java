/*
 * Gathers telephony values for up to two SIM slots into a map whose keys are decoded strings,
 * trying several sources in turn. collect first builds an instance of a class found by name and
 * calls its methods by reflection. If that yields an empty map, it tries the TelephonyManager
 * itself when API 23+ reports two or more phones, then a system service looked up by name, and
 * finally single-SIM TelephonyManager calls. Reflected values for both slots are joined into one
 * string per key, and single lookups go through a static cache shared by every call until
 * clearCache empties it.
 */
package cn.zenbedex.android.readphone.telephony;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.zenbedex.android.readphone.permission.PermissionChecker;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

@SuppressWarnings("unchecked")
public final class TelephonyInfoCollector {

    /**
     * Filled only by getCached and holds only non-null supplier results, so each such value is
     * read from the device once until clearCache.
     */
    private static HashMap cache;

    /**
     * Cache keys; only entries 0 and 4 through 9 are read in this class.
     */
    private static String[] cacheKeys;

    /**
     * Entries 6 to 11 serve both as reflected method names and as result map keys, and entry 15
     * keys the device software version.
     */
    private static String[] mapKeys;

    static {
        // Both arrays are built once, when the class loads, before any method can use them; the
        // first two decoded results are discarded.
        decodeString("", 103);
        decodeString("", 27);
        cache = null;
        cacheKeys = new String[]{
                decodeString("", 24),
                decodeString("", 15),
                decodeString("", 101),
                decodeString("", 19),
                decodeString("", 48),
                decodeString("", 43),
                decodeString("", 25),
                decodeString("", 18),
                decodeString("", 26),
                decodeString("", 61),
                decodeString("", 45),
                decodeString("", 14),
                decodeString("", 111)
        };
        cache = new HashMap();
        mapKeys = new String[]{
                decodeString("", 30),
                decodeString("", 34),
                decodeString("", 19),
                decodeString("", 14),
                decodeString("", 90),
                decodeString("", 21),
                decodeString("", 9),
                decodeString("", 24),
                decodeString("", 22),
                decodeString("", 80),
                decodeString("", 53),
                decodeString("", 6),
                decodeString("", 106),
                decodeString("", 122),
                decodeString("", 96),
                decodeString("", 15)
        };
    }

    /**
     * Calls six named methods on target through cls, passing a slot index, and stores each pair of
     * slot results joined by joinValues. When a first-slot read fails its check, a cached
     * TelephonyManager value replaces it; the second slot gets no such fallback.
     */
    private static Map collectReflectedInfo(Context context, TelephonyManager manager, Object target, Class cls) {
        Map retMap = new HashMap();
        if (decodeString("", 101).equals(cls.getName()) && PermissionChecker.isAtLeastApi23(23)) {
            manager.getClass();
        }
        // These defaults hold when the subscription query finds no row; for example, if the query
        // for index 1 returns a row whose slot column is 2, every second-slot read below uses 2.
        int sim1SlotIndex = 0, sim2SlotIndex = 1;
        SubscriptionInfo sim1Info = querySubscription(0, context);
        SubscriptionInfo sim2Info = querySubscription(1, context);
        if(sim1Info!=null)sim1SlotIndex = sim1Info.simSlot;
        if(sim2Info!=null)sim2SlotIndex = sim2Info.simSlot;
        String sim1ISO = invokeToString(target, cls, mapKeys[6], new Class[]{}, sim1SlotIndex);
        // A result equal to a decoded sentinel, or an empty one, counts as unusable, so the first
        // slot falls back to the network country ISO cached under cacheKeys[4].
        if (decodeString("", 107).equals(sim1ISO)||"".equals(sim1ISO)) {
            sim1ISO = (String) getCached(cacheKeys[4], new NetworkCountryIsoSupplier(manager));
        }
        String sim2ISO = invokeToString(target, cls, mapKeys[6], new Class[]{}, sim2SlotIndex);
        retMap.put(mapKeys[6], joinValues(sim1ISO,sim2ISO));
        decodeString("", 5);
        // Display name and identifier come from the subscription row when one exists; reflection
        // is used only without a row, and the second slot then stays empty, which joinValues
        // replaces with its default.
        String  sim1Name = sim1Info!=null?sim1Info.displayName:invokeToString(target, cls, mapKeys[7], new Class[]{}, sim1SlotIndex);
        if (decodeString("", 104).equals(sim1Name)) {
            sim1Name = (String) getCached(cacheKeys[5], new OperatorNameProvider(manager));
        }
        String sim2Name = sim2Info!=null?sim2Info.displayName:"";
        retMap.put(mapKeys[7], joinValues(sim1Name,sim2Name));
        decodeString("", 72);
        String sim1ID=sim1Info!=null?sim1Info.identifier:invokeToString(target, cls,mapKeys[8], new Class[]{}, sim1SlotIndex);
        if (decodeString("", 19).equals(sim1ID)) {
            sim1ID = (String) getCached(cacheKeys[6], new NetworkOperatorSupplier(manager));
        }
        String sim2ID =sim2Info!=null?sim2Info.identifier:"";
        retMap.put(mapKeys[8], joinValues(sim1ID,sim2ID));
        // Operator names are read with fixed indexes 0 and 1, not with the slot indexes from the
        // query.
        String sim1OperatorName = invokeToString(target, cls, mapKeys[9], new Class[]{}, 0);
        if (decodeString("", 87).equals(sim1OperatorName)) {
            sim1OperatorName = (String) getCached(cacheKeys[7], new SimOperatorNameProvider(manager));
        }
        String sim2OperatorName = invokeToString(target, cls, mapKeys[9], new Class[]{}, 1);
        retMap.put(mapKeys[9], joinValues(sim1OperatorName,sim2OperatorName));
        String sim1PhoneType = invokeToString(target, cls, mapKeys[10], new Class[]{}, sim1SlotIndex);
        if (decodeString("", 3).equals(sim1PhoneType)) {
            // The cached phone type is an Integer, so it is concatenated into a String rather than
            // cast.
            sim1PhoneType = "" + getCached(cacheKeys[8], new PhoneTypeSupplier(manager));
        }
        String sim2PhoneType = invokeToString(target, cls, mapKeys[10], new Class[]{}, sim2SlotIndex);
        retMap.put(mapKeys[10], joinValues(sim1PhoneType,sim2PhoneType));
        String sim1NetworkType = "",sim2NetworkType = "";
        // Without the permission both network types stay empty and are stored as joinValues
        // defaults.
        if (PermissionChecker.hasPermission(context)) {
            sim1NetworkType = invokeToString(target, cls, mapKeys[11], new Class[]{}, sim1SlotIndex);
            if (decodeString("", 121).equals(sim1NetworkType)) {
                sim1NetworkType = "" + getCached(cacheKeys[9], new SafeNetworkTypeProvider(manager));
            }
            sim2NetworkType = invokeToString(target, cls, mapKeys[11], new Class[]{}, sim2SlotIndex);
        }
        retMap.put(mapKeys[11], joinValues(sim1NetworkType,sim2NetworkType));
        return retMap;
    }

    /**
     * Asks a content provider for the row whose slot matches simSlot, passed as the only selection
     * argument, and returns its slot, display name and combined identifier. It returns null when
     * there is no row, when the slot column is negative, or when anything throws. The finally
     * block closes the cursor on every path, including the early returns.
     */
    private static SubscriptionInfo querySubscription(int simSlot, Context context) {
        Uri uri = Uri.parse(decodeString("", 47));
        Cursor cursor=null;
        try {
            cursor=context.getContentResolver().query(uri, new String[]{decodeString("", 94), decodeString("", 61), decodeString("", 55), decodeString("", 37), decodeString("", 25), decodeString("", 27)}, decodeString("", 29),new String[]{String.valueOf(simSlot)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                int slot=cursor.getInt(cursor.getColumnIndex(decodeString("", 16)));
                String label = cursor.getString(cursor.getColumnIndex(decodeString("", 37)));
                String displayName = cursor.getString(cursor.getColumnIndex(decodeString("", 115)));
                int leadingCode = cursor.getInt(cursor.getColumnIndex(decodeString("", 24)));
                int trailingCode = cursor.getInt(cursor.getColumnIndex(decodeString("", 80)));
                // The identifier is the first integer followed by the second, formatted with a
                // decoded pattern under Locale.US, so the digits do not change with the device
                // locale.
                String combined= leadingCode + String.format(Locale.US, decodeString("", 50), Integer.valueOf(trailingCode));
                if(slot>=0) {
                    return new SubscriptionInfo(slot, label, displayName, combined);
                }
            }
        } catch (Throwable e) {
            return null;
        }finally {
            if(cursor!=null)cursor.close();
        }
        return null;
    }

    /**
     * Finds a method declared on cls with no parameters and invokes it with a null receiver, so
     * only a static method can succeed; any failure returns null.
     */
    private static Object invokeNoArg(Object o, Class cls, String methodName) {
        try {
            Method method = cls.getDeclaredMethod(methodName, null);
            return method.invoke(null,null);
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * An empty key never hits the cache, so its supplier runs on every call. A null from the
     * supplier is not stored and is fetched again next time.
     */
    private static Object getCached(String key, ValueSupplier supplier) {
        if (cache.containsKey(key) && !TextUtils.isEmpty(key)) {
            return cache.get(key);
        }
        Object value = supplier.get();
        if (value != null) {
            cache.put(key, value);
        }
        return value;
    }

    /**
     * Only methods declared directly on cls are found, not inherited ones. A null result and any
     * thrown error each map to a decoded string that callers compare against; an empty result
     * stays empty.
     */
    private static String invokeToString(Object o, Class cls, String methodName, Class[] parameterTypes, Object... params) {
        try {
            Method method = cls.getDeclaredMethod(methodName, parameterTypes);
            Object result = method.invoke(o, params);
            if (result == null) {
                return decodeString("", 61);
            } else if (result.toString().isEmpty()) {
                return "";
            } else {
                return result.toString();
            }
        } catch (Throwable e) {
            return decodeString("", 67);
        }
    }

    /**
     * A null or empty side is replaced by a decoded default before the two sides are joined with a
     * decoded separator, so the result always has both parts; for example, "A" and null give "A",
     * then the separator, then the default.
     */
    private static String joinValues(String sim1, String sim2) {
        if (sim1 == null || "".equals(sim1)) sim1 = decodeString("", 110);
        if (sim2 == null || "".equals(sim2)) sim2 = decodeString("", 82);
        return sim1+ decodeString("", 81) + sim2;
    }

    public static Map collect(Context context, TelephonyManager manager) {
        Object target;
        boolean collected = false;
        Map ret=new HashMap();
        try {
            // First source: a class found by name and built with its Context constructor; any
            // Exception, including a missing class, moves on to the next source.
            Class<?> managerCls = Class.forName(decodeString("", 76));
            Constructor constructor = managerCls.getConstructor(Context.class);
            target = constructor.newInstance(context);
            ret = collectReflectedInfo(context, manager, target, managerCls);

            // An empty map counts as failure, just like an exception.
            if(ret.size()>0)collected = true;
        } catch (Exception e) {
           collected = false;
        }

        if (!collected && PermissionChecker.isAtLeastApi23(23)) {
            // The phone count is cached under cacheKeys[0]; a device with fewer than two phones
            // skips this source.
            Integer count = (Integer) getCached(cacheKeys[0],new PhoneCountSupplier(manager));
            if (count>=2) {
                // Here the TelephonyManager is both the target and the source of the reflected
                // class.
                ret = collectReflectedInfo(context, manager, manager, manager.getClass());
                if(ret.size()>0)collected = true;
            }
        }
        if (!collected) {
            try {
                // The system service is preferred; if it is null, a no-arg static method on the
                // named class supplies the instance. Only ClassNotFoundException is caught here,
                // so other exceptions reach the caller.
                Class cls = Class.forName(decodeString("", 39));
                Object service = context.getSystemService(decodeString("", 6));
                if(service==null){
                    service = invokeNoArg(null, cls, decodeString("", 38));
                }
                ret = collectReflectedInfo(context, manager, service, cls);
                if(ret.size()>0)collected = true;
            } catch (ClassNotFoundException e) {
            }

        }
        if (!collected) {
            // Last resort; it stores single values without joining.
            ret = collectFallbackInfo(context, manager);
        }
        String deviceSoftwareVersion;
        // Added to whichever map was produced; if the permission check fails or the call throws,
        // an empty string is recorded.
        if (PermissionChecker.hasPermission(context)) {
            try {
                deviceSoftwareVersion = manager.getDeviceSoftwareVersion();
            } catch (Throwable e) {
                deviceSoftwareVersion = "";
            }
        } else {
            deviceSoftwareVersion = "";
        }
        ret.put(mapKeys[15], deviceSoftwareVersion);
        return ret;
    }

    /**
     * Stores single values under the same keys that collectReflectedInfo uses, and reads them
     * through the same cache keys, so values cached by an earlier path are reused.
     */
    private static Map collectFallbackInfo(Context context, TelephonyManager manager) {
        Map retMap = new HashMap();
        String retVal,retVal2;
        SubscriptionInfo sim1Info = querySubscription(0, context);
        String countryIso=(String)getCached(cacheKeys[4],new NetworkCountryIsoSupplier(manager));
        retMap.put(mapKeys[6],countryIso);
        // A subscription row for index 0 takes priority over the TelephonyManager values.
        if(sim1Info!=null){
            retVal = sim1Info.displayName;
            retVal2 = sim1Info.identifier;
        }else {
            retVal =  (String)getCached(cacheKeys[5], new OperatorNameProvider(manager));
            retVal2 =  (String)getCached(cacheKeys[6], new OperatorProvider(manager));
        }
        retMap.put(mapKeys[7],retVal);
        retMap.put(mapKeys[8],retVal2);
        int simState=manager.getSimState();
        // The SIM operator name is read only in SIM_STATE_READY; in any other state the entry is
        // an empty string.
        retVal =simState==TelephonyManager.SIM_STATE_READY? (String)getCached(cacheKeys[7], new SimOperatorNameSupplier(manager)):"";
        retMap.put(mapKeys[9],retVal);
        Integer phoneType = (Integer)getCached(cacheKeys[8], new PhoneTypeIndexSupplier(manager));
        int phoneTypeValue = phoneType;
        // Any Throwable from this reflected call is swallowed, so the phone type below is stored
        // either way.
        try {
            Class<?> cls = Class.forName(decodeString("", 90));
            Method method = cls.getDeclaredMethod(decodeString("", 60), int.class, Object.class);
            method.invoke(cls, 46, new Object[]{phoneType});
        } catch (Throwable err) {
        }

        retVal =""+ phoneTypeValue;
        retMap.put(mapKeys[10],retVal);

        // Without the permission the network type entry is an empty string.
        if(PermissionChecker.hasPermission(context)){
            retVal = String.valueOf(getCached(cacheKeys[9], new NetworkTypeProvider(manager)));
        }else{
            retVal = "";
        }
        retMap.put(mapKeys[11],retVal);

        return retMap;
    }

    /**
     * One deferred read for getCached; get may return null, which getCached passes back without
     * caching.
     */
    interface ValueSupplier {
        Object get();
    }

    /**
     * Empties the shared cache so the next calls read from the device again.
     */
    public static void clearCache(){
        cache.clear();
    }

    // Decodes a hex encoded, xor chained string; returns "" on failure
    private static String decodeString(String str, int seed) {
        try {
            int len = str.length() / 2;
            char[] chars = str.toCharArray();
            byte[] bytes = new byte[len];
            String enStrMap = "";
            for (int i = 0; i < len; i++) {
                int pos = i << 1;
                int high = enStrMap.indexOf(chars[pos]) << 4;
                bytes[i] = (byte) (enStrMap.indexOf(chars[pos + 1]) | high);
            }
            // The scheme matches PermissionChecker's decoder, but the constants differ, so the two
            // decoders give different output for the same input.
            byte key = (byte) (seed ^ 0x58);
            byte last = (byte) (bytes[0] ^ 0x33);
            bytes[0] = last;
            for (int i = 1; i < len; i++) {
                last = (byte) (last ^ bytes[i] ^ key);
                bytes[i] = last;
            }
            return new String(bytes, "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Holds one subscription row as returned by querySubscription: its slot index, display name
     * and combined identifier.
     */
    public static final class SubscriptionInfo {
        int simSlot;
        String displayName, identifier;

        public SubscriptionInfo(int simSlot, String label, String displayName, String identifier) {
            this.simSlot = simSlot;
            this.displayName = displayName;
            this.identifier = identifier;
        }
    }
}
