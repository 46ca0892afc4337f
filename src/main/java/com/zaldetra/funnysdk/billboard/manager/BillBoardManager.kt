/*
 * Loads the billboard list from BillBoardAPI on an IO coroutine and hands it to CacheController to
 * compare against what was stored before. A non-null result from the cache is treated as
 * unchanged, so cached contents are attached to it and no contents request is made. Otherwise the
 * contents are fetched, cached and merged into the new list. Each result goes back on the main
 * thread to the callback its own getData call was given. Call init first: until then
 * cacheController is null, every cache call is skipped, and contents are fetched on every call.
 */
package com.zaldetra.funnysdk.billboard.manager

import android.content.Context
import android.content.Intent

import com.zaldetra.funnysdk.FunnyApiResponse
import com.zaldetra.funnysdk.FunnyApiResponseCode
import com.zaldetra.funnysdk.auth.FunnyRequestResult
import com.zaldetra.funnysdk.billboard.activity.BillBoardActivity
import com.zaldetra.funnysdk.billboard.api.BillBoardAPI
import com.zaldetra.funnysdk.billboard.constant.Action
import com.zaldetra.funnysdk.billboard.controller.CacheController
import com.zaldetra.funnysdk.billboard.model.content.BillBoardContents
import com.zaldetra.funnysdk.billboard.model.list.BillBoardItem
import com.zaldetra.funnysdk.billboard.model.list.BillBoards

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object BillBoardManager {

    /**
     * Stays null until init runs; every use goes through a null-safe call, so before init the
     * cache steps simply do nothing.
     */
    var cacheController: CacheController? = null

    var uiActionCallBack: ((Action) -> Unit)? =
        null

    /**
     * Holds the most recent getData callback until clearDataCallBack; results are not sent
     * through it but to each call's own callback.
     */
    var uiDataCallBack: ((FunnyRequestResult, BillBoards?) -> Unit)? = null

    var isInit = false

    fun init(context: Context) {
        // Makes repeated calls, including the one jumpPage makes each time, keep the first
        // CacheController instead of creating a new one.
        if (isInit) return
        isInit = true
        cacheController = CacheController()
        cacheController?.init(context)
    }

    fun getData(context: Context, function: (FunnyRequestResult, BillBoards?) -> Unit) {
        // Each request captures its own callback, so the board and fetchAnnouncements can load at
        // the same time without one taking the other's result.
        uiDataCallBack = function
        GlobalScope.launch(Dispatchers.IO) {
            val billBoardListResponse =
                BillBoardAPI.getBillBoardList(context)
            if (!billBoardListResponse.isSuccess) {
                val resultBillBoard = FunnyRequestResult.error(billBoardListResponse)
                callResultInMain(function, resultBillBoard, null)
                return@launch
            }
            val responseData = billBoardListResponse.responseData
            val checkBillBoard = updateBillBoardList(responseData)
            val currentBills = checkBillBoard.first
            val newBillBoards = checkBillBoard.second
            // A non-null value from the cache means the stored list is reused, merged with cached
            // contents, and returned without a contents request.
            if (currentBills != null) {
                updateBillContents(null, false, currentBills)
                callResultInMain(
                    function, FunnyRequestResult.Builder().responseCode(
                        FunnyApiResponseCode.SUCCESS
                    ).build(), currentBills
                )
                return@launch
            }
            val billBoardContentsResponse =
                BillBoardAPI.getBillBoardContents(context)
            if (billBoardContentsResponse.isSuccess) {
                // The newly fetched contents are written to the cache before merging. If
                // responseData is null, nothing is merged, yet SUCCESS is still reported with the
                // new list.
                updateBillContents(billBoardContentsResponse, true, newBillBoards)
                callResultInMain(
                    function, FunnyRequestResult.Builder().responseCode(
                        FunnyApiResponseCode.SUCCESS
                    ).build(), newBillBoards
                )
            } else {
                val billBoardContentResult =
                    FunnyRequestResult.error(billBoardContentsResponse)
                callResultInMain(
                    function, billBoardContentResult,
                    null
                )
            }
        }
    }

    /**
     * Switches to the main thread so the callback can update UI.
     */
    private suspend fun callResultInMain(
        function: (FunnyRequestResult, BillBoards?) -> Unit,
        requestResult: FunnyRequestResult,
        billBoards: BillBoards?
    ) = withContext(Dispatchers.Main) { function.invoke(requestResult, billBoards) }

    fun clearDataCallBack() {
        uiDataCallBack = null
    }

    fun jumpPage(context: Context) {
        // Ensures the cache exists before the activity opens.
        init(context)
        val intent = Intent(context, BillBoardActivity::class.java)
        context.startActivity(intent)
    }

    //获取布告栏列表，和比较之前的有没有修改
    private fun updateBillBoardList(newBillBoards: BillBoards): Pair<BillBoards?, BillBoards> {
        val currentBillBoards = cacheController?.updateBillBoard(newBillBoards)
        return Pair(currentBillBoards, newBillBoards)
    }

    //判断是否需要更新消息内容
    private fun updateBillContents(
        billBoardContentsResponse: FunnyApiResponse<BillBoardContents>?,
        isChanged: Boolean,
        billBoards: BillBoards
    ) {
        // The changed path uses only the fresh response; the unchanged path reads contents back
        // from the cache.
        if (isChanged) {
            if (billBoardContentsResponse != null) {
                val billBoardContents =
                    billBoardContentsResponse.responseData
                if (billBoardContents != null) {
                    cacheController?.updateBillContents(billBoardContents)
                    combineBillBoard(billBoardContents, billBoards)
                }
            }
            return
        }
        val billContents = cacheController?.getBillContents()
        combineBillBoard(billContents, billBoards)
    }

    private fun combineBillBoard(
        billBoardContents: BillBoardContents?,
        billBoards: BillBoards
    ) {
        // A null wrapper list leaves every item without content.
        val billBoardItemWrappers = billBoards.getBillBoardItemWrappers()
        if (billBoardItemWrappers != null) {
            for (billBoardItemWrapper in billBoardItemWrappers) {
                val billBoardItems = billBoardItemWrapper.billBoardList
                for (billBoardItem in billBoardItems) {
                    matchBillBoardItem(billBoardItem, billBoardContents)
                }
            }
        }
    }
//合并数据
    private fun matchBillBoardItem(
        billBoardItem: BillBoardItem,
        billBoardContents: BillBoardContents?
    ) {
        // With no contents or no list, the item keeps whatever billBoardContentItem it already
        // had.
        if (billBoardContents == null) return
        val contentList = billBoardContents.list ?: return
        for (content in contentList) {
            // Matches by id. If two contents share an id, the later one wins because the loop
            // never breaks.
            if (billBoardItem.id == content.id) {
                billBoardItem.billBoardContentItem = content
            }
        }
    }

    fun saveBillBoard(billBoards: BillBoards?) {
        cacheController?.saveBillBoard(billBoards)
    }

    fun anyMsg(context: Context, function: (Boolean) -> Unit) {
        // Unlike getData, the callback here runs on the IO thread, not the main thread.
        GlobalScope.launch(Dispatchers.IO) {
            val billBoardListResponse =
                BillBoardAPI.getBillBoardList(context)
            if (billBoardListResponse.isSuccess) {
                val data = billBoardListResponse.responseData
                // Only the first wrapper is checked: true when one of its items is not marked read
                // in the cached list (items match by id). An empty or missing list gives false.
                val read = cacheController?.getBillBoards()?.getBillBoardItemWrappers()
                    ?.flatMap { it.getBillBoardList() }?.filter { it.isRead }.orEmpty()
                function.invoke(data.getBillBoardItemWrappers()?.getOrNull(0)
                    ?.getBillBoardList()
                    .orEmpty().any { it !in read })
            } else {
                function.invoke(false)
            }
        }
    }
}
