/*
 * Told of every change of the wheels of a TimePickerView, with the date they now show and the
 * picker itself, so the listener can move the picker elsewhere (setDate).
 */
package com.zaldetra.funnysdk.widget.pickerview.listener

import com.zaldetra.funnysdk.widget.pickerview.view.TimePickerView
import java.util.Date

fun interface OnTimeSelectChangeListener {
    fun onTimeSelectChanged(date: Date, view: TimePickerView)
}
