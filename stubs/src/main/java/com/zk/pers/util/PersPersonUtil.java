/* Stand-in for the platform's person helper (com.zk.pers.util): invokeMethod calls the public
 * method of that name on the target by reflection: a Map parameter gets the params, any other
 * parameter the params value of its type (edit(PersPerson, Map) gets the person put in the map).
 * An exception thrown by the method is rethrown unchanged when unchecked, wrapped otherwise. */
package com.zk.pers.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/** 人员工具类 */
public class PersPersonUtil {

    public static void invokeMethod(Object target, String method, Map<String, Object> params) {
        try {
            for (Method m : target.getClass().getMethods()) {
                if (m.getName().equals(method)) {
                    Object[] args = new Object[m.getParameterCount()];
                    for (int i = 0; i < args.length; i++) {
                        Class<?> type = m.getParameterTypes()[i];
                        args[i] = type == Map.class ? params
                                : params.values().stream().filter(type::isInstance).findFirst().orElse(null);
                    }
                    m.invoke(target, args);
                    return;
                }
            }
            throw new NoSuchMethodException(method);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
