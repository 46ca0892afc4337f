/*
 * Fetches the billboard list and the billboard contents for the current app with HTTP GET. Both
 * calls build a URL under the server base with a v1 segment, send app_id as the only parameter,
 * add the headers from buildRequestHeader and pass the body to a parser. The parsers read the body
 * as a string and turn a read failure into an empty string. When JSON parsing yields null they
 * return an empty model, so a bad body gives a default object instead of an exception. The list
 * parser also stores an MD5 of the raw body on its result.
 */
package com.zaldetra.funnysdk.billboard.api

import android.content.Context
import com.zaldetra.funnysdk.Constants
import com.zaldetra.funnysdk.FunnyApiResponse
import com.zaldetra.funnysdk.api.FunnyDefaultEnvConfig
import com.zaldetra.funnysdk.auth.modules.FunnyChannelManager
import com.zaldetra.funnysdk.billboard.model.content.BillBoardContents
import com.zaldetra.funnysdk.billboard.model.list.BillBoards
import com.zaldetra.funnysdk.utils.JSONUtils
import com.zaldetra.funnysdk.constant.EnvironmentConfig
import com.zaldetra.funnysdk.internal.nwclient.core.ChannelServiceHttpClient
import com.zaldetra.funnysdk.internal.nwclient.core.ResponseDataParser
import com.zaldetra.funnysdk.internal.nwclient.core.StringResponseParser
import com.zaldetra.funnysdk.utils.getCurrentLanguage
import com.zaldetra.funnysdk.utils.logDebug
import com.zaldetra.funnysdk.utils.MD5Helper
import com.zaldetra.funnysdk.utils.ParcelUtils
import com.zaldetra.funnysdk.utils.UriUtils
import java.io.InputStream

object BillBoardAPI {

    /**
     * The parsers are created once and reused for every call, and each holds its own
     * StringResponseParser.
     */
    private val BILLBOARD_RESPONSE_PARSER = BillBoardsParser()
    private val BILLBOARD_CONTENTS_RESPONSE_PARSER = BillBoardContentsParser()

    fun getBillBoardList(context: Context): FunnyApiResponse<BillBoards> {
        // A new client is built on every call, bound to the given context.
        val client = ChannelServiceHttpClient(context, Constants.SDK_VERSION)
        val uri = UriUtils.buildUri(
            EnvironmentConfig.SERVER_BASE_URL,
            "v1",
            FunnyDefaultEnvConfig.billBoardList
        )
        val billBoardParams = UriUtils.buildParams(
            "app_id",
            FunnyChannelManager.getFunnyAppId()
        )
        return client.get(uri, buildRequestHeader(), billBoardParams, BILLBOARD_RESPONSE_PARSER)
    }

    fun getBillBoardContents(context: Context): FunnyApiResponse<BillBoardContents> {
        val client = ChannelServiceHttpClient(context, Constants.SDK_VERSION)
        val uri = UriUtils.buildUri(
            EnvironmentConfig.SERVER_BASE_URL,
            "v1",
            FunnyDefaultEnvConfig.billBoardContentList
        )
        val billBoardParams = UriUtils.buildParams(
            "app_id",
            FunnyChannelManager.getFunnyAppId()
        )
        return client.get(uri, buildRequestHeader(), billBoardParams, BILLBOARD_CONTENTS_RESPONSE_PARSER)
    }

    /**
     * The mainland value is read from meta-data under the key com.zaldetra.funnysdk.Mainland,
     * looked up through the activity held by FunnyChannelManager and not through the request's
     * context.
     */
    private fun buildRequestHeader(): Map<String, String> {
        val mainlandString = ParcelUtils.getMetaData(
            FunnyChannelManager.getActivity(),
            "com.zaldetra.funnysdk.Mainland"
        )
        val lang = getCurrentLanguage()
        // buildParams takes keys and values in turn. Accept-Language is the empty string when
        // getCurrentLanguage returns null.
        return UriUtils.buildParams(
            "Accept-Language", lang?.language ?: "",
            "mainland", mainlandString,
            "Host", EnvironmentConfig.HOST_NAME
        )
    }

    private class BillBoardsParser : ResponseDataParser<BillBoards> {
        val stringParser = StringResponseParser()
        override fun getResponseData(inputStream: InputStream): BillBoards {
            val responseData = try {
                stringParser.getResponseData(inputStream)
            } catch (e: Exception) {
                logDebug(e.toString())
                ""
            }
            // The hash is taken over the raw body string, and that includes the empty string left
            // by a failed read.
            val md5 = MD5Helper.getMD5String(responseData)
            return (JSONUtils.fromJson(responseData, BillBoards::class.java) ?: BillBoards())
                .apply { this.md5 = md5 }
        }
    }

    private class BillBoardContentsParser : ResponseDataParser<BillBoardContents> {
        val stringParser = StringResponseParser()
        override fun getResponseData(inputStream: InputStream): BillBoardContents {
            val responseData = try {
                stringParser.getResponseData(inputStream)
            } catch (e: Exception) {
                logDebug(e.toString())
                ""
            }
            return JSONUtils.fromJson(responseData, BillBoardContents::class.java) ?: BillBoardContents()
        }
    }
}
