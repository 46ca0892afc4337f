/*
 * Declares the backend HTTP API as a Retrofit interface in which each method binds to one endpoint
 * and returns an unexecuted Call that the caller must execute or enqueue. Body parameters are
 * serialized, and responses are parsed into the declared type, by whatever converter the Retrofit
 * instance was built with. Methods typed Call<Void> discard the response body, so only the status
 * code tells the caller whether the call worked. Authorization values are passed per call as
 * arguments instead of being added to every request.
 */
package com.zaldetra.funnysdk.internal.nwclient.core.service

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query
import retrofit2.http.QueryMap
import com.zaldetra.funnysdk.FunnyProfile
import com.zaldetra.funnysdk.api.bind.BindAppleIdParam
import com.zaldetra.funnysdk.api.bind.BindFaceBookParam
import com.zaldetra.funnysdk.api.bind.BindGoogleParam
import com.zaldetra.funnysdk.api.bind.BindQQParam
import com.zaldetra.funnysdk.api.bind.BindRequestParam
import com.zaldetra.funnysdk.api.bind.BindTwitterParma
import com.zaldetra.funnysdk.api.bind.BindWeChatParam
import com.zaldetra.funnysdk.api.bind.OauthItemResponse
import com.zaldetra.funnysdk.api.bind.UnBindParam
import com.zaldetra.funnysdk.api.login.ChangePwdRequestParam
import com.zaldetra.funnysdk.api.login.CreateCodeRequestParam
import com.zaldetra.funnysdk.api.login.CreateCodeResponse
import com.zaldetra.funnysdk.api.login.CreateTicketsResponse
import com.zaldetra.funnysdk.api.login.LoginByChkCodeRequestParam
import com.zaldetra.funnysdk.api.login.LoginByFaceBookRequestParam
import com.zaldetra.funnysdk.api.login.LoginByGoogleRequestParam
import com.zaldetra.funnysdk.api.login.LoginByGuestRequestParam
import com.zaldetra.funnysdk.api.login.LoginByPwdRequestParam
import com.zaldetra.funnysdk.api.login.LoginByQQRequestParam
import com.zaldetra.funnysdk.api.login.LoginBySignUpRequestParam
import com.zaldetra.funnysdk.api.login.LoginByTapTapRequestParam
import com.zaldetra.funnysdk.api.login.LoginByTwitterRequestParam
import com.zaldetra.funnysdk.api.login.LoginByWeChatRequestParam
import com.zaldetra.funnysdk.api.login.LoginResponse
import com.zaldetra.funnysdk.api.login.PCInfoResponse
import com.zaldetra.funnysdk.api.login.SignOutRequestParam
import com.zaldetra.funnysdk.api.login.ThirdPartBindRequestParam
import com.zaldetra.funnysdk.api.login.VerifyActiveCodeRequestParam
import com.zaldetra.funnysdk.api.login.VerifyBaseRequestParam
import com.zaldetra.funnysdk.api.login.VerifyCardRequestParam
import com.zaldetra.funnysdk.api.people.PutPrivateInfoRequestParam
import com.zaldetra.funnysdk.api.people.model.UserPrivateInfo
import com.zaldetra.funnysdk.auth.entity.CreateOrderParam
import com.zaldetra.funnysdk.auth.entity.FunnyMinorBean
import com.zaldetra.funnysdk.auth.entity.FunnyVerifyLimitsBean
import com.zaldetra.funnysdk.auth.entity.InitializeInfoBean
import com.zaldetra.funnysdk.auth.entity.OrderInfo
import com.zaldetra.funnysdk.auth.entity.RedirectUrlResponse
import com.zaldetra.funnysdk.auth.entity.RefreshAccessTokenRequest
import com.zaldetra.funnysdk.auth.entity.VerifyBean
import com.zaldetra.funnysdk.auth.entity.VerifyOrderParam
import com.zaldetra.funnysdk.internal.RefreshTokenResult
import com.zaldetra.funnysdk.utils.isMainLand

interface FunnyService {
    /**
     * This path has no leading slash, so Retrofit resolves it relative to the base URL's path,
     * while paths starting with "/" replace that path entirely; both forms reach the same endpoint
     * only when the base URL has no path of its own.
     */
    @GET("v1/app/init_info")
    fun getInitInfo(
        @Query("app_id") appId: String,
        @Query("device_category") device_category: String,
        @Query("package_name") package_name: String
    ): Call<InitializeInfoBean>

    @GET("v1/common/ticket")
    fun createTickets(@Query("client_id") funnyAppId: String): Call<CreateTicketsResponse>

    /**
     * This targets the same ticket endpoint as createTickets but parses the response as
     * LoginResponse, so the same reply can be read through either model.
     */
    @GET("/v1/common/ticket")
    fun codeTicket(@Query("client_id") appId: String): Call<LoginResponse>

    @POST("/v1/common/create_code")
    fun createCode(@Body createCodeRequestParam: CreateCodeRequestParam): Call<CreateCodeResponse>

    /**
     * The signup and login_by_* endpoints below all return LoginResponse and differ only in path
     * and body type.
     */
    @POST("/v1/account/signup")
    fun loginBySignUp(@Body loginBySignUpRequestParam: LoginBySignUpRequestParam): Call<LoginResponse>

    @POST("/v1/account/login_by_password")
    fun loginByAccountPwd(@Body loginByPwdRequestParam: LoginByPwdRequestParam): Call<LoginResponse>

    @POST("/v1/account/login_by_chk_code")
    fun loginByAccountChk(@Body loginByChkCodeRequestParam: LoginByChkCodeRequestParam): Call<LoginResponse>

    @POST("v1/account/login_by_guest")
    fun loginByGuestId(@Body loginByGuestRequestParam: LoginByGuestRequestParam): Call<LoginResponse>

    @POST("/v1/account/login_by_qq")
    fun loginByQQ(@Body loginByQQRequestParam: LoginByQQRequestParam): Call<LoginResponse>

    @POST("/v1/account/login_by_taptap")
    fun loginByTapTap(@Body loginByTapTapRequestParam: LoginByTapTapRequestParam): Call<LoginResponse>

    @POST("/v1/account/login_by_wechat")
    fun loginByWeChat(@Body loginByWeChatRequestParam: LoginByWeChatRequestParam): Call<LoginResponse>

    @POST("/v1/account/login_by_facebook")
    fun loginByFaceBook(@Body loginByFaceBookRequestParam: LoginByFaceBookRequestParam): Call<LoginResponse>

    @POST("/v1/account/login_by_twitter")
    fun loginByTwitter(@Body loginByTwitterRequestParam: LoginByTwitterRequestParam): Call<LoginResponse>

    @POST("/v1/account/login_by_google_play")
    fun loginByGooglePlay(@Body loginByGoogleRequestParam: LoginByGoogleRequestParam): Call<LoginResponse>

    /**
     * Retrofit sends the given string verbatim as the Authorization value, so any scheme prefix
     * must already be in accessToken.
     */
    @POST("/v1/account/bind_account")
    fun bindAccount(@Header("Authorization") accessToken: String, @Body bindRequestParam: BindRequestParam): Call<Void>

    @POST("/v1/account/bind_google_play")
    fun bindGooglePlay(@Header("Authorization") accessToken:String,@Body bindGoogleParam: BindGoogleParam): Call<Void>

    @POST("/v1/account/bind_facebook")
    fun bindFacebook(@Header("Authorization") accessToken: String, @Body bindFaceBookParam: BindFaceBookParam): Call<Void>

    /**
     * Omitted arguments take their Kotlin defaults at the call site, and isMainLand is read on
     * every such call; Retrofit writes the Boolean into the query as "true" or "false".
     */
    @GET("/v1/account/oauth")
    fun getAccountOauth(
        @Header("Authorization") accessToken: String,
        @Query("device_category") device_category: String = "android",
        @Query("mainland") mainland: Boolean = isMainLand
    ): Call<OauthItemResponse>

    @POST("/v1/account/bind_wechat")
    fun bindWechat(@Header("Authorization") accessToken: String, @Body bindWeChatParam: BindWeChatParam): Call<Void>

    @POST("/v1/account/bind_qq")
    fun bindQQ(@Header("Authorization") accessToken: String, @Body bindQQParam: BindQQParam): Call<Void>

    @POST("/v1/account/bind_twitter")
    fun bindTwitter(@Header("Authorization") accessToken: String, @Body bindTwitterParma: BindTwitterParma): Call<Void>

    /**
     * Uses the same per-call Authorization header as the bind endpoints above.
     */
    @POST("/v1/account/unbind_oauth")
    fun unBind(@Header("Authorization") accessToken: String, @Body unBindParam: UnBindParam): Call<Void>

    /**
     * Unlike the bind calls, this sends no Authorization header, only the body.
     */
    @POST("/v1/account/change_password")
    fun changePwd(@Body changePwdRequestParam: ChangePwdRequestParam): Call<LoginResponse>

    @POST("/v1/account/third_party_bind_account")
    fun thirdPartyAccount(@Body thirdPartBindRequestParam: ThirdPartBindRequestParam): Call<LoginResponse>

    /**
     * The GET here and the PUT below share one path and differ only by HTTP method.
     */
    @GET("/v1/profile")
    fun getPrivateInfo(@Header("Authorization") accessToken: String): Call<UserPrivateInfo>

    @PUT("/v1/profile")
    fun putPrivateInfo(@Header("Authorization") accessToken: String, @Body privateInfo: PutPrivateInfoRequestParam): Call<Void>

    @POST("/v1/account/bind_apple_id")
    fun bindAppleId(@Header("Authorization") accessToken: String, @Body bindAppleIdParam: BindAppleIdParam): Call<Void>

    @GET("/v1/pc/info")
    fun getPCInfo(@Header("Authorization") accessToken: String): Call<PCInfoResponse>

    /**
     * This is a relative path, like init_info, and it sends no Authorization header.
     */
    @POST("v1/account/sign_out")
    fun signOut(@Body signOutRequestParam: SignOutRequestParam): Call<Void>

    /**
     * These two /v1/pay calls are the only ones RetryInterceptor retries and re-signs, so each may
     * reach the server up to twice.
     */
    @POST("/v1/pay/create_order")
    fun createOrderId(@Body createOrderParam: CreateOrderParam): Call<OrderInfo>

    @POST("/v1/pay/verify_order")
    fun verifyOrderId(@Body verifyOrderParam: VerifyOrderParam): Call<VerifyBean>

    @GET("v1/native/profile")
    fun getProfile(@Header("Authorization") accessToken:String): Call<FunnyProfile>

    @GET("v1/native/minor_info")
    fun getMinorInfo(@Header("Authorization") accessToken:String): Call<FunnyMinorBean>

    /**
     * Three overloads share this endpoint; Kotlin picks one by the static type of the body
     * argument, and each overload serializes its own request model.
     */
    @POST("v1/native/verify_limits")
    fun verifyLimits(@Header("Authorization") accessToken:String,@Body verifyCardRequestParam: VerifyCardRequestParam): Call<FunnyVerifyLimitsBean>

    @POST("v1/native/verify_limits")
    fun verifyLimits(@Header("Authorization") accessToken: String,@Body verifyBaseRequestParam: VerifyBaseRequestParam): Call<FunnyVerifyLimitsBean>

    @POST("v1/native/verify_limits")
    fun verifyLimits(@Header("Authorization") accessToken:String,@Body verifyActiveCodeRequestParam: VerifyActiveCodeRequestParam): Call<FunnyVerifyLimitsBean>

    /**
     * The Authorization header is the only input, with no body.
     */
    @POST("v1/native/recall_delete")
    fun recallDelete(@Header("Authorization") accessToken: String): Call<Void>

    /**
     * Each map entry becomes one query parameter, URL-encoded by Retrofit, so the caller controls
     * the full parameter set.
     */
    @GET("v1/native/redirect")
    fun getRedirectUrl(@QueryMap map: Map<String, String>): Call<RedirectUrlResponse>

    /**
     * This is a relative path that takes no Authorization header; the body object alone carries
     * the refresh request.
     */
    @POST("v1/account/refresh_token")
    fun refreshAccessToken(@Body request: RefreshAccessTokenRequest): Call<RefreshTokenResult>

}
