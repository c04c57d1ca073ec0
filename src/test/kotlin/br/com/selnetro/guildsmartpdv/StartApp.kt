package br.com.selnetro.guildsmartpdv

import android.app.Activity
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The start (README): runs the app in Robolectric, its host here, against the stand-in server
 * (java stubs/StubServer.java) and prints each screen it reaches. It has no assertions and is not
 * part of the test run; -Dtest=StartApp runs it. Settings: stub.host, stub.port, stub.tls.port,
 * device.id, start.seconds.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val host = System.getProperty("stub.host", "127.0.0.1")
        val port = System.getProperty("stub.port", "8089")
        GlobalVariables.baseURL = "http://$host:$port/"
        GlobalVariables.prefixUrl = "$host:${System.getProperty("stub.tls.port", "8443")}/"
        BASE_URL_PDV = "http://$host:$port/pdv/"
        val trustStore = File("target/stub-tls/truststore.p12")
        if (trustStore.exists()) {
            System.setProperty("javax.net.ssl.trustStore", trustStore.absolutePath)
            System.setProperty("javax.net.ssl.trustStorePassword", "changeit")
        }
        // The device's id, which the panel knows the device by.
        Settings.Secure.putString(
            RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID,
            System.getProperty("device.id", "5a1e5c0ffee0a001")
        )
        var activity: Activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        show(activity)
        repeat(System.getProperty("start.seconds", "20").toInt()) {
            Thread.sleep(200)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            val next = shadowOf(activity).nextStartedActivity ?: return@repeat
            // Another app's screen (the permission request, the home choice, the installer).
            val component = next.component ?: return@repeat println("OTHER APP: ${next.action}")
            @Suppress("UNCHECKED_CAST")
            val screen = Class.forName(component.className) as Class<Activity>
            activity = Robolectric.buildActivity(screen, next).setup().get()
            show(activity)
        }
    }

    private fun show(activity: Activity) {
        shadowOf(Looper.getMainLooper()).idle()
        val texts = mutableListOf<String>()
        fun walk(view: View) {
            if (view.visibility != View.VISIBLE) return
            if (view is TextView && view.text.isNotBlank()) texts.add(view.text.toString())
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(activity.window.decorView)
        println("SCREEN ${activity.javaClass.simpleName}: " + texts.joinToString(" | "))
    }
}
