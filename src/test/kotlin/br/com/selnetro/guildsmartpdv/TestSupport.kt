package br.com.selnetro.guildsmartpdv

import android.os.Looper
import android.provider.Settings
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import mockwebserver3.Dispatcher
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import mockwebserver3.RecordedRequest
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Shared test setup. The licence server (api/door/token) always refuses here too: tests begin
 * behind it, with a seeded config.txt or by starting the later screens and calls directly.
 */
const val DEVICE_ID = "5a1e5c0ffee0a001"

/** The licence screen's text for this device. */
fun isLicenceText(text: String?) =
    text != null && text.startsWith("Não há licença ") && text.endsWith(" registrada para o dispositivo: $DEVICE_ID")

/** Answers by path; api/door/token always refuses; unknown paths get 404. Records every request. */
class Servers : Dispatcher() {
    val routes = mutableMapOf<String, (RecordedRequest) -> MockResponse>()
    val requests = CopyOnWriteArrayList<RecordedRequest>()
    /** When set, the licence server answers only once it is counted down (a slow panel). */
    var tokenGate: CountDownLatch? = null

    override fun dispatch(request: RecordedRequest): MockResponse {
        requests.add(request)
        val path = request.url.encodedPath
        if (path.endsWith("api/door/token")) {
            tokenGate?.await(30, TimeUnit.SECONDS)
            return json("""{"status":"fail","description":"mac_address not found","data_locks":[]}""")
        }
        return routes[path]?.invoke(request) ?: json("{}", 404)
    }

    fun bodies(path: String) = requests.filter { it.url.encodedPath == path }.map { it.body?.utf8() ?: "" }
}

fun json(body: String, code: Int = 200): MockResponse =
    MockResponse.Builder().code(code).addHeader("Content-Type", "application/json").body(body).build()

/** A device with its id, pointed at [server] (panel, product and integration servers). */
fun device(server: MockWebServer) {
    val app = RuntimeEnvironment.getApplication()
    Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, DEVICE_ID)
    GlobalVariables.baseURL = server.url("/").toString()
    GlobalVariables.prefixUrl = "${server.hostName}:${server.port}/"
    BASE_URL_PDV = server.url("/pdv/").toString()
    configGuild.checkUpdate = false
    configGuild.urlIntegracao = server.url("/integra").toString()
    configGuild.tokenIntegracao = "tok-integra"
    configGuild.cashier = "caixa-1"
}

/** The config.txt cache a licensed device holds, as getConfig writes it. */
fun seedLicensedConfig(server: MockWebServer, timestamp: String = System.currentTimeMillis().toString()) {
    val app = RuntimeEnvironment.getApplication()
    File(app.getExternalFilesDir(null), "config.txt").writeText(
        """{"status": "success", "timestamp": "$timestamp","cashier": "caixa-1", "urlIntegracao": "${server.url("/integra")}",""" +
            """ "tokenIntegracao": "tok-integra",  "lock": "1", "text1Color": "#112233",  "text2Color": "#445566",""" +
            """  "logo": "", "audio": "", "backgroundColor": "#FAFAFA", "backgroundImage": ""}"""
    )
}

/** What reached the uncaught-exception handler (an app crash) while [block] ran. */
fun crashes(block: () -> Unit): List<Throwable> {
    val seen = CopyOnWriteArrayList<Throwable>()
    val before = Thread.getDefaultUncaughtExceptionHandler()
    Thread.setDefaultUncaughtExceptionHandler { _, e -> seen.add(e) }
    try {
        block()
    } finally {
        Thread.setDefaultUncaughtExceptionHandler(before)
    }
    return seen
}

/** Runs the main looper while background calls finish, until [done] or 10 s. */
fun waitFor(done: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + 10_000
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return true
        Thread.sleep(20)
    }
    return false
}
