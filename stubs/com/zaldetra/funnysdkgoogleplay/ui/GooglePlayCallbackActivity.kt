/*
 * Stand-in for the google sign-in module's callback activity (see standin.provider.ProviderCallbackActivity).
 */
package com.zaldetra.funnysdkgoogleplay.ui

import standin.provider.ProviderCallbackActivity

class GooglePlayCallbackActivity : ProviderCallbackActivity("google")
