package com.obronex.medusa.config;

import java.lang.reflect.Array;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registry keyed two ways: instanceByClass maps each concrete class to its one current instance,
 * and instancesByInterface maps each directly implemented interface to its instances, newest
 * first.
 */
public class MedusaConfig {

    private static final Map<Class, List<Object>> instancesByInterface = new ConcurrentHashMap<Class, List<Object>>();
    private static final Map<Class, Object> instanceByClass = new ConcurrentHashMap<Class, Object>();


    /**
     * Returns the newest instance registered under the interface, or null when none is. Lists are
     * never empty once created, because putInMap always adds before removing.
     */
    public static <T> T resolve(Class<T> type) {
        List<Object> list = instancesByInterface.get(type);
        if(list != null) {
            return (T) list.get(0);
        }
        return null;
    }

    /**
     * Returns a snapshot array, newest first, or an empty array of the right type when nothing is
     * registered.
     */
    public static <T> T[] resolveAll(Class<T> type) {
        List<Object> list = instancesByInterface.get(type);
        if(list != null) {
            Object[] objs = list.toArray();
            T[] out = (T[]) Array.newInstance(type, objs.length);
            for(int i = 0; i < objs.length; i++) {
                out[i] = (T) objs[i];
            }
            return out;
        }
        return (T[]) Array.newInstance(type, 0);
    }

    /**
     * Only called from add while holding the MedusaConfig lock, so this check-then-put cannot race
     * another registration.
     */
    private static void putInMap(Class intf, Object previous, Object object) {
        Map<Class, List<Object>> map = instancesByInterface;
        List<Object> list = map.get(intf);
        if(list == null) {
            list = new CopyOnWriteArrayList<Object>();
            if(map.get(intf) == null) {
                map.put(intf, list);
            }
            list = map.get(intf);
        }
        list.add(0, object);
        // Dropping the instance being replaced keeps at most one entry per concrete class in each
        // interface list.
        if(previous != null) {
            list.remove(previous);
        }
    }

    public static void add(Object object) {
        Map<Class, Object> map = instanceByClass;
        // Lock-free fast path: re-adding the same instance changes nothing.
        Object old = map.get(object.getClass());
        if(object == old) {
            // already registered
            return;
        }
        synchronized(MedusaConfig.class) {
            old = map.put(object.getClass(), object);
            if(object == old) {
                return; // just in case it was overridden by another thread
            }
            // getInterfaces lists only interfaces declared on this exact class, not those of
            // superclasses or superinterfaces, so those types will not resolve to this object.
            for(Class intf : object.getClass().getInterfaces()) {
                putInMap(intf, old, object);
            }
        }
    }
}
