/*
 * Robolectric scenarios for MainActivity and the two error screens, all talking to one
 * MockWebServer whose dispatcher is a Servers object. In it, routes maps a request path to a
 * response factory, and bodies(path) gives the bodies sent to that path. setUp points the device
 * at this server and answers alive and cancel-billing with success. Scenarios then seed the
 * licensed cache, build the activity, step the paused main looper with idle and collect launched
 * screens with started. Replies come back on OkHttp threads, so scenarios poll with waitFor and
 * sometimes sleep before stepping the looper.
 */
package br.com.selnetro.guildsmartpdv

import android.app.Activity
import android.app.DownloadManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import java.io.File
import java.security.KeyStore
import java.time.Duration
import java.util.concurrent.CountDownLatch
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import mockwebserver3.SocketEffect
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Holds the PKCS12 trust store written by the update scenario; JUnit deletes it after each
     * test.
     */
    @get:Rule val tmp = TemporaryFolder()
    private val servers = Servers()
    private val server = MockWebServer()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server.dispatcher = servers
        server.start()
        device(server)
        servers.routes["/api/door/alive"] = { json("""{"status":"success"}""") }
        servers.routes["/integra/self-checkout/cancel-billing"] = { json("""{"status":true,"cancelled":[]}""") }
        // clickCount is top-level, so it is reset here; otherwise taps from an earlier test in the
        // same process would carry over.
        clickCount = 0
    }

    @After
    fun tearDown() = server.close()

    /**
     * Moves the paused main-looper clock forward by ms and runs every task due by then; with 0 it
     * runs only what is already due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * nextStartedActivity removes and returns the next launched intent, or null when none is left,
     * so this drains the queue. Calling it and ignoring the result clears earlier launches before
     * the step under check.
     */
    private fun started(activity: Activity) = generateSequence { shadowOf(activity).nextStartedActivity }.toList()

    /**
     * The licensed cache is seeded only when config.txt does not exist, so a scenario that already
     * wrote or edited its own cache keeps it. The home fragment's view can appear after setup
     * returns, hence the wait.
     */
    private fun startLicensed(controller: ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java)): MainActivity {
        if (!File(app.getExternalFilesDir(null), "config.txt").exists()) seedLicensedConfig(server)
        val activity = controller.setup().get()
        assertTrue(waitFor { activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer)?.view != null })
        return activity
    }

    private fun home(activity: MainActivity) = activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer)!!.requireView()

    /**
     * Registers "<pkg>.Main" as a launcher activity, so package manager queries see pkg as an
     * installed, launchable app.
     */
    private fun install(pkg: String) {
        val component = ComponentName(pkg, "$pkg.Main")
        shadowOf(app.packageManager).addActivityIfNotPresent(component)
        shadowOf(app.packageManager).addIntentFilterForActivity(
            component, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) }
        )
    }

    // With no cache the panel is asked; its refusal shows the licence screen. The start
    // does not hold the main thread while the panel is slow to answer.
    @Test
    fun unlicensedDeviceShowsLicenceScreen() {
        // Servers holds the panel's token answer on this latch. Because countDown happens only
        // after setup() returns, setup completing shows that onCreate did not wait for that
        // answer.
        servers.tokenGate = CountDownLatch(1)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        servers.tokenGate!!.countDown()
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(ErrorDoorActivity::class.java.name, next.component?.className)
        assertTrue(isLicenceText(next.getStringExtra("errorMsg")))
    }

    // Jobs 1, 2: a fresh licensed cache opens the home screen, says alive and cancels the pending sale.
    @Test
    fun licensedDeviceShowsHomeScreenAndCallsServers() {
        val home = home(startLicensed())
        assertEquals(GlobalVariables.currentVersion, home.requireViewById<TextView>(R.id.textViewVersion).text.toString())
        assertEquals(Color.parseColor("#112233"), home.requireViewById<TextView>(R.id.textViewText1).currentTextColor)
        assertEquals(Color.parseColor("#FAFAFA"), (home.background as ColorDrawable).color)
        assertTrue(waitFor { servers.bodies("/api/door/alive").isNotEmpty() && servers.bodies("/integra/self-checkout/cancel-billing").isNotEmpty() })
        assertEquals("""{"mac_address": "$DEVICE_ID", "app_version": "${GlobalVariables.currentVersion}"}""", servers.bodies("/api/door/alive")[0])
        assertEquals("api_password=tok-integra&order_id=&cashier=caixa-1", servers.bodies("/integra/self-checkout/cancel-billing")[0])
        // A cache seeded moments ago is fresh, so the panel's token route is never asked.
        assertTrue(servers.bodies("/api/door/token").isEmpty())
        // Each poll steps the clock 60 s, so a second alive body shows that the keep-alive repeats
        // on a timer after the first call at start.
        assertTrue(waitFor { idle(60_000); servers.bodies("/api/door/alive").size > 1 })
    }

    // The keep-alive goes on after a failed call, and again at once after a pause.
    @Test
    fun keepAliveGoesOnAfterFailureAndPause() {
        var down = true
        var answered = 0
        // ShutdownConnection drops the socket at request start, so the app's call fails with an
        // I/O error instead of getting a response.
        servers.routes["/api/door/alive"] = {
            if (down) MockResponse.Builder().onRequestStart(SocketEffect.ShutdownConnection).build()
            else json("{}").also { answered++ }
        }
        seedLicensedConfig(server)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        assertTrue(waitFor { servers.bodies("/api/door/alive").isNotEmpty() })
        Thread.sleep(500) // the failure reaches the app
        // The route starts answering only after the failure has been handled, so a later answer
        // proves the loop survived the failure.
        down = false
        assertTrue(waitFor { idle(60_000); answered > 0 })
        Thread.sleep(500) // the answer reaches the app
        val before = answered
        // No looper stepping follows, so answered can only grow if resuming sends an alive call at
        // once rather than waiting for the 60 s timer.
        controller.pause().resume()
        assertTrue(waitFor { answered > before })
    }

    // A tap shows the capture button counting down; five taps on it ask for the home app.
    @Test
    fun tapShowsCountdownAndFiveTapsAskForHomeApp() {
        val activity = startLicensed()
        home(activity).performClick()
        idle()
        val capture = activity.requireViewById<Button>(R.id.capture)
        assertEquals(View.VISIBLE, capture.visibility)
        // The countdown starts at 5 and loses one per second, so idle(1000) turns it into 4.
        assertEquals("5", capture.text.toString())
        idle(1000)
        assertEquals("4", capture.text.toString())
        // Drains earlier launches, so single() below sees only what the five taps start.
        started(activity)
        repeat(5) { capture.performClick() }
        val intent = started(activity).single()
        assertEquals(Intent.ACTION_MAIN, intent.action)
        assertTrue(intent.hasCategory(Intent.CATEGORY_HOME))
    }

    // Five taps on the support icon open the first support app 5 s after the last tap.
    @Test
    fun fiveSupportTapsOpenSupportApp() {
        install("com.teamviewer.host.market")
        val controller = Robolectric.buildActivity(MainActivity::class.java)
        val activity = startLicensed(controller)
        started(activity)
        repeat(5) { home(activity).requireViewById<View>(R.id.imageView2).performClick() }
        // At 4999 ms after the last tap nothing has opened, and the remaining 1 ms opens it, which
        // pins the delay to exactly 5000 ms from the last tap.
        idle(4999)
        assertTrue(started(activity).isEmpty())
        idle(1)
        assertEquals("com.teamviewer.host.market", started(activity).single().component?.packageName)

        // A home screen whose activity goes within the 5 s takes the gesture with it.
        repeat(5) { home(activity).requireViewById<View>(R.id.imageView2).performClick() }
        // The activity is destroyed before the 5 s pass, so stepping a full 5000 ms afterwards
        // must launch nothing.
        controller.pause().stop().destroy()
        idle(5000)
        assertTrue(started(activity).isEmpty())
    }

    // No active network -> the no-internet screen for 120 s.
    @Test
    fun noNetworkShowsNoInternetScreen() {
        val controller = Robolectric.buildActivity(MainActivity::class.java)
        shadowOf(controller.get().getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val activity = controller.setup().get()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(ErrorDoorActivity::class.java.name, next.component?.className)
        assertTrue(next.getStringExtra("errorMsg")!!.contains("conectar à Internet"))
        assertEquals(120000, next.getIntExtra("milliseconds", 0))
        // No looper stepping is needed: the notice is started and MainActivity is finishing by the
        // time setup returns.
        assertTrue(activity.isFinishing)
    }

    // 60 s after start version.json is read over HTTPS; a newer version is downloaded and
    // installed, and "openapp" for this device opens that app.
    @Test
    fun newerVersionIsDownloadedAndInstalled() {
        // A self-signed certificate for localhost is put in a PKCS12 trust store and made the JVM
        // default through javax.net.ssl system properties. These are process-wide, so the finally
        // block clears them.
        val cert = HeldCertificate.Builder().addSubjectAlternativeName("localhost").build()
        val store = tmp.newFile("trust.p12")
        KeyStore.getInstance("PKCS12").apply { load(null); setCertificateEntry("update", cert.certificate) }
            .store(store.outputStream(), "changeit".toCharArray())
        val props = mapOf("trustStore" to store.path, "trustStorePassword" to "changeit", "trustStoreType" to "PKCS12")
        props.forEach { (k, v) -> System.setProperty("javax.net.ssl.$k", v) }
        val updates = MockWebServer()
        try {
            updates.useHttps(HandshakeCertificates.Builder().heldCertificate(cert).build().sslSocketFactory())
            updates.enqueue(json("""{"version":"1.0.10","url":"https://localhost/app.apk","openapp":"com.example.remote","mac_address":"$DEVICE_ID"}"""))
            updates.start()
            // The app builds the version.json address from this prefix; the path checked below
            // shows what it appends.
            GlobalVariables.prefixUrl = "localhost:${updates.port}/"
            configGuild.checkUpdate = true
            install("com.example.remote")
            shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
            val activity = startLicensed()
            started(activity)
            // 59 s after start no request has reached the update server, and the next second
            // brings it, so the check fires at 60 s.
            idle(59_000)
            assertEquals(0, updates.requestCount)
            idle(1000)
            val dm = activity.getSystemService(DownloadManager::class.java)
            assertTrue(waitFor { shadowOf(dm).requestCount == 1 })
            assertEquals("/updates.example/pdv/version.json", updates.takeRequest().url.encodedPath)
            // The download id is not known in advance, so the first id from 0 to 9 that has a
            // request in the shadow DownloadManager is taken.
            val id = (0L..9L).first { shadowOf(dm).getRequest(it) != null }
            val download = shadowOf(shadowOf(dm).getRequest(id))
            assertEquals("https://localhost/app.apk", download.uri.toString())
            download.status = DownloadManager.STATUS_SUCCESSFUL // the device's download finished
            app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
            idle()
            val intents = started(activity)
            // There are two launches: the app named by openapp, since the reply's mac_address is
            // this device's, and the package installer view.
            assertEquals(2, intents.size)
            assertTrue(intents.any { it.component?.packageName == "com.example.remote" })
            val install = intents.single { it.action == Intent.ACTION_VIEW }
            assertEquals("application/vnd.android.package-archive", install.type)
            assertTrue("${install.data}".endsWith("/$id"))
        } finally {
            updates.close()
            props.keys.forEach { System.clearProperty("javax.net.ssl.$it") }
        }
    }

    // getConfig's cache rules: an expired or unparsable timestamp asks the panel (which refuses).
    @Test
    fun staleOrUnparsableCacheAsksThePanel() {
        // There are two cases: a timestamp 25 h old (25 × 3,600,000 = 90,000,000 ms before now)
        // and the non-numeric "ontem". Requests are cleared each round, so each start must ask the
        // token route exactly once.
        for (timestamp in listOf((System.currentTimeMillis() - 25 * 3600_000L).toString(), "ontem")) {
            servers.requests.clear()
            seedLicensedConfig(server, timestamp)
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            assertTrue(waitFor { shadowOf(activity).peekNextStartedActivity() != null })
            assertEquals(ErrorDoorActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
            assertEquals(1, servers.bodies("/api/door/token").size)
        }
    }

    // "null" strings in the cache are read as absent, so the default colours apply.
    @Test
    fun nullStringsInCacheFallBackToDefaults() {
        seedLicensedConfig(server)
        val config = File(app.getExternalFilesDir(null), "config.txt")
        // Only the "#112233" entry, which startLicensed would otherwise show, becomes "null".
        // startLicensed then keeps this edited file because config.txt already exists.
        config.writeText(config.readText().replace("\"#112233\"", "\"null\""))
        val home = home(startLicensed())
        // #151515 is the text colour used when the cache gives none.
        assertEquals(Color.parseColor("#151515"), home.requireViewById<TextView>(R.id.textViewText1).currentTextColor)
    }

    // The notice screen shows its text, swallows back and returns after "milliseconds" or a tap.
    @Test
    fun errorDoorReturnsToMainAfterDelayOrTap() {
        val intent = Intent(app, ErrorDoorActivity::class.java).putExtra("errorMsg", "Aviso").putExtra("milliseconds", 3000)
        val door = Robolectric.buildActivity(ErrorDoorActivity::class.java, intent).setup().get()
        assertEquals("Aviso", door.requireViewById<TextView>(R.id.textViewText1).text.toString())
        // Back is swallowed: the checks below still see no launch and no finishing before the
        // delay.
        door.onBackPressedDispatcher.onBackPressed()
        // The extra is 3000 ms: at 2900 ms nothing has happened, and 100 ms more returns to
        // MainActivity.
        idle(2900)
        assertEquals(null, shadowOf(door).nextStartedActivity)
        assertFalse(door.isFinishing)
        idle(100)
        assertEquals(MainActivity::class.java.name, shadowOf(door).nextStartedActivity.component?.className)
        assertTrue(door.isFinishing)

        val tapped = Robolectric.buildActivity(ErrorDoorActivity::class.java, intent).setup().get()
        tapped.requireViewById<View>(R.id.capture).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(tapped).nextStartedActivity.component?.className)
    }

    // The crash screen shows its layout and starts the app again.
    @Test
    fun errorActivityShowsLayoutAndRestartsApp() {
        val intent = Intent(app, ErrorActivity::class.java).putExtra("error_message", "boom")
        val error = Robolectric.buildActivity(ErrorActivity::class.java, intent).setup().get()
        // The content frame's first child is the inflated layout, whose first child is the message
        // text.
        val root = error.requireViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        assertTrue((root.getChildAt(0) as TextView).text.contains("erro inesperado"))
        idle(3000)
        assertEquals(MainActivity::class.java.name, shadowOf(error).nextStartedActivity.component?.className)
        assertTrue(error.isFinishing)
    }
}
