/*
 * Receives the date chosen in a TimePickerView when its confirm button is pressed, with that
 * button as the view.
 */
package com.zaldetra.funnysdk.widget.pickerview.listener

import android.view.View
import java.util.Date

interface OnTimeSelectListener {
    fun onTimeSelect(date: Date?, v: View?)
}
