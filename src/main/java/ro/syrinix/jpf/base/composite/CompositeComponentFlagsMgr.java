package ro.syrinix.jpf.base.composite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import ro.syrinix.jpf.base.composite.exception.JpfCompositeException;
import ro.syrinix.jpf.base.composite.util.CompositeConstants;

/**
 * Managerul flagurilor asociate componentelor.
 * Flagurile sunt pastrate fie in request, fie persistent in datele de
 * sesiune ale compozitului.
 */
public final class CompositeComponentFlagsMgr {
	
	private CompositeComponentFlagsMgr() {}


    /**
     * Blocheaza sau deblocheaza modificarea flagurilor in request-ul curent.
     * @param lock <code>true</code> pentru blocare
     * @see #isLocked
     */
    public static void lock(boolean lock) {
        // The lock is the mere presence of the request attribute. Unlocking removes it, and it
        // does not survive into the next request.
        if (!lock) {
            CompositeRequestCtx.getRequest().
                            removeAttribute(CompositeConstants.ATTR_COMPONENT_FLAGS_LOCKED);
        } else {
            CompositeRequestCtx.getRequest().
                    setAttribute(CompositeConstants.ATTR_COMPONENT_FLAGS_LOCKED,
                                 Boolean.TRUE);
        }
    }


    /**
     * Verifica daca flagurile sunt blocate.
     * @return <code>true</code> daca flagurile sunt blocate
     */
    public static boolean isLocked() {
        return CompositeRequestCtx.getRequest().
                    getAttribute(CompositeConstants.ATTR_COMPONENT_FLAGS_LOCKED) != null;
    }



    /*
     * Flagurile din request.
     */


    /**
     * Furnizeaza harta flagurilor din request.
     * Daca nu exista, harta este creata si pusa in request.
     * @return harta cu flagurile componentelor
     * @throws JpfCompositeException daca flagurile sunt blocate
     */
    private static Map getFlagsMap() {
        // Writes to request flags are refused while locked. Reads through getAllFlagsMap do not
        // check the lock.
        if (isLocked()) {
            throw new JpfCompositeException("Component flags are locked");
        }
        Map flagsMap = (Map)CompositeRequestCtx.getRequest().
                getAttribute(CompositeConstants.ATTR_COMPONENT_FLAGS_MAP);

        if (flagsMap == null) {
            // The map is created on first write, using insertion order, and lives only for this
            // request.
            flagsMap = new LinkedHashMap();
            CompositeRequestCtx.getRequest().
                    setAttribute(
                      CompositeConstants.ATTR_COMPONENT_FLAGS_MAP,
                      flagsMap
            );
        }

        return flagsMap;
    }


    /**
     * Combina flagurile persistente cu cele din request.
     * @param req request-ul (poate fi <code>null</code>, caz in care se
     * foloseste request-ul curent)
     * @return harta nemodificabila cu toate flagurile
     */
    private static Map getAllFlagsMap(HttpServletRequest req) {
        if (req == null) req = CompositeRequestCtx.getRequest();
        HashMap result = new HashMap();
        // Persistent flags are copied first, then request flags are ORed in. Example: persistent 5
        // and request 2 for one ID give 7.
        result.putAll(CompositeSessionCtx.getData().getPersistentFlags());

        Map flagsMap = (Map)req.getAttribute(
                CompositeConstants.ATTR_COMPONENT_FLAGS_MAP
        );
        Object[] keys = flagsMap != null ? flagsMap.keySet().toArray()
                                                    : new Object[0];
        for (int i = 0; i < keys.length; i++) {
            addFlags(result, (String)keys[i],
                              ((Long)flagsMap.get(keys[i])).longValue()
                              );
        }
        // The result is a fresh unmodifiable copy, so callers cannot change the stored maps
        // through it.
        return Collections.unmodifiableMap(result);
    }


    /*
     * Flagurile persistente.
     */


    /**
     * Furnizeaza harta flagurilor persistente.
     * @return harta cu flagurile persistente ale componentelor
     * @throws JpfCompositeException daca flagurile sunt blocate
     */
    private static Map getPersistentFlagsMap() {
        if (isLocked()) {
            throw new JpfCompositeException("Component flags are locked");
        }

        return CompositeSessionCtx.getData().getPersistentFlags();
    }



    /*
     * Implementarile add/removeFlags.
     */


    /**
     * Adauga flagurile in harta din request a componentei.
     * @param componentID ID-ul componentei pentru care se pastreaza flagurile
     * @param flags flagurile de adaugat
     */
    public static void addFlags(String componentID, long flags) {
        addFlags(getFlagsMap(), componentID, flags);
    }

    /**
     * Adauga flagurile in harta persistenta a componentei.
     * @param componentID ID-ul componentei pentru care se pastreaza flagurile
     * @param flags flagurile de adaugat
     */
    public static void addPersistentFlag(String componentID, long flags) {
        addFlags(getPersistentFlagsMap(), componentID, flags);
    }

    /**
     * @param flagsMap harta care se modifica
     * @param componentID ID-ul componentei pentru care se pastreaza flagurile
     * @param flags flagurile de adaugat
     */
    private static void addFlags(Map flagsMap, String componentID, long flags) {
        Long value = (Long)flagsMap.get(componentID);
        // Flags are ORed into any existing value. Example: 4 plus 1 gives 5, and adding a bit
        // already set changes nothing.
        value = value == null?new Long(flags):new Long(value.longValue() | flags);
        flagsMap.put(componentID, value);
    }


    /**
     * Sterge flagurile mentionate din harta din request a componentei,
     * verificand daca flagurile sunt blocate.
     * @param componentID ID-ul componentei for which flags are cleared
     * @param flags flagurile de sters
     */
    public static void removeFlags(String componentID, long flags) {
        // This goes through the lock check and throws while flags are locked.
        // removePersistentFlags does not check the lock.
        removeFlags(getFlagsMap(), componentID, flags);
    }

    /**
     * Sterge flagurile mentionate din harta persistenta a componentei.
     * @param componentID ID-ul componentei for which flags are cleared
     * @param flags flagurile de sters
     */
    public static void removePersistentFlags(String componentID, long flags) {
        removeFlags(CompositeSessionCtx.getData().getPersistentFlags(),
                            componentID, flags);
    }


    /**
     * @param flagsMap harta care se modifica
     * @param componentID ID-ul componentei for which flags are cleared
     * @param flags flagurile de sters
     */
    private static void removeFlags(Map flagsMap, String componentID, long flags) {
        Long value = (Long)flagsMap.get(componentID);
        // A missing entry is left missing. An entry cleared to 0 stays in the map with value 0.
        if (value == null) return;
        // The given bits are cleared. Example: 7 with flags 2 gives 5.
        value = new Long(value.longValue() & ~flags);
        flagsMap.put(componentID, value);
    }



    /**
     * Muta flagurile persistente ale componentei in harta din request.
     * @param componentID id-ul componentei
     */
    static void updateRequestFlagsWithPersistentFlags(String componentID) {
        Map persistentFlags = CompositeSessionCtx.getData().getPersistentFlags();
        Long pflags = (Long)persistentFlags.get(componentID);

        if (pflags == null) return;

        // Request flags are written before the persistent entry is removed. If the request map is
        // locked this throws and the persistent flags are kept.
        addFlags(componentID, pflags.longValue());
        persistentFlags.remove(componentID);
    }



    /*
     * Interogarea flagurilor.
     */


    /**
     * Intoarce flagurile unei componente, atat cele persistente cat si
     * cele din request.
     * @param componentID ID-ul componentei
     * @return flagurile sau 0 daca nu exista
     * @see #getFlags(HttpServletRequest, String)
     */
    public static long getFlags(String componentID) {
        return getFlags(null, componentID);
    }

    /**
     * Intoarce flagurile unei componente pentru un request specificat.
     * @param req request-ul
     * @param componentID ID-ul componentei
     * @return flagurile sau 0 daca nu exista
     * @see #getFlags(String)
     */
    public static long getFlags(HttpServletRequest req, String componentID) {
        Map flagsMap = getAllFlagsMap(req);
        Long flags = flagsMap == null ? null : (Long)flagsMap.get(componentID);
        return flags == null ? 0 : flags.longValue();
    }

    /**
     * @param flags flagurile cautate
     * @return ID-urile componentelor care au setate toate flagurile specificate
     * @see #getIDs(HttpServletRequest, long)
     */
    public static String[] getIDs(long flags) {
        return getIDs(null, flags);
    }


    /**
     * @param req request-ul
     * @param flags flagurile cautate
     * @return ID-urile componentelor care au setate toate flagurile specificate
     * @see #getIDs(long)
     */
    public static String[] getIDs(HttpServletRequest req, long flags) {
        Map flagsMap = getAllFlagsMap(req);
        ArrayList result = new ArrayList();
        String[] ids = flagsMap == null ? new String[0]
                            : (String[])flagsMap.keySet().toArray(new String[0]);
        for (int i = 0; i < ids.length; i++) {
            Long flagsValue = (Long)flagsMap.get(ids[i]);
            if (flagsValue == null) continue;

            // Every requested bit must be set. Flags 0 therefore matches every ID, and each stored
            // value containing the given bits matches.
            if ((flagsValue.longValue() & flags) == flags) {
                result.add(ids[i]);
            }
        }
        return (String[])result.toArray(new String[result.size()]);
    }
}
