/*
 * Base Dialog with shared helpers: sizing a WebView or view to the screen and orientation, fixing
 * WebView text zoom, detecting the soft keyboard from visible-height changes, and running dismiss
 * on the main thread. The sizing helpers change the view's existing layoutParams, so subclasses
 * call them after the content view is set. screenWidth and screenHeight are written only by the
 * WebView sizing helper.
 */
package com.zaldetra.funnysdk.ui

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout

/**
 * FunnyBaseDialog，一些Dialog公用抽取处理
 */
open class FunnyBaseDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    private var screenHeight = 0
    private var screenWidth = 0
    /**
     * Bound to the main looper, so a runnable posted from any thread runs on the UI thread.
     */
    val uiHandler = Handler(Looper.getMainLooper())

    /**
     * 重新webView配置
     */
    fun setWebViewDefaultSetting(webView: WebView?) {
        // Fixing text zoom at 100 stops the system font-size setting from scaling page text.
        webView?.settings?.textZoom = 100
    }

    /**
     * 初始化WebView页面宽高
     */
    fun adaptiveScreenOrientationForWebView(activity: Activity, webView: WebView?) {
        val outMetrics = DisplayMetrics()
        val windowsManager = activity.windowManager
        // getMetrics reports the app's usable display size, which may leave out system bars,
        // unlike the getRealMetrics used for the keyboard check.
        windowsManager.defaultDisplay.getMetrics(outMetrics)

        screenWidth = outMetrics.widthPixels
        screenHeight = outMetrics.heightPixels
        // Requires a non-null WebView whose parent is a FrameLayout, otherwise this cast throws.
        val layoutParams = webView?.layoutParams as FrameLayout.LayoutParams

        val orientation = activity.resources.configuration.orientation
        // The result is a square of one side divided by 1.25: in portrait, a width of 1080 gives
        // 864x864; in landscape, a height of 1080 also gives 864x864.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutParams.width = (screenWidth / 1.25).toInt()
            layoutParams.height = (screenWidth / 1.25).toInt()
        } else {
            layoutParams.width = (screenHeight / 1.25).toInt()
            layoutParams.height = (screenHeight / 1.25).toInt()
        }

        // Reassigning layoutParams makes the view request a new layout at the new size.
        webView!!.layoutParams = layoutParams
    }

    private fun runOnUiThread(runnable: Runnable) {
        // Compares thread ids so the runnable runs at once on the main thread and is posted
        // otherwise.
        if (Looper.getMainLooper().thread.id == Thread.currentThread().id)
            runnable.run()
        else
            uiHandler.post { runnable.run() }
    }


    /**
     * Set the size of [view]. Portrait width is 0.9 of the screen width, landscape height is 0.8 of the screen height.
     */
    protected fun adjustByOri(view: View) {
        // Requires the view to already have layout params; they are changed in place, so the new
        // size applies at the next layout pass.
        val layoutParams = view.layoutParams
        val isPortrait = context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        val widthPixels = context.resources.displayMetrics.widthPixels
        val heightPixels = context.resources.displayMetrics.heightPixels
        // The other side is the first times 1.618: in portrait, a width of 1080 gives 972 by 1572;
        // in landscape, a height of 1080 gives 864 tall and 1397 wide.
        if (isPortrait) {
            layoutParams.width = (widthPixels * 0.9f).toInt()
            layoutParams.height = (layoutParams.width * 1.618f).toInt()
        } else {
            layoutParams.height = (heightPixels * 0.8f).toInt()
            layoutParams.width = (layoutParams.height * 1.618f).toInt()
        }
    }


    /**
     * 屏幕的软键盘监听
     */
    class SoftKeyBoardListener(activity: Activity) {
        private val rootView: View
        private var onSoftKeyBoardChangeListener: OnSoftKeyBoardChangeListener? = null

        /**
         * The global layout listener captures this instance, which keeps it alive for as long as
         * the decor view holds the listener.
         */
        init {
            rootView = activity.window.decorView
            rootView.viewTreeObserver.addOnGlobalLayoutListener {
                val outMetrics = DisplayMetrics()
                val windowsManager = activity.windowManager
                // getRealMetrics includes the system bars, so the gap to the visible frame covers
                // the bars plus any keyboard; the bars' own heights are taken off below.
                windowsManager.defaultDisplay.getRealMetrics(outMetrics)
                val displayHeight = outMetrics.heightPixels

                //获取当前窗口可视区域大小
                val rect = Rect()
                rootView.getWindowVisibleDisplayFrame(rect)
                val visibleHeight = rect.height()
                // The stable insets are the status and navigation bars' heights, shown or not.
                val insets = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) rootView.rootWindowInsets else null
                val barsHeight = (insets?.stableInsetTop ?: 0) + (insets?.stableInsetBottom ?: 0)
                // A gap over 200 pixels besides the bars counts as shown: with a display of 2340
                // and bars of 250, a visible height of 1400 gives 690 and means shown, while 2090
                // gives 0 and means hidden.
                if (displayHeight - visibleHeight - barsHeight > 200) {
                    // Depends on the callback being set, which setListener does right after
                    // construction, before any later layout pass reaches this.
                    onSoftKeyBoardChangeListener!!.keyBoardShow(displayHeight, visibleHeight)
                } else {
                    onSoftKeyBoardChangeListener!!.keyBoardHide(displayHeight, visibleHeight)
                }
            }
        }

        /**
         * Both callbacks receive the full display height and the current visible height in pixels.
         */
        interface OnSoftKeyBoardChangeListener {
            /**
             * 键盘显示时
             * @param height
             */
            fun keyBoardShow(height: Int, visibleHeight: Int)

            /**
             * 键盘隐藏时
             * @param height
             */
            fun keyBoardHide(height: Int, visibleHeight: Int)
        }

        companion object {
            /**
             * Each call registers another layout listener on the same decor view, so every
             * registered callback fires on each layout pass.
             */
            fun setListener(activity: Activity, onSoftKeyBoardChangeListener: OnSoftKeyBoardChangeListener) {
                val softKeyBoardListener = SoftKeyBoardListener(activity)
                softKeyBoardListener.onSoftKeyBoardChangeListener = onSoftKeyBoardChangeListener
            }
        }
    }


    /**
     * Sends the real dismissal through runOnUiThread, so any thread can close the dialog.
     */
    override fun dismiss() {
        runOnUiThread(Runnable { super.dismiss() })
    }
}
