/*
 * Stand-in for the wechat sign-in module's callback activity (see standin.provider.ProviderCallbackActivity).
 */
package com.zaldetra.funnysdkwechat.ui

import standin.provider.ProviderCallbackActivity

class WeChatCallbackActivity : ProviderCallbackActivity("wechat")
