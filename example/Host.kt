/*
 * The host example: plays the part of the Unity game that calls the SDK, under Robolectric. It
 * starts the server stand-in, creates the game's activity, and then takes commands (see README):
 *   A <method> [<parameter JSON>]        FunnySdkWrapper.callMethod (callReturn for getCurrentAccessToken)
 *   B <Function> [<JSON array of args>]  that FunnySdkWrapper4Unity function
 *   page <bridge method> [<argument>]     the open SDK page calls its FunnyJavaScriptKit
 *   nav <url>                             the open SDK page navigates
 *   press <button text>                   presses that button of the dialog shown now
 * After each command it runs the SDK until quiet, launching the activities it starts as Android
 * would, and prints a line for everything that comes back. Tests drive the same class.
 */
package example

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.TextView
import android.widget.Toast
import com.unity3d.player.UnityPlayer
import com.zaldetra.funnysdk.unity.callback.Android2GameEngineCall
import com.zaldetra.funnysdk.unitywrapper.FunnySdkWrapper
import com.zaldetra.funnysdk.unitywrapper.internal.unity.FunnySdkWrapper4Unity
import com.zaldetra.funnysdk.unitywrapper.internal.unity.FunnyUnityCallBack
import com.zaldetra.funnysdk.unitywrapper.listener.FunnySdkCallback
import com.zaldetra.funnysdk.unitywrapper.listener.FunnySdkListener
import org.json.JSONArray
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import com.sofunny.eventAnalyzer.FunnyBridgeService
import standin.server.FunnyServerStandIn
import java.util.function.Consumer
import java.time.Duration

class Host(private val print: (String) -> Unit = ::println) {
    /** Everything printed so far, for tests to read. */
    val lines = mutableListOf<String>()
    lateinit var game: GameActivity
    private val wrapper = FunnySdkWrapper()
    private val wrapper4Unity = FunnySdkWrapper4Unity()
    private val launched = mutableListOf<Launched>()
    /**
     * Robolectric records every start in both of its lists (started, and started for result),
     * possibly from a background thread between two looks: each start is launched once.
     */
    private val startedIntents = mutableListOf<Intent>()
    private val seenDialogs = mutableSetOf<Dialog>()
    private var seenToasts = 0

    private class Launched(val controller: ActivityController<out Activity>, val caller: Activity?, val requestCode: Int)

    private val callback = object : FunnySdkCallback {
        override fun OnComplete(taskID: String, jsonResult: String) = emit("complete $taskID $jsonResult")
    }
    private val listener = object : FunnySdkListener {
        override fun Post(identifier: String) = emit("event $identifier")
        override fun Post(identifier: String, jsonValue: String) = emit("event $identifier $jsonValue")
    }
    private val unityCallBack = object : FunnyUnityCallBack {
        override fun OnSuccessHandler(jsonModel: String) = emit("success $jsonModel")
        override fun OnFailureHandler(code: Int, message: String) = emit("failure $code $message")
    }
    /** The engine's side of the sandbox bridge: no game state here, so it answers empty. */
    private val engineCall = object : Android2GameEngineCall {
        override fun GetCurProfile(): String = "".also { emit("engine GetCurProfile") }
        override fun IsLogin(): Boolean = false.also { emit("engine IsLogin") }
        override fun GetAccountRecordJson(): String = "[]".also { emit("engine GetAccountRecordJson") }
        override fun DeleteCurAccount(account: String) = emit("engine DeleteCurAccount $account")
    }

    fun emit(line: String) {
        synchronized(lines) { lines.add(line) }
        print(line)
    }

    /** Starts the server stand-in, points the SDK at it and opens the game's activity. */
    fun start(): Host {
        FunnyServerStandIn.log = { emit("server $it") }
        PageWebView.report = { emit("webview $it") }
        FunnyBridgeService.log = Consumer { emit("track $it") }
        val port = FunnyServerStandIn.start()
        System.setProperty("funnysdk.server", "http://localhost:$port/")
        game = Robolectric.buildActivity(GameActivity::class.java).setup().get()
        UnityPlayer.currentActivity = game
        wrapper.registerListener(listener)
        return this
    }

    fun command(line: String) {
        val words = line.trim().split(Regex("\\s+"), limit = 2)
        val rest = words.getOrElse(1) { "" }.trim()
        try {
            when (words[0]) {
                "A" -> callA(rest)
                "B" -> callB(rest)
                "page" -> page(rest)
                "nav" -> nav(rest)
                "press" -> press(rest)
                "" -> {}
                else -> emit("error unknown command ${words[0]}")
            }
            runUntilQuiet()
        } catch (e: Throwable) {
            val cause = if (e is java.lang.reflect.InvocationTargetException) e.targetException else e
            emit("error $cause")
        }
    }

    private fun callA(rest: String) {
        val parts = rest.split(Regex("\\s+"), limit = 2)
        val method = parts[0]
        val parameter = parts.getOrNull(1)
        when {
            method == "getCurrentAccessToken" ->
                emit("return " + if (parameter == null) wrapper.callReturn(method) else wrapper.callReturn(method, parameter))
            parameter == null -> wrapper.callMethod(method)
            else -> wrapper.callMethod(method, parameter, callback)
        }
    }

    private fun callB(rest: String) {
        val parts = rest.split(Regex("\\s+"), limit = 2)
        val args = parts.getOrNull(1)?.let { JSONArray(it) } ?: JSONArray()
        val targets = listOf(wrapper4Unity, FunnySdkWrapper4Unity.Companion)
        for (target in targets) {
            for (method in target.javaClass.methods) {
                if (method.name != parts[0]) continue
                val types = method.parameterTypes
                val wantsCallback = types.lastOrNull() == FunnyUnityCallBack::class.java
                if (types.size != args.length() + (if (wantsCallback) 1 else 0)) continue
                val values = types.mapIndexed { i, type ->
                    when (type) {
                        FunnyUnityCallBack::class.java -> unityCallBack
                        Android2GameEngineCall::class.java -> engineCall
                        Int::class.javaPrimitiveType -> args.getInt(i)
                        Boolean::class.javaPrimitiveType -> args.getBoolean(i)
                        Double::class.javaPrimitiveType -> args.getDouble(i)
                        else -> args.getString(i)
                    }
                }
                val result = method.invoke(target, *values.toTypedArray())
                if (method.returnType != Void.TYPE) emit("return $result")
                return
            }
        }
        emit("error no function ${parts[0]} with ${args.length()} arguments")
    }

    /** The SDK page on top: the newest WebView that carries the SDK's bridge. */
    private fun openPage(): WebView? =
        PageWebView.pages.filter { Shadow.extract<PageWebView>(it).getJavascriptInterface("FunnyJavaScriptKit") != null }
            .let { withBridge -> withBridge.lastOrNull { it.isShown } ?: withBridge.lastOrNull() }

    private fun page(rest: String) {
        val parts = rest.split(Regex("\\s+"), limit = 2)
        val view = openPage() ?: return emit("error no SDK page is open")
        val bridge = Shadow.extract<PageWebView>(view).getJavascriptInterface("FunnyJavaScriptKit")
        val method = bridge.javaClass.methods.firstOrNull { it.name == parts[0] }
            ?: return emit("error the page bridge has no ${parts[0]}")
        val argument = parts.getOrNull(1)
        val values: List<String?> = when (method.parameterCount) {
            0 -> emptyList()
            1 -> listOf(argument)
            else -> JSONArray(argument ?: "[]").let { array -> (0 until array.length()).map { array.getString(it) } }
        }
        method.invoke(bridge, *values.toTypedArray())
    }

    private fun nav(url: String) {
        val view = openPage() ?: return emit("error no SDK page is open")
        val client = Shadow.extract<PageWebView>(view).webViewClient ?: return view.loadUrl(url)
        val request = object : WebResourceRequest {
            override fun getUrl(): Uri = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders(): Map<String, String> = emptyMap()
        }
        if (!client.shouldOverrideUrlLoading(view, request)) view.loadUrl(url)
    }

    private fun press(text: String) {
        val dialog = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }
            ?: return emit("error no dialog is shown")
        val button = findText(dialog.window!!.decorView, text) ?: return emit("error no button $text")
        button.performClick()
    }

    private fun findText(view: View, text: String): View? {
        if (view is TextView && view.text.toString() == text && view.isShown) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) findText(view.getChildAt(i), text)?.let { return it }
        return null
    }

    /**
     * Runs the main looper, with the virtual clock kept to real time, and lets background work
     * finish; launches what the SDK starts and reports what it shows. Quiet means nothing new for
     * half a second.
     */
    fun runUntilQuiet(timeoutMillis: Long = 20_000) {
        val looper = shadowOf(Looper.getMainLooper())
        val deadline = System.currentTimeMillis() + timeoutMillis
        var last = System.currentTimeMillis()
        var quietSince = last
        while (System.currentTimeMillis() < deadline) {
            val now = System.currentTimeMillis()
            val before = lines.size
            looper.idleFor(Duration.ofMillis(now - last))
            last = now
            val busy = launchStarted() or reportShown() or finishLaunched() or workersRunning()
            if (busy || lines.size != before || !looper.isIdle) quietSince = now
            if (now - quietSince > 500) return
            Thread.sleep(20)
        }
    }

    /** Whether a coroutine worker is running (not parked): the SDK's background work goes on. */
    private fun workersRunning(): Boolean =
        Thread.getAllStackTraces().keys.any { it.name.startsWith("DefaultDispatcher-worker") && it.state == Thread.State.RUNNABLE }

    /** Launches every activity an activity of ours started, as Android would. */
    private fun launchStarted(): Boolean {
        var any = false
        val callers: List<Activity> = listOf<Activity>(game) + launched.map { it.controller.get() }
        for (caller in callers) {
            while (true) {
                val forResult = shadowOf(caller).nextStartedActivityForResult ?: break
                if (startedIntents.any { it === forResult.intent }) continue
                launch(forResult.intent, caller, forResult.requestCode)
                any = true
            }
        }
        while (true) {
            val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: break
            if (startedIntents.any { it === intent }) continue
            launch(intent, null, -1)
            any = true
        }
        return any
    }

    private fun launch(intent: Intent, caller: Activity?, requestCode: Int) {
        startedIntents.add(intent)
        val name = intent.component?.className
        if (name == null) {
            emit("activity ${intent.action} ${intent.dataString}")
            return
        }
        emit("activity $name")
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(name) as Class<out Activity>
        launched.add(Launched(Robolectric.buildActivity(type, intent).setup(), caller, requestCode))
    }

    /** Hands a finished activity's result back to the activity that asked for it. */
    private fun finishLaunched(): Boolean {
        val done = launched.filter { it.controller.get().isFinishing }
        for (item in done) {
            launched.remove(item)
            val activity = item.controller.get()
            val caller = item.caller
            if (caller != null && item.requestCode >= 0) {
                shadowOf(caller).callOnActivityResult(item.requestCode, shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
            }
            item.controller.pause().stop().destroy()
        }
        return done.isNotEmpty()
    }

    /** Prints the toasts and alert dialogs shown since the last look. */
    private fun reportShown(): Boolean {
        var any = false
        val toasts = shadowOf(RuntimeEnvironment.getApplication()).shownToasts
        while (seenToasts < toasts.size) {
            emit("toast " + toastText(toasts[seenToasts++]))
            any = true
        }
        for (dialog in ShadowDialog.getShownDialogs()) {
            if (!seenDialogs.add(dialog)) continue
            if (dialog is android.app.AlertDialog) {
                val shadow = Shadow.extract<ShadowAlertDialog>(dialog)
                emit("dialog ${shadow.title} | ${shadow.message}")
                any = true
            }
        }
        return any
    }

    private fun toastText(toast: Toast): String {
        val shadow = Shadow.extract<ShadowToast>(toast)
        val field = ShadowToast::class.java.getDeclaredField("text").apply { isAccessible = true }
        return (field.get(shadow) as String?) ?: toast.view?.let { texts(it) }.orEmpty()
    }

    private fun texts(view: View): String = when (view) {
        is TextView -> view.text.toString()
        is ViewGroup -> (0 until view.childCount).joinToString(" ") { texts(view.getChildAt(it)) }.trim()
        else -> ""
    }
}

/** The game's activity, as a Unity game's main activity would be. */
class GameActivity : Activity()

/** Runs the host under Robolectric, reading commands from standard input. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], shadows = [PageWebView::class])
class HostRun {
    @Test
    fun run() {
        val host = Host().start()
        host.runUntilQuiet()
        val input = System.`in`.bufferedReader()
        while (true) {
            val line = input.readLine() ?: break
            host.command(line)
        }
    }
}

fun main() {
    val result = JUnitCore.runClasses(HostRun::class.java)
    result.failures.forEach { println(it.trace) }
    System.exit(if (result.wasSuccessful()) 0 else 1)
}
