/*
 * Shows a shared loading dialog when the activity is created and dismisses it on finish or
 * onDestroy, whichever runs first; open so subclasses inherit this.
 */
package com.zaldetra.funnysdk.auth.internal

import android.app.Activity
import android.os.Bundle

import com.zaldetra.funnysdk.ui.FunnyLoadingDialog
import com.zaldetra.funnysdk.utils.logInfo

open class BaseOAuthActivity : Activity() {

    private var loadingDialog: FunnyLoadingDialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        loadingDialog = FunnyLoadingDialog.getLoadingDialog()
        loadingDialog!!.show()
    }

    override fun finish() {
        super.finish()

        logInfo("${javaClass.simpleName} finish()")
        dismissDlg()
    }

    override fun onDestroy() {
        super.onDestroy()

        logInfo("${javaClass.simpleName} onDestroy()")
        dismissDlg()
    }

    /**
     * Clearing the field makes the later of those two calls skip the dismiss.
     */
    private fun dismissDlg() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }
}
