package com.zaldetra.funnysdk

import android.content.Context
import com.zaldetra.funnysdk.auth.internal.FunnyApi
import com.zaldetra.funnysdk.manager.FunnyAccountManager
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

/** The accounts that logins save (FunnyAccountManager.updateList) read back, newest first. */
class AccountListTest : HostTest() {

    @Test
    fun loginsAreSavedAndReadBack() {
        run("A setupSDK", """B Initialize ["10001"]""")
        // A bind made before any account is saved (the limits not yet checked) saves the account.
        run("""B LoginWithPassword ["alice@example.com","alice-pass-1"]""").assertHas("success ")
        run("""B BindWithProvider ["wechat"]""").assertHas("success ")

        run("""B LoginWithPassword ["alice@example.com","alice-pass-1"]""", "B NativeVerifyLimit").assertHas("event event.login")
        run("""B LoginWithPassword ["13800000001","kid-pass-1"]""", "B NativeVerifyLimit").assertHas("event event.login")

        val accounts = FunnyAccountManager.getInstance().userCenterAccountList
        assertEquals(accounts.toString(), listOf("13800000001", "alice@example.com"), accounts.map { it.title })
        assertEquals(listOf(true, false), accounts.map { it.isCurrent })
        assertEquals("1000003", FunnyAccountManager.getInstance().currentAccount.userId)
        assertTrue(FunnyApi.isLogin(true))

        // The saved list leaves out what was null. Alice's entry saved
        // with no picture or status, the kid's with no nickname, still read back, and the next save keeps both.
        val key = "com.zaldetra.funnysdk.FunnyAccounts"
        val preferences = RuntimeEnvironment.getApplication().getSharedPreferences("com.zaldetra.funnysdk.FunnyAccountList", Context.MODE_PRIVATE)
        val saved = JSONObject(preferences.getString(key, "")!!)
        val entries = saved.getJSONArray(key)
        for (i in 0 until entries.length()) {
            val entry = entries.getJSONObject(i)
            if (entry.getString("account") == "alice@example.com") listOf("pictureUrl", "statusMessage").forEach { entry.remove(it) }
            else entry.remove("nickName")
        }
        preferences.edit().putString(key, saved.toString()).commit()
        val stored = FunnyAccountManager.getInstance().userCenterAccountList
        assertEquals(stored.toString(), listOf("", "alice@example.com"), stored.map { it.title })
        run("""B LoginWithPassword ["alice@example.com","alice-pass-1"]""", "B NativeVerifyLimit").assertHas("event event.login")
        val after = FunnyAccountManager.getInstance().userCenterAccountList
        assertEquals(after.toString(), listOf("alice@example.com", ""), after.map { it.title })
        assertEquals(listOf(true, false), after.map { it.isCurrent })
    }
}
