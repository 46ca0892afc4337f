/*
 * Holds the sandbox module's ISandBoxDelegate, which sandbox packages use for init info, login,
 * orders and the user center. Init loads the module by class name, as the optional modules are
 * loaded in ModuleInitManagerKt, and leaves the delegate null when the module is not in the app.
 */
package com.zaldetra.funnysdk.unity

import com.zaldetra.funnysdk.unity.callback.ISandBoxDelegate

object SandBoxDelegate {

    /**
     * support/module/sandbox 的实现类
     */
    private const val SANDBOX_DELEGATE_CLASS = "com.zaldetra.funnysdk.sandbox.SandBoxDelegateImpl"

    /**
     * Read statically from Java (FunnyApiClientImpl), so it is a plain static field.
     */
    @JvmField
    var sISandBoxDelegate: ISandBoxDelegate? = null

    /**
     * 反射加载沙盒模块，模块类不存在时跳过。
     */
    fun Init() {
        val clazz = try {
            Class.forName(SANDBOX_DELEGATE_CLASS)
        } catch (throwable: Exception) {
            return
        }
        sISandBoxDelegate = clazz.newInstance() as ISandBoxDelegate
    }
}
