/*
 * The addresses of the SDK's server and of its web pages, and the event store's access settings.
 * Each comes from a system property; by default the server and the pages are on this machine
 * (http://localhost:8686/), so nothing outside it is reached unless a setting says so:
 *   funnysdk.server     the server's base address, ending in "/"
 *   funnysdk.web        the web front end's base address, ending in "/"
 *   funnysdk.funnydb.*  key_id, secret and endpoint of the event store
 */
package com.zaldetra.funnysdk.constant

import java.net.URI

class EnvironmentConfig {
    companion object {
        val SERVER_BASE_URL: String = System.getProperty("funnysdk.server", "http://localhost:8686/")

        val HOST_NAME: String = URI(SERVER_BASE_URL).host

        private val WEB_BASE_URL: String = System.getProperty("funnysdk.web", SERVER_BASE_URL + "web/")

        val WEB_PAGE_URL_LOGIN: String = WEB_BASE_URL

        val WEB_PAGE_URL_FEEDBACK: String = WEB_BASE_URL + "feedback/"

        val WEB_PAGE_URL_PROTOCOL: String = WEB_BASE_URL + "protocol/"

        val WEB_PAGE_URL_PEOPLE: String = WEB_BASE_URL + "people/"

        val FUNNY_DB_ACCESS_KEY_ID: String = System.getProperty("funnysdk.funnydb.key_id", "")

        val FUNNY_DB_ACCESS_SECRET: String = System.getProperty("funnysdk.funnydb.secret", "")

        val FUNNY_DB_ENDPOINT: String = System.getProperty("funnysdk.funnydb.endpoint", SERVER_BASE_URL)
    }
}
