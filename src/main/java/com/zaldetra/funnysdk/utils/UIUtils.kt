/*
 * Prepares dialog windows to hide the soft keyboard and the navigation bar. The immersive flags
 * are chosen by API level, and null windows are skipped through safe calls.
 */
package com.zaldetra.funnysdk.utils

import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager

fun setGlobalDlgWindowFeature(window: Window?) {
    window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
    hideBottomUIMenu(window)
}


fun hideBottomUIMenu(window: Window?) {
    //隐藏虚拟按键，并且全屏
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
        window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        //for new api versions.
        window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }
}
