/* Stand-in for the platform's person helper (com.zk.pers.util): invokeMethod calls the public
 * method of that name taking one Map on the target by reflection; an exception thrown by the
 * method is rethrown unchanged when unchecked, wrapped in a RuntimeException otherwise. */
package com.zk.pers.util;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

/** 人员工具类 */
public class PersPersonUtil {

    public static void invokeMethod(Object target, String method, Map<String, Object> params) {
        try {
            target.getClass().getMethod(method, Map.class).invoke(target, params);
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
