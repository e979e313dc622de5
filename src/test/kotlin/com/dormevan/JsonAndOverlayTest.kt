/*
 * Checks the Moshi adapters for dates, times, locales and doubles, two model classes run through
 * Moshi.adapter, and two overlay helpers. The adapters write dates as plain numbers and locales as
 * quoted language tags. They keep JSON null in both directions.
 */
package com.dormevan

import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.dormevan.base.json.LocalDateJsonAdapter
import com.dormevan.base.json.LocalDateTimeJsonAdapter
import com.dormevan.base.json.LocalTimeJsonAdapter
import com.dormevan.base.json.LocaleJsonAdapter
import com.dormevan.base.json.doubleAdapter
import com.dormevan.base.networking.NetworkError
import com.dormevan.oracle.api.ErrorResponse
import com.dormevan.pico.domain.entities.network.PicoNetworkTimezoneInfo
import com.dormevan.secretmenu.overlay.ActivityLifecycleObserver
import com.dormevan.secretmenu.overlay.InvisibleOverlayView
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class JsonAndOverlayTest {

    private val moshi = Moshi.Builder().build()

    @Test
    fun valueAdaptersRoundTripAndKeepNull() {
        // A LocalDate is written as its epoch-day count, which is 10 for the value here.
        assertEquals("10", LocalDateJsonAdapter().toJson(LocalDate.of(1970, 1, 11)))
        // A round trip gives back the same date.
        assertEquals(LocalDate.of(2024, 2, 29), LocalDateJsonAdapter().fromJson(LocalDateJsonAdapter().toJson(LocalDate.of(2024, 2, 29))))
        // A LocalDateTime is written as seconds from the epoch start, so one minute thirty gives
        // 90.
        assertEquals("90", LocalDateTimeJsonAdapter().toJson(LocalDateTime.of(1970, 1, 1, 0, 1, 30)))
        val time = LocalTime.of(23, 59, 58, 123_456_789)
        // The round trip keeps the nanoseconds, so the written form carries full precision.
        assertEquals(time, LocalTimeJsonAdapter().fromJson(LocalTimeJsonAdapter().toJson(time)))
        // Locales are written as the hyphenated language tag inside a JSON string.
        assertEquals("\"en-US\"", LocaleJsonAdapter().toJson(Locale.US))
        assertEquals(Locale.US, LocaleJsonAdapter().fromJson("\"en-US\""))
        assertNull(LocalDateJsonAdapter().fromJson("null"))
        assertEquals("null", LocaleJsonAdapter().toJson(null))
        // Whole doubles are written without a fraction; other doubles are written as usual.
        assertEquals("3", doubleAdapter.toJson(3.0))
        assertEquals("3.5", doubleAdapter.toJson(3.5))
    }

    @Test
    fun generatedAdaptersRoundTrip() {
        val errors = moshi.adapter(ErrorResponse::class.java)
        val error = errors.fromJson("""{"error":true,"message":"gone","error_code":410}""")!!
        // error_code in the JSON maps onto the third constructor field.
        assertEquals(ErrorResponse(true, "gone", 410), error)
        assertEquals(error, errors.fromJson(errors.toJson(error)))
        // An empty object still parses: the flag falls back to false and the other two fields to
        // null.
        assertEquals(ErrorResponse(false, null, null), errors.fromJson("{}"))

        val zones = moshi.adapter(PicoNetworkTimezoneInfo::class.java)
        val zone = PicoNetworkTimezoneInfo(3600, "Europe/Rome", false)
        // The written JSON must match this exact text, including field order and the snake_case
        // key.
        assertEquals("""{"seconds":3600,"name":"Europe/Rome","daylight_saving":false}""", zones.toJson(zone))
        assertEquals(zone, zones.fromJson(zones.toJson(zone)))
        try {
            // name and daylight_saving are missing, so parsing must throw.
            zones.fromJson("""{"seconds":3600}""")
            throw AssertionError("a missing field must fail")
        } catch (e: JsonDataException) {
            // The wrapped exception's message names the missing field.
            assertTrue(NetworkError.JsonParsingError<Unit>(e).exception.message!!.contains("name"))
        }
    }

    @Test
    fun overlayForwardsTouchesToItsListenerAndSiblings() {
        val context = RuntimeEnvironment.getApplication()
        val parent = FrameLayout(context)
        val touchedSibling = mutableListOf<Int>()
        val sibling = object : View(context) {
            override fun dispatchTouchEvent(event: MotionEvent): Boolean {
                touchedSibling.add(event.action)
                return true
            }
        }
        // The overlay is added after the sibling, so it sits on top of it in the FrameLayout.
        val overlay = InvisibleOverlayView(context)
        parent.addView(sibling)
        parent.addView(overlay)
        val heard = mutableListOf<Int>()
        overlay.setTouchListener(object : InvisibleOverlayView.TouchListener {
            override fun handleTouchEvent(event: MotionEvent): Boolean {
                heard.add(event.action)
                // Returning false means the listener does not consume the touch.
                return false
            }
        })
        val down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0)
        // Dispatch still reports the event as handled. Both the listener and the sibling beneath
        // have each seen ACTION_DOWN exactly once.
        assertTrue(overlay.dispatchTouchEvent(down))
        assertEquals(listOf(MotionEvent.ACTION_DOWN), heard)
        assertEquals(listOf(MotionEvent.ACTION_DOWN), touchedSibling)
    }

    @Test
    fun lifecycleObserverForwardsStartAndDestroy() {
        val calls = mutableListOf<String>()
        val owner = object : LifecycleOwner {
            val registry = LifecycleRegistry(this)
            override val lifecycle: Lifecycle get() = registry
        }
        // The two lambdas are the start callback and the destroy callback, in that order.
        owner.registry.addObserver(ActivityLifecycleObserver({ calls.add("start") }, { calls.add("destroy") }))
        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_START)
        // ON_STOP is passed in to show that events other than start and destroy trigger no call.
        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        assertEquals(listOf("start", "destroy"), calls)
    }
}
