/*
 * A year-month-day picker made of three NumberPickers and a confirm button, on a white panel
 * (dialogContainerLayout) inside a FrameLayout. In dialog mode that FrameLayout is the content of
 * its own dialog; otherwise show() lays it over the activity's content, and a tap beside the panel
 * closes it. Every wheel change, setDate's too, tells the change listener; confirm hands the
 * shown date to the select listener and closes the picker. Years run from 1900 to 2100, the day
 * wheel follows the length of the chosen month, and the picker starts at today.
 */
package com.zaldetra.funnysdk.widget.pickerview.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.NumberPicker

import com.zaldetra.funnysdk.widget.pickerview.builder.PickerOptions

import java.util.Calendar
import java.util.Date

class TimePickerView internal constructor(private val options: PickerOptions) {

    private val context: Context = options.context

    private val rootView = FrameLayout(context)

    val dialogContainerLayout: ViewGroup = LinearLayout(context)

    var dialog: Dialog? = null
        private set

    private val yearPicker = NumberPicker(context)
    private val monthPicker = NumberPicker(context)
    private val dayPicker = NumberPicker(context)

    init {
        val panel = dialogContainerLayout as LinearLayout
        panel.orientation = LinearLayout.VERTICAL
        panel.setBackgroundColor(Color.WHITE)
        panel.isClickable = true

        val confirm = Button(context)
        confirm.setText(android.R.string.ok)
        confirm.setOnClickListener {
            options.timeSelectListener.onTimeSelect(shownDate(), it)
            dismiss()
        }
        panel.addView(confirm, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { gravity = Gravity.END })

        // Wheel height as in a wheel view: (visible rows - 1) rows of the text size times the
        // line spacing.
        val textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16f, context.resources.displayMetrics)
        val wheelHeight = ((options.itemVisibleCount - 1) * options.lineSpacingMultiplier * textSize).toInt()
        val wheels = LinearLayout(context)
        wheels.orientation = LinearLayout.HORIZONTAL
        yearPicker.minValue = MIN_YEAR
        yearPicker.maxValue = MAX_YEAR
        yearPicker.wrapSelectorWheel = false
        monthPicker.minValue = 1
        monthPicker.maxValue = 12
        dayPicker.minValue = 1
        listOf(yearPicker, monthPicker, dayPicker).forEachIndexed { index, picker ->
            picker.visibility = if (options.type.getOrElse(index) { false }) View.VISIBLE else View.GONE
            picker.isVerticalFadingEdgeEnabled = options.isAlphaGradient
            picker.setOnValueChangedListener { _, _, _ ->
                updateDayRange()
                options.timeSelectChangeListener?.onTimeSelectChanged(shownDate(), this)
            }
            wheels.addView(picker, LinearLayout.LayoutParams(0, wheelHeight, 1f))
        }
        panel.addView(wheels, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, wheelHeight))

        rootView.addView(panel, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))

        if (options.isDialog) {
            dialog = Dialog(context).apply {
                requestWindowFeature(Window.FEATURE_NO_TITLE)
                setContentView(rootView)
                setCanceledOnTouchOutside(true)
                window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        } else {
            rootView.setBackgroundColor(0x80000000.toInt())
            rootView.setOnClickListener { dismiss() }
        }
        setDate(Calendar.getInstance())
    }

    /** Moves the wheels to the given day, kept within the years the picker offers. */
    fun setDate(date: Calendar) {
        yearPicker.value = date.get(Calendar.YEAR).coerceIn(MIN_YEAR, MAX_YEAR)
        monthPicker.value = date.get(Calendar.MONTH) + 1
        updateDayRange()
        dayPicker.value = date.get(Calendar.DAY_OF_MONTH)
        options.timeSelectChangeListener?.onTimeSelectChanged(shownDate(), this)
    }

    fun show() {
        val dlg = dialog
        if (dlg != null) {
            dlg.show()
            dlg.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        } else if (rootView.parent == null) {
            activityContent()?.addView(rootView, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
    }

    fun dismiss() {
        val dlg = dialog
        if (dlg != null) dlg.dismiss() else (rootView.parent as? ViewGroup)?.removeView(rootView)
    }

    private fun updateDayRange() {
        val month = Calendar.getInstance()
        month.clear()
        month.set(yearPicker.value, monthPicker.value - 1, 1)
        dayPicker.maxValue = month.getActualMaximum(Calendar.DAY_OF_MONTH)
    }

    private fun shownDate(): Date {
        val date = Calendar.getInstance()
        date.clear()
        date.set(yearPicker.value, monthPicker.value - 1, dayPicker.value)
        return date.time
    }

    private fun activityContent(): ViewGroup? {
        var ctx: Context? = context
        while (ctx is ContextWrapper) {
            if (ctx is Activity) return ctx.findViewById(android.R.id.content)
            ctx = ctx.baseContext
        }
        return null
    }

    private companion object {
        const val MIN_YEAR = 1900
        const val MAX_YEAR = 2100
    }
}
