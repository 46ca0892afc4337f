package com.zaldetra.funnysdk

import com.zaldetra.funnysdk.auth.internal.FunnyApi
import com.zaldetra.funnysdk.manager.FunnyAccountManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Issue 2: the accounts that logins save (FunnyAccountManager.updateList) read back, newest first. */
class AccountListTest : HostTest() {

    @Test
    fun loginsAreSavedAndReadBack() {
        run("A setupSDK", """B Initialize ["10001"]""")
        run("""B LoginWithPassword ["alice@example.com","alice-pass-1"]""", "B NativeVerifyLimit").assertHas("event event.login")
        run("""B LoginWithPassword ["13800000001","kid-pass-1"]""", "B NativeVerifyLimit").assertHas("event event.login")

        val accounts = FunnyAccountManager.getInstance().userCenterAccountList
        assertEquals(accounts.toString(), listOf("13800000001", "alice@example.com"), accounts.map { it.title })
        assertEquals(listOf(true, false), accounts.map { it.isCurrent })
        assertEquals("1000003", FunnyAccountManager.getInstance().currentAccount.userId)
        assertTrue(FunnyApi.isLogin(true))
    }
}
