/*
 * Checks SplashActivity's intro. The raw intro video starts, and MainActivity is started exactly
 * two seconds later, unless back was pressed first. Leaving the foreground must not hand over
 * while away, and coming back hands over once. The video is sized to cover screens both taller and
 * shorter than it. Timing runs on the paused main looper, so each idleFor advances the clock
 * exactly.
 */
package belsarex.magictricks.magicapp.anyweb2.activities

import android.os.Looper
import android.widget.FrameLayout
import android.widget.VideoView

import belsarex.magictricks.magicapp.anyweb2.R

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVideoView

import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    private fun video(splash: SplashActivity) = splash.findViewById<VideoView>(R.id.video)

    @Test
    fun playsIntroThenHandsOverAfterTwoSecondsUnlessBackIsPressed() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val video = shadowOf(video(splash))
        assertEquals("android.resource://belsarex.magictricks.magicapp.anyweb2/" + R.raw.intro, video.videoURIString)
        assertEquals(ShadowVideoView.START, video.currentVideoState)

        // 1.9 s, then 0.1 s more, pins the hand-over to the two-second mark: nothing before it,
        // MainActivity at it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_900))
        assertNull(shadowOf(splash).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)

        val leftEarly = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Back at one second must cancel the pending hand-over, so two more seconds pass with
        // nothing started.
        leftEarly.onBackPressed()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertNull(shadowOf(leftEarly).nextStartedActivity)

        // Leaving for another app stops the hand-over; coming back starts it once.
        val leftForAWhile = Robolectric.buildActivity(SplashActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        leftForAWhile.pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertNull(shadowOf(leftForAWhile.get()).nextStartedActivity)
        leftForAWhile.restart().resume()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(MainActivity::class.java.name, shadowOf(leftForAWhile.get()).nextStartedActivity.component!!.className)
        // A second null proves the return led to one MainActivity start, not one per scheduled
        // hand-over.
        assertNull(shadowOf(leftForAWhile.get()).nextStartedActivity)
    }

    @Test
    fun sizesVideoToCoverTheScreen() {
        // 360x780 dp at xxhdpi is 1080x2340 px: taller than the video, so it is widened and centred.
        RuntimeEnvironment.setQualifiers("w360dp-h780dp-xxhdpi")
        // Idling runs any queued work before the size is read.
        var video = video(Robolectric.buildActivity(SplashActivity::class.java).setup().get())
        shadowOf(Looper.getMainLooper()).idle()
        // 1316 is the width that keeps the video's aspect at 2340 px tall. The extra 236 px over
        // the 1080 screen, split evenly, gives the -118 left margin.
        assertEquals(1316, video.width)
        assertEquals(2340, video.height)
        assertEquals(-118, (video.layoutParams as FrameLayout.LayoutParams).leftMargin)

        // 1080x1800 px: shorter than the video, so the width fills the screen and the height grows.
        RuntimeEnvironment.setQualifiers("w360dp-h600dp-xxhdpi")
        video = video(Robolectric.buildActivity(SplashActivity::class.java).setup().get())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1080, video.width)
        assertEquals(1919, video.height)
        // Here the full-width video is taller than the screen, so it needs no horizontal centring
        // and the margin stays non-negative.
        assertFalse((video.layoutParams as FrameLayout.LayoutParams).leftMargin < 0)
    }
}
