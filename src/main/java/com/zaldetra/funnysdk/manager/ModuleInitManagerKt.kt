/*
 * Holds the class names of the optional modules, the shared payment-init reference, and process.
 * process loads one class by name, creates it with its no-argument constructor and runs its
 * IModuleInit.init.
 */
@file:JvmName("ModuleInitManagerKt")

package com.zaldetra.funnysdk.manager

import android.app.Application

/**
 * notice: 特别注意：
 * 此处进行反射初始化，因此对于支付等初始化不能有上下文相关的不可控因素，例如显示弹框等
 */
internal val sModuleClzPath = arrayOf(
    /**support/module/facebook 初始化*/
    "com.zaldetra.funnysdkfacebook.ui.event.InitTask",
    /**support/module/taptap 初始化*/
    "com.zaldetra.funnysdk.taptap.task.InitTask"
)

var iPayInit: IPayInit? = null

/**
 * 进行反射模块进行初始化，如果模块类不存在时跳过。
 */
fun process(application: Application, clazzPath: String): Boolean {
    var classObject: Any?
    val clazz: Class<*>
    // Only a failed lookup returns false; exceptions from newInstance, the cast or init are not
    // caught here.
    try {
        clazz = Class.forName(clazzPath)
    } catch (throwable: Exception) {
        return false
    }
    classObject = clazz.newInstance()
    return (classObject as IModuleInit).init(application)
}
