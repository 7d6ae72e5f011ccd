package com.zalrobex.utils

/**
 * Where the app and the SDK find their backends. The Java system property `zalrobex.server.url`
 * (e.g. http://127.0.0.1:8123) replaces the scheme://host[:port] of a base URL written in the code
 * and keeps its path; when the property is unset the written URL is used as it is.
 */
object ServerUrl {

    const val PROPERTY = "zalrobex.server.url"

    /** resolve("https://api.example/0.3/") gives "http://127.0.0.1:8123/0.3/" with the property set to http://127.0.0.1:8123. */
    @JvmStatic
    fun resolve(url: String): String {
        val server = System.getProperty(PROPERTY)?.trim()?.trimEnd('/')
        if (server.isNullOrEmpty()) {
            return url
        }
        val hostStart = url.indexOf("://")
        if (hostStart < 0) {
            return url
        }
        val pathStart = url.indexOf('/', hostStart + 3)
        return server + if (pathStart < 0) "/" else url.substring(pathStart)
    }
}
