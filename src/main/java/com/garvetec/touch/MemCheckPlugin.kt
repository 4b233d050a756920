/*
 * Reports the device's memory state to the web layer: the one plugin method has the system
 * ActivityManager fill a MemoryInfo snapshot, copies four of its fields into a JSObject and
 * resolves the call with it, or rejects it with the exception message.
 */
package com.garvetec.touch

import android.app.ActivityManager
import android.content.Context
import com.getcapacitor.JSObject
import com.getcapacitor.Plugin
import com.getcapacitor.PluginCall
import com.getcapacitor.PluginMethod
import com.getcapacitor.annotation.CapacitorPlugin

@CapacitorPlugin(name = "MemCheck")
class MemCheckPlugin : Plugin() {

    @PluginMethod
    fun getAvailableMemory(call: PluginCall) {
        try {
            val activityManager =
                context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val memInfo = ActivityManager.MemoryInfo()
            // getMemoryInfo fills the passed MemoryInfo in place, so the fields read below come
            // from this one snapshot.
            activityManager.getMemoryInfo(memInfo)

            val availableBytes = memInfo.availMem
            val totalBytes = memInfo.totalMem

            val ret = JSObject()
            ret.put("availableBytes", availableBytes)
            ret.put("totalBytes", totalBytes)
            ret.put("isLowMemory", memInfo.lowMemory)
            // threshold is the availMem level below which the system treats memory as low, in
            // bytes like the two sizes above.
            ret.put("threshold", memInfo.threshold)

            call.resolve(ret)
        } catch (e: Exception) {
            call.reject("Failed to get memory information: ${e.message}")
        }
    }
}
