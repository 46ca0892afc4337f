/*
 * Text view that rescales its text size once, on first attach, by a screen-based factor shared
 * across instances, and can optionally force a minimum height proportional to the measured width.
 * The XML flag autoMinHeight is read at construction, applied in onMeasure before the parent
 * measure, and the scaling comes from the companion's getRealSize.
 */
package com.zaldetra.funnysdk.widget

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.util.TypedValue

import androidx.appcompat.widget.AppCompatTextView

import com.zaldetra.funnysdk.R

/**
 * 自适应textview
 */
class AutoSizeTextView : AppCompatTextView {

    /**
     * 是否按宽度比例设置最小高度
     */
    private var isAutoMinHeight = false

    /**
     * 是否已调整字号
     */
    private var isTextSizeAdj = false

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        attrs?.also {
            val typedArray =
                context.obtainStyledAttributes(it, R.styleable.AutoSizeTextView)
            // Only read when attrs are given; views built in code keep the default false.
            isAutoMinHeight = typedArray.getBoolean(R.styleable.AutoSizeTextView_autoMinHeight, false)
            typedArray.recycle()

        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The guard stops a second attach from scaling the already-scaled size again.
        if (isTextSizeAdj) return
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getRealSize(context, textSize))
        isTextSizeAdj = true
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (isAutoMinHeight) {
            // For example, a width spec of 1000px gives a minHeight of 404px. This is set before
            // super.onMeasure so the parent measure honours it.
            val ratio = 0.4047619f
            val width = MeasureSpec.getSize(widthMeasureSpec)
            minHeight = (ratio * width).toInt()
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    companion object {

        /**
         * 最小值区间控制
         */
        private const val MIN_VALUE_RATIO = 0.9f

        /**
         * 最大值屏幕控制
         */
        private const val MIN_MAX_SIZE_RATIO = 1.618f

        /**
         * 计算dp为基准
         */
        private const val STANDARD_WIDTH_SIZE = 320f

        /**
         * 字体系数
         */
        private var sTextSizeScaleRate = 0f

        /**
         * 计算缩放后的字号，首次调用时初始化缩放参数
         * @param context : Context
         * @param curTextSize : Float
         */
        fun getRealSize(context: Context, curTextSize: Float) : Float {
            // The factor is computed once and then reused for every view, even after a rotation or
            // another Context. Uses the short screen side: height in landscape, width in portrait.
            // That side is capped at the funny_dp_460 dimension divided by 0.9.
            if (sTextSizeScaleRate == 0f) {
                val maxValue = (if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    context.resources.displayMetrics.heightPixels
                } else {
                    context.resources.displayMetrics.widthPixels
                }).toFloat().coerceAtMost(context.resources.getDimension(R.dimen.funny_dp_460) / MIN_VALUE_RATIO)

                // Example: 1080px side, cap larger, density 3 gives (1080/320)/3 = 1.125, so 42px
                // text becomes 47.25px.
                sTextSizeScaleRate = (maxValue / STANDARD_WIDTH_SIZE) / context.resources.displayMetrics.density
            }
            return curTextSize * sTextSizeScaleRate
        }
    }
}
