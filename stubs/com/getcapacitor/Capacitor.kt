// Stand-in for Capacitor's Android runtime, the host that loads plugins: only the members they call.
package com.getcapacitor

import android.content.Context
import org.json.JSONObject

class Bridge(val context: Context)

open class Plugin {
    lateinit var bridge: Bridge
    val context: Context get() = bridge.context

    open fun load() {}

    open fun handleOnDestroy() {}
}

class JSObject : JSONObject()

annotation class PluginMethod

class PluginCall { // keeps its answer for the web page
    var resolved: JSObject? = null
    var rejected: String? = null

    fun resolve(data: JSObject = JSObject()) {
        resolved = data
    }

    fun reject(message: String) {
        rejected = message
    }
}
