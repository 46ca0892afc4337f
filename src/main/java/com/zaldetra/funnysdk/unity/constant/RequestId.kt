/*
 * Maps each request kind to the Java class of its request type. Guest and third-party logins also
 * get a numeric login-type code. Entries without a code keep 0, which the constructor comment says
 * marks non-login-type requests. Changing the order of entries changes their ordinals.
 */
package com.zaldetra.funnysdk.unity.constant

import com.zaldetra.funnysdk.api.login.ActivationCodeRequest
import com.zaldetra.funnysdk.api.login.AppInfoRequest as AppInfoRequestTask
import com.zaldetra.funnysdk.api.login.CreateCode as CreateCodeTask
import com.zaldetra.funnysdk.api.login.GetPcInfo
import com.zaldetra.funnysdk.api.login.LoginByApple as LoginByAppleTask
import com.zaldetra.funnysdk.api.login.LoginByChkCode
import com.zaldetra.funnysdk.api.login.LoginByFaceBook as LoginByFaceBookTask
import com.zaldetra.funnysdk.api.login.LoginByGoogle as LoginByGoogleTask
import com.zaldetra.funnysdk.api.login.LoginByGuest as LoginByGuestTask
import com.zaldetra.funnysdk.api.login.LoginByPwd
import com.zaldetra.funnysdk.api.login.LoginByQQ as LoginByQQTask
import com.zaldetra.funnysdk.api.login.LoginBySignUp as LoginBySignUpTask
import com.zaldetra.funnysdk.api.login.LoginByTapTap
import com.zaldetra.funnysdk.api.login.LoginByTwitter as LoginByTwitterTask
import com.zaldetra.funnysdk.api.login.LoginByWeChat
import com.zaldetra.funnysdk.api.login.NativeVerifyLimitRequest
import com.zaldetra.funnysdk.api.login.RealnameCommitRequest
import com.zaldetra.funnysdk.api.login.RecallAccountDeleteRequest
import com.zaldetra.funnysdk.api.login.RegisterAccountRequest
import com.zaldetra.funnysdk.api.login.RetrievePasswordRequest
import com.zaldetra.funnysdk.api.login.UserProfileRequest

// code: login type code of the request, 0 when the request is not a login type
enum class RequestId(val clazz: Class<*> = Void::class.java,val code:Int=0) {
    /**
     * Entries like this pass only the class, so their code defaults to 0.
     */
    ActionCode(ActivationCodeRequest::class.java),
    NativeVerifyLimit(NativeVerifyLimitRequest::class.java),

    /**
     * Guest login is the only entry with a 1xx code, and third-party logins fall in 201 to 207.
     */
    LoginByGuest(LoginByGuestTask::class.java, 102),

    /**
     * Codes don't follow declaration order: Google is 204, while Apple, declared after it, is 201.
     */
    LoginByGoogle(LoginByGoogleTask::class.java, 204),

    LoginByApple(LoginByAppleTask::class.java, 201),

    LoginByFaceBook(LoginByFaceBookTask::class.java, 205),
    LoginByTwitter(LoginByTwitterTask::class.java, 206),
    LoginByWechat(LoginByWeChat::class.java, 202),
    LoginByQQ(LoginByQQTask::class.java, 203),
    LoginByTaptap(LoginByTapTap::class.java, 207),
    /**
     * Password, check-code and sign-up logins keep code 0, so code alone doesn't set them apart
     * from requests that aren't logins.
     */
    LoginByAccountPwd(LoginByPwd::class.java),
    LoginByAccountChk(LoginByChkCode::class.java),
    LoginBySignUp(LoginBySignUpTask::class.java),
    RegisterAccount(RegisterAccountRequest::class.java),
    RealNameCommit(RealnameCommitRequest::class.java),
    RecallAccountDelete(RecallAccountDeleteRequest::class.java),
    RetrievePassword(RetrievePasswordRequest::class.java),
    UserProfile(UserProfileRequest::class.java),
    AppInfoRequest(AppInfoRequestTask::class.java),
    CreateCode(CreateCodeTask::class.java),
    /**
     * Adding entries after this one keeps existing ordinals, but inserting entries earlier shifts
     * them.
     */
    GetPCInfo(GetPcInfo::class.java),

}
