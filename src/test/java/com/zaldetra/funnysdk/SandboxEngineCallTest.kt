package com.zaldetra.funnysdk

import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Issue 9, start: in a sandbox build, RegisterCallUnityImpl hands the engine-call object to the sandbox module. */
class SandboxEngineCallTest : HostTest() {

    @Test
    fun registerCallUnityImplInjectsTheEngineCall() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData
            .putInt("com.zaldetra.funnysdk.ENV", 2)
        run("A setupSDK", "B GetNativeConfig").assertHas("""return {"appID":"10001","mainland":false,"env":2""")
        // The sandbox module's user center asks the engine for the profile once it has the object.
        val lines = run("B RegisterCallUnityImpl", """A openUserCenter {"taskID":"u1"}""")
        lines.assertHas("engine GetCurProfile")
        lines.assertHas("event event.open.userCenter")
    }
}
