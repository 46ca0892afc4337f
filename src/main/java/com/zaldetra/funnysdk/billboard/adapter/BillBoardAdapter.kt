/*
 * Gives each billboard row its selection look on top of the base binding. Unselected rows get
 * black title text on the plain frame. Selected rows, and a null item, get white text on the
 * selected frame.
 */
package com.zaldetra.funnysdk.billboard.adapter

import android.graphics.Color
import android.widget.TextView
import com.zaldetra.funnysdk.billboard.R
import com.zaldetra.funnysdk.billboard.adapter.base.BaseBillBoardAdapter
import com.zaldetra.funnysdk.billboard.adapter.base.QuickAdapter
import com.zaldetra.funnysdk.billboard.model.list.BillBoardItem

class BillBoardAdapter(dataList: List<BillBoardItem>?) : BaseBillBoardAdapter(dataList) {

    override fun convert(holder: QuickAdapter.VH?, data: BillBoardItem?, position: Int) {
        super.convert(holder, data, position)
        // A null item takes the selected colors, because both branches test data != null &&
        // !data.isSelect.
        val color = if (data != null && !data.isSelect) Color.BLACK else Color.WHITE
        holder?.getView<TextView>(R.id.billBoard_title)?.apply {
            setTextColor(color)
            setBackgroundResource(
                if (data != null && !data.isSelect) R.mipmap.billboard_item_frame
                else R.mipmap.billboard_item_frame_selected
            )
        }
    }
}
