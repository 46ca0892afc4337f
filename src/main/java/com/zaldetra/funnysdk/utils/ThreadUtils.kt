/*
 * Runs a task on the main thread. It runs inline when the caller is already there and otherwise
 * posts it to the given handler, which must be bound to the main looper for the task to land
 * there.
 */
package com.zaldetra.funnysdk.utils

import android.os.Handler
import android.os.Looper

fun runOnUIThreadIfNeed(runnable: Runnable, handler: Handler) {
    val currentThread = Thread.currentThread()
    // Thread ids are compared, so a caller on the main thread runs synchronously before this
    // returns.
    if (currentThread.id == Looper.getMainLooper().thread.id) {
        runnable.run()
    } else {
        handler.post { runnable.run() }
    }
}
