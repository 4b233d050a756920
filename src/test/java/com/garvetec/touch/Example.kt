/*
 * Sets up a Robolectric device with fixed memory figures and a known notification sound, then runs
 * each plugin method once and prints how its call ended. setUpDevice has to run before any plugin
 * is loaded, so the shadows already hold these values. loaded attaches a Bridge and runs load,
 * call invokes the named annotated method by reflection, and handleOnDestroy ends each run.
 */
package com.garvetec.touch

import android.app.ActivityManager
import android.provider.Settings
import com.getcapacitor.Bridge
import com.getcapacitor.Plugin
import com.getcapacitor.PluginCall
import com.getcapacitor.PluginMethod
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/**
 * Both the media registration below and the failure test in PluginsTest use this key for the
 * default notification sound, so they refer to the same source.
 */
fun chime() = DataSource.toDataSource(getApplication(), Settings.System.DEFAULT_NOTIFICATION_URI)

fun setUpDevice() {
    val memory = ActivityManager.MemoryInfo().apply {
        // Free memory of 150000000 is below the 200000000 threshold, and lowMemory is set to
        // match; the memory test expects exactly these numbers.
        availMem = 150_000_000; totalMem = 4_000_000_000; threshold = 200_000_000; lowMemory = true
    }
    shadowOf(getApplication().getSystemService(ActivityManager::class.java)).setMemoryInfo(memory)
    // Registers the sound with an 800 ms duration and no preparation delay, so the shadow player
    // can accept that source.
    ShadowMediaPlayer.addMediaInfo(chime(), ShadowMediaPlayer.MediaInfo(800, 0))
}

/**
 * The bridge is set before load, because a plugin's context reads the lateinit bridge.
 */
fun <T : Plugin> loaded(plugin: T) = plugin.apply { bridge = Bridge(getApplication()); load() }

/**
 * single throws unless exactly one public annotated method has this name; the fresh call is
 * returned so its resolved or rejected field can be read.
 */
fun Plugin.call(method: String) = PluginCall().also { call ->
    javaClass.methods.single { it.name == method && it.isAnnotationPresent(PluginMethod::class.java) }
        .invoke(this, call)
}

@RunWith(RobolectricTestRunner::class)
class Example {

    @Test
    fun run() {
        setUpDevice()
        for ((plugin, method) in listOf(MemCheckPlugin() to "getAvailableMemory", NotificationChimePlugin() to "playSound")) {
            val call = loaded(plugin).call(method)
            println("$method: resolved ${call.resolved}, rejected ${call.rejected}")
            plugin.handleOnDestroy()
        }
    }
}
