/*
 * Keeps one reflectively created bridge object and two of its methods in static maps, keyed by the
 * class's simple name and by method name. register must run before the invoke methods can do
 * anything. registerMethod looks the class up under CLASS_NAME, so the registered class's simple
 * name must equal FunnyBridgeService. Every failure, including a missing object or method, is
 * caught and logged, so the invoke methods never throw to callers.
 */
package com.zaldetra.funnysdk.bootstrap;

import android.app.Activity;

import com.zaldetra.funnysdk.utils.FunnyLogKt;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public final class FunnyComponentManager {
    public static final String CLASS_NAME = "FunnyBridgeService";
    public static final String INIT_FUNNY_DB_NAME = "initFunnyDB";
    public static final String REPORT_EVENT_NAME = "reportEvent";
    static  final Map<String, Class<?>> map = new HashMap<>();
    static final Map<String, Object> objectMap = new HashMap<>();
    static final Map<String, Method> methodMap = new HashMap<>();

    public  static void register(Class<?> clazz){ //初始化类
        try {
            String key = clazz.getSimpleName();

            Object object  = clazz.newInstance();

            // Only the first registered class and instance are kept until unRegister. Later
            // register calls still create an instance, but they leave both maps unchanged.
            if(map.size() == 0){
                map.put(key,clazz);
            }
            if(objectMap.size() == 0){
                objectMap.put(key,object);
            }
            registerMethod();

        }catch (Exception e){
            FunnyLogKt.logError( "register error" +e.getMessage());
        }
    }

    public static void registerMethod(){ //初始化方法
        try {
            Class<?> bridgeService = map.get(CLASS_NAME);
            // Parameter types must match exactly: initFunnyDB(Activity, HashMap, int, boolean) and
            // reportEvent(String, String, int). getDeclaredMethod finds only methods declared on
            // the class itself, not inherited ones.
            Method initFunnyDBMethod = bridgeService.getDeclaredMethod(INIT_FUNNY_DB_NAME, Activity.class,  HashMap.class,int.class,boolean.class);
            Method reportEventMethod = bridgeService.getDeclaredMethod(REPORT_EVENT_NAME,String.class,String.class,int.class);
            methodMap.put(INIT_FUNNY_DB_NAME,initFunnyDBMethod);
            methodMap.put(REPORT_EVENT_NAME,reportEventMethod);
        }catch (Exception e){
            FunnyLogKt.logError("getDeclaredMethod error" +e.getMessage());
        }
    }

    public static void unRegister(Class<?> clazz){ //销毁类
        String classKey = CLASS_NAME;
        map.remove(classKey);
        objectMap.remove(classKey);
        methodMap.clear();
    }

    public static void unRegisterMethod(Method method){
        methodMap.remove(method.getName());
    }

     public static void invokeInitFunnyDBMethod(Activity activity, HashMap<String,String> params,int dbType, boolean isDebug){
         Object bridgeService = objectMap.get(CLASS_NAME);
         try {

             Method initFunnyDBMethod =getMethod(INIT_FUNNY_DB_NAME);
             // If nothing was registered, getMethod returns null and this call throws
             // NullPointerException, which the catch turns into a log line.
             initFunnyDBMethod.invoke(bridgeService,activity,params,dbType,isDebug);

         }catch (Exception e) {
             FunnyLogKt.logError("invokeInitFunnyDB error" +e.getMessage());
         }
     }

     public static void invokeReportEventMethod(String eventName, String eventParam,int eventType){
         Object bridgeService = objectMap.get(CLASS_NAME);
         try {
             Method reportEventMethod = getMethod(REPORT_EVENT_NAME);
             reportEventMethod.invoke(bridgeService,eventName,eventParam,eventType);
         }catch (Exception e) {
             FunnyLogKt.logError("invokeReportEvent error" +e.getMessage());
         }
     }

     public static Method getMethod(String methodName){
         return methodMap.get(methodName);
     }
}
