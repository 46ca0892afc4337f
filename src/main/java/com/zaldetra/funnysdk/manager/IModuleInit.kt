/*
 * Contract for modules loaded by reflection, which initialize against the Application and report
 * success.
 */
package com.zaldetra.funnysdk.manager

import android.app.Application

/**
 * 模块初始化接口
 */
interface IModuleInit {
    fun init(application: Application): Boolean
}
