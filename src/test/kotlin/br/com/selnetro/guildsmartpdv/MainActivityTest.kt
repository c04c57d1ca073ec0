package br.com.selnetro.guildsmartpdv

import mockwebserver3.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val servers = Servers()
    private val server = MockWebServer()

    @Before
    fun setUp() {
        server.dispatcher = servers
        server.start()
        device(server)
        servers.routes["/api/door/alive"] = { json("""{"status":"success"}""") }
    }

    @After
    fun tearDown() = server.close()

    // Job 1: with no cache the panel is asked; its refusal shows the licence screen.
    @Test
    fun unlicensedDeviceShowsLicenceScreen() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(ErrorDoorActivity::class.java.name, next.component?.className)
        assertEquals("Não há licença Nimbo Pass registrada para o dispositivo: $DEVICE_ID", next.getStringExtra("errorMsg"))
    }
}
