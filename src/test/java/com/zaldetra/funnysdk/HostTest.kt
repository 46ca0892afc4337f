/*
 * Base of the job tests: each test drives the SDK through its front ends as the host example does
 * (example.Host), against the server stand-in, and asserts on the lines that come back. Each
 * test class runs in a JVM of its own (pom), since the SDK keeps its state in singletons; they also
 * keep the first test's Application, so a class holds at most one test that logs in.
 */
package com.zaldetra.funnysdk

import example.Host
import example.PageWebView
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.server.FunnyServerStandIn

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], shadows = [PageWebView::class])
abstract class HostTest {
    lateinit var host: Host

    @Before
    fun startHost() {
        FunnyServerStandIn.reset()
        host = Host {}.start()
        host.runUntilQuiet()
    }

    @After
    fun stopServerLog() {
        FunnyServerStandIn.log = {}
    }

    /** Runs the commands one after the other and gives the lines they brought back. */
    fun run(vararg commands: String): List<String> {
        val from = host.lines.size
        commands.forEach { host.command(it) }
        return synchronized(host.lines) { host.lines.subList(from, host.lines.size).toList() }
    }

    /**
     * Lets the SDK run on until a line that starts with prefix has come back (work on background
     * threads can outlast the host's quiet spell); gives the lines since from.
     */
    fun awaitLine(prefix: String, from: Int = 0, rounds: Int = 10): List<String> {
        repeat(rounds) {
            val lines = synchronized(host.lines) { host.lines.subList(from, host.lines.size).toList() }
            if (lines.any { it.startsWith(prefix) }) return lines
            host.runUntilQuiet()
        }
        return synchronized(host.lines) { host.lines.subList(from, host.lines.size).toList() }.also { it.line(prefix) }
    }

    /** Runs the commands, then the SDK until a line that starts with prefix has come back. */
    fun runUntil(prefix: String, vararg commands: String): List<String> {
        val from = host.lines.size
        commands.forEach { host.command(it) }
        return awaitLine(prefix, from)
    }

    /** The first of the lines that starts with prefix; fails when there is none. */
    fun List<String>.line(prefix: String): String =
        firstOrNull { it.startsWith(prefix) } ?: throw AssertionError("no line \"$prefix...\" in\n" + joinToString("\n"))

    fun List<String>.assertHas(prefix: String) = assertTrue("no line \"$prefix...\" in\n" + joinToString("\n"), any { it.startsWith(prefix) })
}
