/*
 * A loading dialog that cannot be cancelled, built on the activity held by FunnyChannelManager,
 * with a fixed layout and the shared window setup.
 */
package com.zaldetra.funnysdk.ui

import android.view.LayoutInflater

import com.zaldetra.funnysdk.R
import com.zaldetra.funnysdk.auth.modules.FunnyChannelManager
import com.zaldetra.funnysdk.utils.setGlobalDlgWindowFeature

/**
 * FunnyLoadingDialog，用于通用的Loading组件
 */
class FunnyLoadingDialog : FunnyBaseDialog(
    FunnyChannelManager.getActivity(),
    R.style.FunnySdk_AuthenticationActivity
) {

    init {
        val bindingView = LayoutInflater.from(FunnyChannelManager.getActivity())
            .inflate(R.layout.dailog_loading, null, false)
        // setGlobalDlgWindowFeature skips a null window.
        setGlobalDlgWindowFeature(window)
        setCancelable(false)
        setContentView(bindingView)
    }

    companion object{
        @JvmStatic
        fun getLoadingDialog(): FunnyLoadingDialog {
            return FunnyLoadingDialog()
        }
    }
}
