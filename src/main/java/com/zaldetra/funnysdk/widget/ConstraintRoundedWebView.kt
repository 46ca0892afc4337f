/*
 * ConstraintLayout that clips what its children draw to a rounded rectangle. It records its size
 * and corner radius in onSizeChanged. After the children draw in dispatchDraw, it fills everything
 * outside the rounded rectangle with a CLEAR paint. A configuration change rebuilds the path,
 * paint and rect objects.
 */
package com.zaldetra.funnysdk.widget

import android.content.Context
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout

import com.zaldetra.funnysdk.R

class ConstraintRoundedWebView : ConstraintLayout {

    constructor(context: Context) : super(context) {
        initialize()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initialize()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initialize()
    }

    private var measureWidth = 0
    private var measureHeight = 0
    private var radius = 0
    private var path = Path()
    private var paint = Paint()
    private var rectF = RectF()

    private fun initialize() {
        // ViewGroups skip drawing by default; this keeps the draw pass running.
        setWillNotDraw(false)
        createPorterDuffClearPaint()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        measureWidth = w
        measureHeight = h
        // The radius is re-read on every size change, so it follows the current resources.
        radius = context.resources.getDimension(R.dimen.login_webview_corner).toInt()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Fresh objects need the clear paint set up again, hence the call below.
        path = Path()
        paint = Paint()
        rectF = RectF()
        createPorterDuffClearPaint()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)

        // 清除圆角矩形以外的区域，实现圆角裁剪
        path.reset()
        path.fillType = Path.FillType.INVERSE_WINDING
        // Shifting by scrollY keeps the rounded rectangle on the visible area when the content is
        // scrolled.
        rectF.set(0f, scrollY.toFloat(), measureWidth.toFloat(), (scrollY + measureHeight).toFloat())

        path.addRoundRect(rectF, radius.toFloat(), radius.toFloat(), Path.Direction.CW)
        canvas.drawPath(path, paint)
    }

    private fun createPorterDuffClearPaint() {
        paint.color = 0
        paint.style = Paint.Style.FILL
        paint.isAntiAlias = true
        // CLEAR erases the destination pixels under the path, so the inverse-filled path wipes the
        // corners to transparent.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }
}
