/*
 * Keeps the billboard list and the billboard content as JSON in BillBoardSharePreference, under
 * the keys "list" and "content". Call init before anything else: every other method reads the
 * lateinit sharePreference and throws if it is not yet set. updateBillBoard merges a newly fetched
 * list with the stored one so that read marks carry over. updateDirect and saveBillBoard overwrite
 * the stored list outright.
 */
package com.zaldetra.funnysdk.billboard.controller

import android.content.Context
import com.zaldetra.funnysdk.billboard.model.content.BillBoardContents
import com.zaldetra.funnysdk.billboard.model.list.BillBoardItem
import com.zaldetra.funnysdk.billboard.model.list.BillBoards
import com.zaldetra.funnysdk.utils.JSONUtils
import utils.BillBoardSharePreference

class CacheController {
    private lateinit var sharePreference: BillBoardSharePreference

    fun init(ctx: Context) {
        sharePreference = BillBoardSharePreference(ctx)
    }

    /**
     * Returns the stored model only when both MD5 values are non-null and equal, and in that case
     * storage is left untouched. In every other case newItem is saved and the method returns null.
     */
    fun updateBillBoard(newItem: BillBoards): BillBoards? {
        val oldDataStr: String? = sharePreference.getStrData("list", null)
        // 从来没存过
        if (oldDataStr.isNullOrEmpty()) {
            // 直接存入
            sharePreference.saveData("list", JSONUtils.toJson(newItem))
            // 返回为空
            return null
        }
        // 否则则判断两个数据 MD5 是否一样
        val oldDataModel = JSONUtils.fromJson(oldDataStr, BillBoards::class.java)
        // 相等，说明不需要更新
        if (oldDataModel?.md5 != null && oldDataModel.md5 == newItem.md5) {
            return oldDataModel
        }

        // 公告列表为空，则直接不考虑比较
        var oldList: ArrayList<BillBoardItem>? = null
        val wrapper = oldDataModel?.billBoardItemWrappers
        // If the stored JSON does not parse, oldList stays null and newItem is saved with no read
        // marks carried over.
        if (oldDataModel != null && wrapper != null) {
            oldList = ArrayList()
            for (subWrapper in wrapper) {
                oldList.addAll(subWrapper.billBoardList)
            }
        }

        // 否则需要比较新旧
        var newList: ArrayList<BillBoardItem>? = null
        if (newItem.billBoardItemWrappers != null) {
            newList = ArrayList()
            for (subWrapper in newItem.billBoardItemWrappers!!) {
                newList.addAll(subWrapper.billBoardList)
            }
        }

        // 遍历，将旧有少数控制字段覆盖。其余一概不管
        if (oldList != null) {
            for (oldItem in oldList) {
                if (newList != null) {
                    for (newListItem in newList) {
                        // Matching relies on BillBoardItem's equals, and every old item is checked
                        // against every new item; for example, 3 old and 4 new items give 12
                        // comparisons.
                        if (oldItem == newListItem) {
                            // Only true is copied across, so an item read before stays read, while
                            // an unread old item never clears a new item's flag.
                            if (oldItem.isRead) {
                                // 原来已读
                                newListItem.isRead = true
                            }
                        }
                    }
                }
            }
        }

        // 覆盖本地记录
        sharePreference.saveData("list", JSONUtils.toJson(newItem))
        // 返回为空
        return null
    }

    fun updateDirect(newItem: BillBoards) {
        // 覆盖本地记录
        sharePreference.saveData("list", JSONUtils.toJson(newItem))
    }

    fun updateBillContents(billBoardContents: BillBoardContents) {
        sharePreference.saveData("content", JSONUtils.toJson(billBoardContents))
    }

    fun getBillContents(): BillBoardContents {
        val str: String = sharePreference.getStrData("content", "")
        // Falls back to a new BillBoardContents when parsing yields null, so this method never
        // returns null.
        return JSONUtils.fromJson(str, BillBoardContents::class.java) ?: BillBoardContents()
    }

    fun saveBillBoard(billBoards: BillBoards?) {
        sharePreference.saveData("list", JSONUtils.toJson(billBoards))
    }

    fun getBillBoards(): BillBoards? {
        val str: String = sharePreference.getStrData("list", "")
        // Unlike getBillContents, this returns null when the stored text does not parse.
        return JSONUtils.fromJson(str, BillBoards::class.java)
    }
}
