/*
 * Fills the base screen's list from the first wrapper's billboard items and adds spacing below
 * each row. When a different item is selected, the adapter's listener shows its content in the
 * WebView, marks it read, saves all billboards and reports the check. setSelect(0) runs only after
 * the listener and adapter are attached.
 */
package com.zaldetra.funnysdk.billboard.activity

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.zaldetra.funnysdk.billboard.R
import com.zaldetra.funnysdk.billboard.adapter.BillBoardAdapter
import com.zaldetra.funnysdk.billboard.adapter.base.BaseBillBoardAdapter
import com.zaldetra.funnysdk.billboard.event.FunnyBillBoardCheck
import com.zaldetra.funnysdk.billboard.manager.BillBoardManager
import com.zaldetra.funnysdk.billboard.model.list.BillBoardItem
import com.zaldetra.funnysdk.billboard.model.list.BillBoards
import com.zaldetra.funnysdk.bootstrap.TrackDataManager

internal class BillBoardActivity : BaseBillBoardActivity() {

    override fun initListData(billBoards: BillBoards?) {
        super.initListData(billBoards)

        // initListData runs once per data load from onCreate's callback, so only one decoration is
        // added.
        listView.addItemDecoration(Decoration())

        val list = billBoards?.billBoardItemWrappers?.getOrNull(0)?.billBoardList
        val adapter = BillBoardAdapter(list)
        adapter.onItemChangedListener = object : BaseBillBoardAdapter.OnItemChangedListener {
            override fun onChange(data: BillBoardItem?, newPos: Int, oldPos: Int) {
                // A null item or a reselect of the same position changes nothing and reports
                // nothing.
                if (null == data || newPos == oldPos) {
                    return
                }
                onRightContentChanged(data)
                // The read flag is set on the shared item, and saving the whole billBoards object
                // keeps that flag.
                data.isRead = true
                BillBoardManager.saveBillBoard(billBoards)
                TrackDataManager.reportEvent(FunnyBillBoardCheck(data.id.toString()))
            }
        }

        listView.adapter = adapter
        // Runs after the listener is set, so any change it reports reaches onChange.
        adapter.setSelect(0)
    }

    internal class Decoration : RecyclerView.ItemDecoration() {
        private val paint = Paint().also {
            it.color = 0x00000000
        }

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            // The gap below each row equals the list-item-height dimension, converted to whole
            // pixels.
            outRect.bottom = view.resources.getDimension(R.dimen.billboard_list_item_height).toInt()
        }

        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            super.onDraw(c, parent, state)

            val count = parent.childCount

            val left = parent.paddingLeft

            val right = parent.width - parent.paddingRight

            // Rect height scales with list width: for a 500 px list, divide is 420 times the rate
            // constant.
            val divide = parent.width * 0.84F * sWIDTH_DIVIDE_DIVIDE_HEIGHT_RATE

            // Each rect spans the padded width and starts at the child's bottom edge, inside the
            // gap set by getItemOffsets.
            for (index in 0 until count) {
                var view = parent.getChildAt(index)
                c.drawRect(
                    left.toFloat(), view.bottom.toFloat(),
                    right.toFloat(), view.bottom + divide, paint
                )
            }
        }

        private companion object {
            const val sWIDTH_DIVIDE_DIVIDE_HEIGHT_RATE = 0.071428575F
        }
    }
}
