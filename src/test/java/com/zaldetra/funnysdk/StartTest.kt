package com.zaldetra.funnysdk

import org.junit.Test

/** The start the host example's README session shows: setupSDK, a toast, the token before login. */
class StartTest : HostTest() {
    @Test
    fun setupShowToastAndNoTokenBeforeLogin() {
        val lines = run(
            "A setupSDK",
            """A showToast {"taskID":"t1","parameters":{"message":"hi","time":1500.0}}""",
            "A getCurrentAccessToken"
        )
        lines.assertHas("track sdk_init")
        lines.assertHas("toast hi")
        lines.assertHas("""return {"success":false""")
    }
}
