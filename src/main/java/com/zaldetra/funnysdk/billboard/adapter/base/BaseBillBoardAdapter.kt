/*
 * Binds billboard items to one row layout and tracks the single selected position that row clicks
 * and setSelect share. A click reports the change to the listener first. It then moves the
 * isSelect flag from the old item to the new one and refreshes both rows.
 */
package com.zaldetra.funnysdk.billboard.adapter.base

import android.view.View
import com.zaldetra.funnysdk.billboard.R
import com.zaldetra.funnysdk.billboard.model.list.BillBoardItem

open class BaseBillBoardAdapter(val dataList: List<BillBoardItem>?) :
    QuickAdapter<BillBoardItem>(dataList) {

    /**
     * The value -1 means nothing is selected; getOrNull(-1) returns null, so the first selection
     * clears no flag.
     */
    var selectPosition: Int = -1

    var onItemChangedListener: OnItemChangedListener? = null

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.bill_board_item_layout
    }

    override fun convert(holder: QuickAdapter.VH?, data: BillBoardItem?, position: Int) {
        holder?.setText(R.id.billBoard_title, data?.title)
        // The unread marker stays visible unless isRead is exactly true, so a null item keeps it
        // shown.
        holder?.getView<View>(R.id.readStatus)?.visibility = if (data?.isRead == true) View.GONE else View.VISIBLE
        holder?.itemView?.setOnClickListener {
            // The listener fires before the early return, so clicking the row that is already
            // selected still reports it, with newPos equal to oldPos.
            onItemChangedListener?.onChange(data, position, selectPosition)
            if (selectPosition == position) {
                return@setOnClickListener
            }
            val oldPos = selectPosition
            selectPosition = position
            dataList?.let {
                it.getOrNull(oldPos)?.isSelect = false
                it.getOrNull(position)?.isSelect = true
            }
            notifyItemChanged(oldPos)
            notifyItemChanged(position)
        }
    }

    fun setSelect(pos: Int) {
        val billBoard = dataList?.getOrNull(pos)
        // The old row is cleared and refreshed before the new one is set, so it loses the selected
        // look, and selecting the position that is already selected leaves it selected.
        dataList?.getOrNull(selectPosition)?.let {
            it.isSelect = false
            notifyItemChanged(selectPosition)
        }
        billBoard?.isSelect = true
        if (billBoard != null) {
            onItemChangedListener?.onChange(billBoard, pos, selectPosition)
            selectPosition = pos
            notifyItemChanged(pos)
        }
    }

    interface OnItemChangedListener {
        fun onChange(data: BillBoardItem?, newPos: Int, oldPos: Int)
    }
}
