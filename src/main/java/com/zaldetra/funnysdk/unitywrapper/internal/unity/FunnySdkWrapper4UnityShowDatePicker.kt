/*
 * Shows the people dialog's date picker over the current channel activity, preset with the given
 * date, and reports the chosen date to Unity as a success response through the people-scope
 * helper.
 */
package com.zaldetra.funnysdk.unitywrapper.internal.unity

import android.view.View
import com.zaldetra.funnysdk.FunnyApiResponse
import com.zaldetra.funnysdk.auth.modules.FunnyChannelManager
import com.zaldetra.funnysdk.unitywrapper.internal.unity.utils.callBack2UnityInPeopleScope
import com.zaldetra.funnysdk.user.people.ui.FunnyPeopleDialog
import com.zaldetra.funnysdk.widget.pickerview.listener.OnTimeSelectListener
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 日期选择器
 * @param defaultDate [String] 默认日期
 * @param iUnityCallBack 回调
 */
internal suspend fun showDatePickerTask(defaultDate: String, iUnityCallBack: FunnyUnityCallBack) {
    FunnyPeopleDialog.showDatePicker(
        FunnyChannelManager.getActivity(),
        defaultDate,
        object : OnTimeSelectListener {
            override fun onTimeSelect(date: Date?, v: View?) {
                // A new formatter is built on each selection, so no instance is shared between
                // calls; for example, 5 March 2001 becomes "2001-03-05", with zero-padded month
                // and day.
                val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                callBack2UnityInPeopleScope(
                    iUnityCallBack,
                    FunnyApiResponse.createAsSuccess(sdf.format(date)),
                )
            }
        })
}
