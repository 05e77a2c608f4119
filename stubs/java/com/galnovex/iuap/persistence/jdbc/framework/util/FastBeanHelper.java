/*
 * Stand-in for the persistence framework the portal was built on (not served by any registry):
 * only the members the portal calls.
 */
package com.galnovex.iuap.persistence.jdbc.framework.util;

import com.galnovex.iuap.persistence.jdbc.framework.annotation.Table;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Reflection helpers for persistent classes. */
public final class FastBeanHelper {

    /** Setters per class, keyed by lower-cased property name. */
    private static final Map<Class<?>, Map<String, Method>> SETTERS = new ConcurrentHashMap<>();

    private FastBeanHelper() {
    }

    /** The table named by the class's @Table, or null when it has none. */
    public static String getTableName(Class<?> clazz) {
        Table table = clazz.getAnnotation(Table.class);
        return table == null ? null : table.name();
    }

    /** The one-argument public setter of the property (searched through the class hierarchy), or null. */
    public static Method getSetMethod(Object bean, String property) {
        if (bean == null || property == null) {
            return null;
        }
        return SETTERS.computeIfAbsent(bean.getClass(), FastBeanHelper::findSetters)
                .get(property.toLowerCase());
    }

    /** Calls the method on the bean; failures come back as IllegalStateException. */
    public static Object invokeMethod(Object bean, Method method, Object... args) {
        try {
            return method.invoke(bean, args);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e.getCause());
        }
    }

    private static Map<String, Method> findSetters(Class<?> clazz) {
        Map<String, Method> setters = new ConcurrentHashMap<>();
        for (Method m : clazz.getMethods()) {
            String name = m.getName();
            if (name.length() > 3 && name.startsWith("set") && m.getParameterCount() == 1) {
                setters.putIfAbsent(name.substring(3).toLowerCase(), m);
            }
        }
        return setters;
    }
}
