/*
 * Starts optional SDK modules by reflection. The payment task comes first and is stored in the
 * shared iPayInit. Each listed module then goes through process, so a module that is not packaged
 * is skipped instead of failing.
 */
package com.zaldetra.funnysdk.manager

import android.app.Activity

import com.zaldetra.funnysdk.utils.logInfo

/**
 * app初始化管理类
 */
class ModuleInitManager {

    /**
     * 通过反射初始化支付模块，再依次初始化列表中的其它模块
     */
    fun init(activity: Activity) {
        var classObject: Any? = null
        try {
            val clazz: Class<*> = Class.forName("com.zaldetra.funnysdk.pay.common.InitTask")
            classObject = clazz.newInstance()
            // Assigned before initGooglePay runs, so iPayInit stays set even if that call throws.
            iPayInit = classObject as IPayInit
            iPayInit!!.initGooglePay(activity)
        } catch (throwable: Throwable) {
            logInfo("支付未进行初始化！")
        }

        sModuleClzPath.let {
            for (clazzPath in it) {
                process(activity.application, clazzPath)
            }
        }
    }
}
