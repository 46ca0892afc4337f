/*
 * Stand-in for the taptap sign-in module's callback activity (see standin.provider.ProviderCallbackActivity).
 */
package com.zaldetra.funnysdk.taptap.activity

import standin.provider.ProviderCallbackActivity

class TapTapLoginCallbackActivity : ProviderCallbackActivity("taptap")
