/*
 * Stand-in for the twitter sign-in module's callback activity (see standin.provider.ProviderCallbackActivity).
 */
package com.zaldetra.funnysdktwitter.ui

import standin.provider.ProviderCallbackActivity

class TwitterCallbackActivity : ProviderCallbackActivity("twitter")
