/*
 * Takes the kiosk from its home screen through face capture and recognition to customer
 * registration, against a MockWebServer whose dispatcher refuses every licence request. setUp
 * points the app at the server, answers the keep-alive and clears the stored customer, so only a
 * test's own calls can set it. Tests that need a licensed device seed its cached config through
 * home(). The others call lerPhotoBlock directly or start the registration screens with their
 * extras. opened() collects every intent a screen started into started, so several checks can look
 * for different target screens without losing earlier intents.
 */
package br.com.selnetro.guildsmartpdv

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.hardware.Camera
import android.os.Looper
import android.util.Base64
import android.view.SurfaceView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import java.io.ByteArrayOutputStream
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import mockwebserver3.MockWebServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera

@RunWith(RobolectricTestRunner::class)
class PhotoRegistrationTest {
    private val servers = Servers()
    private val server = MockWebServer()
    private val started = mutableListOf<Intent>()
    /**
     * Captured when the test instance is made and restored in tearDown, so a handler replaced
     * during one test does not carry over to the next.
     */
    private val crashHandler = Thread.getDefaultUncaughtExceptionHandler()
    private val maria = """{"name":"Maria das Graças Souza","cpf":"12345678909"}"""

    @Before
    fun setUp() {
        server.dispatcher = servers
        server.start()
        device(server)
        servers.routes["/api/door/alive"] = { json("""{"status":"success"}""") }
        // Cleared so that a customer found here afterwards was written during this test.
        configGuild.customer_name = ""
        configGuild.customer_cpf = ""
    }

    @After
    fun tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(crashHandler)
        server.close()
    }

    /** The started screen of class [cls], if any (other apps' intents are skipped). */
    private fun opened(a: Activity, cls: Class<*>): Intent? {
        // nextStartedActivity hands out each intent only once, so all pending intents are moved
        // into started before the search. An intent with no component, from another app, never
        // matches a class name.
        while (true) started += shadowOf(a).nextStartedActivity ?: break
        return started.firstOrNull { it.component?.className == cls.name }
    }

    /** A licensed device on its home screen, with a camera. */
    private fun home(): MainActivity {
        // Writes a cached config stamped with the current time, so the home screen starts as
        // licensed.
        seedLicensedConfig(server)
        // Registers a camera with id 0 in Robolectric, so the screen has a camera to open.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo())
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The home fragment's view exists only once the screen has settled, so the test waits for
        // it.
        assertTrue(waitFor { a.supportFragmentManager.findFragmentById(R.id.fragmentContainer)?.view != null })
        return a
    }

    private fun jpeg(color: Int): ByteArray {
        // A single-color 16×16 image compressed as JPEG at quality 90. Different colors give
        // different bytes.
        val bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        return ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
    }

    private fun lerPhotoBlock(a: MainActivity, photo: String) =
        runBlocking { withContext(Dispatchers.IO) { a.lerPhotoBlock(photo, "tok-1") } }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    // Tap -> 5 s countdown -> next preview frame -> lerToken; the licence stand-in refuses.
    @Test
    fun countdownFrameAsksLicenceAndShowsLicenceScreen() {
        val a = home()
        val surface = a.findViewById<SurfaceView>(R.id.cameraPreviewSurfaceView)
        // Calls surfaceCreated on every callback the screen registered, as a ready surface would,
        // so the screen can set up its camera preview.
        shadowOf(surface).fakeSurfaceHolder.callbacks.forEach { it.surfaceCreated(surface.holder) }
        // The camera field is private, so it is read by reflection to reach its shadow.
        val camera = MainActivity::class.java.getDeclaredField("camera").apply { isAccessible = true }.get(a) as Camera
        // One 640×480 frame at 12 bits per pixel: 640 × 480 × 3 / 2 = 460,800 bytes.
        val frame = ByteArray(640 * 480 * 3 / 2)
        shadowOf(camera).invokePreviewCallback(frame) // before the countdown: ignored
        a.supportFragmentManager.findFragmentById(R.id.fragmentContainer)!!.requireView()
            .findViewById<View>(R.id.homeapp).performClick()
        // Six seconds of looper time covers the 5 s countdown. The check right after shows that
        // neither the countdown nor the earlier frame reached the licence server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        assertTrue(servers.bodies("/api/door/token").isEmpty())
        // The first frame after the countdown is the one that leads to the licence request.
        shadowOf(camera).invokePreviewCallback(frame)
        assertTrue(waitFor { opened(a, ErrorDoorActivity::class.java) != null })
        // The refusal opens the error screen with this device's licence text.
        assertTrue(isLicenceText(opened(a, ErrorDoorActivity::class.java)!!.getStringExtra("errorMsg")))
        assertEquals(DEVICE_ID, JSONObject(servers.bodies("/api/door/token").single()).getString("mac_address"))
        // After the refusal, no photo is sent.
        assertTrue(servers.bodies("/api/door/photo").isEmpty())
    }

    // Behind the licence, a recognised face opens the product list for that customer.
    @Test
    fun recognisedFaceOpensProductList() {
        servers.routes["/api/door/photo"] = { json("""{"status":"success","message":"Cliente reconhecido","customer":$maria}""") }
        val a = home()
        val photo = Base64.encodeToString(jpeg(Color.RED), Base64.NO_WRAP)
        // The call answers with the panel's status string.
        assertEquals("success", lerPhotoBlock(a, photo))
        val sent = JSONObject(servers.bodies("/api/door/photo").single())
        assertEquals(DEVICE_ID, sent.getString("mac_address"))
        assertEquals("tok-1", sent.getString("token"))
        // The Base64 photo is sent unchanged, along with the device id and token.
        assertEquals(photo, sent.getString("photo"))
        val next = opened(a, PdvListProducts::class.java)!!
        assertEquals("Maria das Graças Souza", next.getStringExtra("customer_name"))
        assertEquals("12345678909", next.getStringExtra("customer_cpf"))
        // The recognised customer is also kept in configGuild, not only passed as extras.
        assertEquals("Maria das Graças Souza", configGuild.customer_name)
        assertEquals("12345678909", configGuild.customer_cpf)
    }

    // lerPhotoBlock: an unknown face keeps its selfie and opens registration; a failed call answers its message.
    @Test
    fun unknownFaceOpensRegistrationAndFailedCallAnswersItsMessage() {
        servers.routes["/api/door/photo"] = {
            json("""{"status":"not_found","message":"Cliente não encontrado","filename":"ab.jpg","path_selfie":"selfies/ab.jpg"}""")
        }
        val a = home()
        assertEquals("not_found", lerPhotoBlock(a, Base64.encodeToString(jpeg(Color.BLUE), Base64.NO_WRAP)))
        // filename and pathSelfie keep the panel's answer for the later register call; phoneScreen
        // sets them the same way.
        assertEquals("ab.jpg", filename)
        assertEquals("selfies/ab.jpg", pathSelfie)
        assertNotNull(opened(a, RegisterCPFActivity::class.java))
        assertNull(opened(a, PdvListProducts::class.java))

        // Starting and closing a server gives a local address with nothing listening, so the next
        // call fails to connect.
        val down = MockWebServer().apply { start(); close() }
        GlobalVariables.baseURL = down.url("/").toString()
        // Cleared so that the registration screen opened by the first call cannot match the check
        // below.
        started.clear()
        val answer = lerPhotoBlock(a, "")
        // On a failed call the answer is the error message, not a status. Passing it as the
        // assertion message shows it if the check fails.
        assertTrue(answer, answer!!.contains("Failed to connect"))
        assertNull(opened(a, RegisterCPFActivity::class.java))
    }

    // Registration, step 1: an 11-digit CPF opens the phone screen with it.
    @Test
    fun cpfOpensPhoneScreen() {
        val a = Robolectric.buildActivity(RegisterCPFActivity::class.java).setup().get()
        // Exactly 11 digits, the length the screen accepts.
        a.findViewById<EditText>(R.id.editTextCPF).setText("12345678909")
        a.findViewById<View>(R.id.btConfirmCPF).performClick()
        assertEquals("12345678909", opened(a, RegisterPhoneActivity::class.java)!!.getStringExtra("cpf"))
    }

    // An empty or short CPF is refused on screen and the screen stays.
    @Test
    fun emptyOrShortCpfIsRefused() {
        val a = Robolectric.buildActivity(RegisterCPFActivity::class.java).setup().get()
        // Both an empty CPF and a 10-digit CPF are checked.
        for (cpf in listOf("", "1234567890")) {
            a.findViewById<EditText>(R.id.editTextCPF).setText(cpf)
            a.findViewById<View>(R.id.btConfirmCPF).performClick()
            assertEquals("Digite um CPF válido, com 11 números.", text(a, R.id.textViewText1))
        }
        // A refused CPF starts no screen and does not finish this one.
        assertNull(shadowOf(a).nextStartedActivity)
        assertTrue(!a.isFinishing)
    }

    private fun phoneScreen(): RegisterPhoneActivity {
        // Sets the values that lerPhotoBlock leaves after a not_found answer; the register request
        // must carry them.
        filename = "ab.jpg"
        pathSelfie = "selfies/ab.jpg"
        val intent = Intent().putExtra("cpf", "12345678909")
        return Robolectric.buildActivity(RegisterPhoneActivity::class.java, intent).setup().get()
    }

    private fun confirmPhone(a: Activity, phone: String) {
        a.findViewById<EditText>(R.id.editTextPhone).setText(phone)
        a.findViewById<View>(R.id.btConfirmaPhone).performClick()
    }

    // Registration, step 2: the registration goes to the panel and opens the product list for the customer.
    @Test
    fun phoneRegistersAndOpensProductList() {
        servers.routes["/api/door/register"] = { json("""{"status":"success","message":"Cadastro realizado","customer":$maria}""") }
        val a = phoneScreen()
        confirmPhone(a, "11987654321")
        // Registration is answered by a background call, so the test waits for the started screen.
        assertTrue(waitFor { opened(a, PdvListProducts::class.java) != null })
        assertEquals("Maria das Graças Souza", opened(a, PdvListProducts::class.java)!!.getStringExtra("customer_name"))
        assertEquals("12345678909", configGuild.customer_cpf)
        val sent = JSONObject(servers.bodies("/api/door/register").single())
        // Whole-map equality fails on any extra or missing key. Every value is read as a string.
        assertEquals(
            mapOf("mac_address" to DEVICE_ID, "cpf" to "12345678909", "phone" to "11987654321",
                "filename" to "ab.jpg", "path_selfie" to "selfies/ab.jpg"),
            sent.keys().asSequence().associateWith { sent.getString(it) })
    }

    // An empty phone is refused on screen; a refused registration shows the panel's description.
    @Test
    fun emptyPhoneAndRefusedRegistrationShowMessages() {
        servers.routes["/api/door/register"] = { json("""{"status":"fail","description":"CPF não encontrado"}""") }
        val a = phoneScreen()
        // An empty phone is refused on screen before any request is made.
        confirmPhone(a, "")
        assertEquals("Digite seu telefone com DDD.", text(a, R.id.textViewText1))
        assertTrue(servers.bodies("/api/door/register").isEmpty())
        confirmPhone(a, "11987654321")
        // A refused registration shows the panel's description field once its background call
        // returns.
        assertTrue(waitFor { text(a, R.id.textViewText1) == "CPF não encontrado" })
        assertNull(opened(a, PdvListProducts::class.java))
    }
}
