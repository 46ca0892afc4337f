package com.zaldetra.funnysdk.unitywrapper.util

/**
 * 仅供debug版本使用，当前版本不执行任何操作
 * */
fun runIfDebugBuild(action: () -> Unit) {
}
