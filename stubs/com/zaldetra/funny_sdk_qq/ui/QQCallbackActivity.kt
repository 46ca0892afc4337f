/*
 * Stand-in for the qq sign-in module's callback activity (see standin.provider.ProviderCallbackActivity).
 */
package com.zaldetra.funny_sdk_qq.ui

import standin.provider.ProviderCallbackActivity

class QQCallbackActivity : ProviderCallbackActivity("qq")
