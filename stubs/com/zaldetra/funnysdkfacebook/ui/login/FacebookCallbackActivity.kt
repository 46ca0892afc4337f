/*
 * Stand-in for the facebook sign-in module's callback activity (see standin.provider.ProviderCallbackActivity).
 */
package com.zaldetra.funnysdkfacebook.ui.login

import standin.provider.ProviderCallbackActivity

class FacebookCallbackActivity : ProviderCallbackActivity("facebook")
