/*
 * Collects the options of a date picker and builds the TimePickerView. The type array flags the
 * columns year, month, day, hour, minute, second; the view has year, month and day columns.
 * itemVisibleCount and lineSpacingMultiplier set the height of the wheels; isAlphaGradient fades
 * the rows towards the wheels' edges; isDialog shows the picker in a dialog of its own rather than
 * over the activity's content.
 */
package com.zaldetra.funnysdk.widget.pickerview.builder

import android.content.Context

import com.zaldetra.funnysdk.widget.pickerview.listener.OnTimeSelectChangeListener
import com.zaldetra.funnysdk.widget.pickerview.listener.OnTimeSelectListener
import com.zaldetra.funnysdk.widget.pickerview.view.TimePickerView

internal class PickerOptions(val context: Context, val timeSelectListener: OnTimeSelectListener) {
    var timeSelectChangeListener: OnTimeSelectChangeListener? = null
    var type = booleanArrayOf(true, true, true, false, false, false)
    var isDialog = false
    var itemVisibleCount = 7
    var lineSpacingMultiplier = 1.6f
    var isAlphaGradient = false
}

class TimePickerBuilder(context: Context, listener: OnTimeSelectListener) {

    private val options = PickerOptions(context, listener)

    fun setTimeSelectChangeListener(listener: OnTimeSelectChangeListener): TimePickerBuilder {
        options.timeSelectChangeListener = listener
        return this
    }

    fun setType(type: BooleanArray): TimePickerBuilder {
        options.type = type
        return this
    }

    fun isDialog(isDialog: Boolean): TimePickerBuilder {
        options.isDialog = isDialog
        return this
    }

    fun setItemVisibleCount(count: Int): TimePickerBuilder {
        options.itemVisibleCount = count
        return this
    }

    fun setLineSpacingMultiplier(multiplier: Float): TimePickerBuilder {
        options.lineSpacingMultiplier = multiplier
        return this
    }

    fun isAlphaGradient(isAlphaGradient: Boolean): TimePickerBuilder {
        options.isAlphaGradient = isAlphaGradient
        return this
    }

    fun build(): TimePickerView = TimePickerView(options)
}
