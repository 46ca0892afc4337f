/*
 * Asks the implementation to activate by calling call("active") with the context in a params map,
 * then passes the result to setContext and returns it.
 */
package com.zaldetra.funnysdk.auth.listener;

import android.content.Context;

import java.util.HashMap;

public interface IModuleActiveInterface {
    void setContext(boolean acitve);

    <T> T call(Class<T> returnClazz, String methodName, HashMap params);

    default boolean active(Context context) {
        HashMap paramsMap = new HashMap();
        paramsMap.put("context", context);
        Boolean result = this.call(Boolean.class, "active", paramsMap);
        // A null reply counts as false, so setContext never receives null.
        if (result == null || !result.booleanValue()) {
            result = false;
        }

        this.setContext(result);
        return result;
    }
}
