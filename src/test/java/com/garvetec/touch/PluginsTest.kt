/*
 * Checks both plugins against the device from setUpDevice. A create listener records every shadow
 * media player so each test can check the player's final state. The chime tests follow the player
 * from a successful play through to release, cover release on destroy when nothing played, and
 * check the rejection when no player can be made.
 */
package com.garvetec.touch

import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.State

@RunWith(RobolectricTestRunner::class)
class PluginsTest {
    /**
     * Kept in creation order: last() is the newest player, and single() asserts that only one was
     * made.
     */
    private val players = mutableListOf<ShadowMediaPlayer>()

    @Before
    fun device() {
        setUpDevice()
        ShadowMediaPlayer.setCreateListener { _, shadow ->
            shadow.invalidStateBehavior = ShadowMediaPlayer.InvalidStateBehavior.EMULATE
            players += shadow
        }
    }

    @Test
    fun memoryResolvesTheDevicesFigures() {
        // Compared as a string, so the key order is part of the expectation.
        assertEquals(
            """{"availableBytes":150000000,"totalBytes":4000000000,"isLowMemory":true,"threshold":200000000}""",
            loaded(MemCheckPlugin()).call("getAvailableMemory").resolved.toString()
        )
    }

    @Test
    fun chimePlaysIsReleasedWhenDoneAndDestroyReturns() {
        val plugin = loaded(NotificationChimePlugin())
        // "{}" means the call resolved with an empty object.
        assertEquals("{}", plugin.call("playSound").resolved.toString())
        assertEquals(State.STARTED, players.last().state)
        // Runs the delayed tasks so the 800 ms playback completes and the player reaches END.
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks()
        assertEquals(State.END, players.last().state)
        plugin.handleOnDestroy()
    }

    @Test
    fun destroyReleasesTheLoadedPlayerWhenNoChimePlayed() {
        loaded(NotificationChimePlugin()).handleOnDestroy()
        // The player made at load is the only one, and destroy alone must release it.
        assertEquals(State.END, players.single().state)
    }

    @Test
    fun chimeRejectsWithTheErrorWhenNoPlayerCanBeMade() {
        val plugin = loaded(NotificationChimePlugin())
        // Added after load, so only a later creation for this source fails. The expected text is
        // Kotlin's null-check message for a null create(...) result.
        ShadowMediaPlayer.addException(chime(), java.io.IOException("no sound"))
        val call = plugin.call("playSound")
        assertEquals("create(...) must not be null", call.rejected)
        assertNull(call.resolved)
    }
}
