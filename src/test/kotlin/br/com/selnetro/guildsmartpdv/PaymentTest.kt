/*
 * Robolectric scenarios for the payment flow. They cover the selection screen (wallet balance,
 * order creation per payment button, cancel and timeout), the waiting screen that polls
 * check-billing, and the success screen. All integration calls go to one MockWebServer routed by a
 * Servers object. setUp answers wallet, create-order and cancel-billing with success and serves
 * check-billing statuses from billingStatus. Replies arrive on OkHttp threads, so scenarios wait
 * with waitFor and step the paused main looper with idleFor to fire delayed tasks.
 */
package br.com.selnetro.guildsmartpdv

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.google.gson.JsonParser
import java.time.Duration
import mockwebserver3.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PaymentTest {
    private val servers = Servers()
    private val server = MockWebServer()
    private val items = """{"items":[{"product_id":"7","amount":459,"description":"Café","quantity":2}]}"""
    /**
     * Holds the statuses that check-billing returns in order; when it is empty the route answers
     * "pending". The route runs on a server thread while scenarios fill the deque, hence the
     * synchronized access.
     */
    private val billingStatus = ArrayDeque<String>()

    @Before
    fun setUp() {
        server.dispatcher = servers
        server.start()
        device(server)
        // configGuild is shared across scenarios, so the customer's CPF is set on it before every
        // one.
        configGuild.customer_cpf = "12345678909"
        billingStatus.clear()
        servers.routes["/integra/api/json/wallet-guild-by-cpf"] = { json("""{"success":"1","saldo":"12.50"}""") }
        servers.routes["/integra/self-checkout/create-order"] = { json("""{"status":true,"order_id":"42"}""") }
        servers.routes["/integra/self-checkout/cancel-billing"] = { json("""{"status":true,"cancelled":["42"]}""") }
        servers.routes["/integra/self-checkout/check-billing"] = {
            json("""{"status":"${synchronized(billingStatus) { billingStatus.removeFirstOrNull() } ?: "pending"}"}""")
        }
    }

    @After
    fun tearDown() = server.close()

    private fun form(path: String) = servers.bodies(path)

    /** PaymentSelectActivity as PdvListProducts starts it; waits until the wallet answer is shown. */
    private fun select(): PaymentSelectActivity {
        // These are the extras as the product list screen passes them. The wallet balance is
        // fetched asynchronously, so the wait for txSaldoWallet to show marks its answer as
        // applied.
        val intent = Intent(RuntimeEnvironment.getApplication(), PaymentSelectActivity::class.java)
            .putExtra("customer_name", "Maria Souza").putExtra("customer_cpf", "12345678909")
            .putExtra("totalItens", "2").putExtra("totalPagar", "9.18").putExtra("productList", items)
        val activity = Robolectric.buildActivity(PaymentSelectActivity::class.java, intent).setup().get()
        assertTrue(waitFor { activity.findViewById<View>(R.id.txSaldoWallet).visibility == View.VISIBLE })
        return activity
    }

    /**
     * setup() runs onResume, which posts the first check-billing call at once.
     */
    private fun waiting(orderId: String) = Robolectric.buildActivity(
        PaymentMethodInfoActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), PaymentMethodInfoActivity::class.java)
            .putExtra("order_id", orderId).putExtra("mode", "pix")
            .putExtra("customer_name", "Maria Souza").putExtra("customer_cpf", "12345678909")
    ).setup().get()

    /**
     * Waits until waitFor gives up for a launch, then takes and removes it, so repeated calls see
     * successive launches; it returns null if none came.
     */
    private fun next(activity: Activity): Intent? {
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        return shadowOf(activity).nextStartedActivity
    }

    private fun idleFor(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    // The balance and wallet button show; Pix creates the order and opens the waiting screen.
    @Test
    fun balanceShownAndPixOrderOpensWaitingScreen() {
        val activity = select()
        // The reply's balance "12.50" is shown as 12.5, so the screen prints a parsed number, not
        // the raw text.
        assertEquals("Seu saldo é: 12.5", activity.findViewById<TextView>(R.id.txSaldoWallet).text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.btPayGuild).visibility)
        assertEquals("api_password=tok-integra&cpf=12345678909", form("/integra/api/json/wallet-guild-by-cpf").single())

        activity.findViewById<Button>(R.id.btPayPix).performClick()
        val started = next(activity)!!
        assertEquals(PaymentMethodInfoActivity::class.java.name, started.component?.className)
        assertEquals("42", started.getStringExtra("order_id"))
        assertEquals("pix", started.getStringExtra("mode"))
        assertEquals("Maria Souza", started.getStringExtra("customer_name"))
        assertEquals("12345678909", started.getStringExtra("customer_cpf"))
        // create-order sends JSON, unlike the form bodies of the other integration calls, and
        // items passes through unchanged from productList.
        val order = JsonParser.parseString(form("/integra/self-checkout/create-order").single()).asJsonObject
        assertEquals("tok-integra", order["token"].asString)
        assertEquals("12345678909", order["customer_cpf"].asString)
        assertEquals("pix", order["payment_setup_type"].asString)
        assertEquals("6K869166", order["devices_serial_number"].asString)
        assertEquals(JsonParser.parseString(items).asJsonObject["items"], order["items"])
    }

    // Each other button creates the order with its own payment_setup_type.
    @Test
    fun eachButtonSendsItsMode() {
        val activity = select()
        // next() takes each button's launch before the following click, so the create-order bodies
        // line up with the click order: credit, debit, wallet.
        for (id in listOf(R.id.btPayCredit, R.id.btPayDebit, R.id.btPayGuild)) {
            activity.findViewById<Button>(id).performClick()
            assertTrue(next(activity) != null)
        }
        assertEquals(listOf("credit", "debit", "wallet"), form("/integra/self-checkout/create-order").map {
            JsonParser.parseString(it).asJsonObject["payment_setup_type"].asString
        })
    }

    // handleOrderResponse: a refused order is told on screen and no screen opens.
    @Test
    fun refusedOrderSaysSoAndStays() {
        // The server's own message is not what the screen shows; the fixed text below is.
        servers.routes["/integra/self-checkout/create-order"] = { json("""{"status":false,"message":"Token inválido"}""") }
        val activity = select()
        activity.findViewById<Button>(R.id.btPayPix).performClick()
        val text = "Não foi possível criar o pedido. Tente novamente."
        assertTrue(waitFor { activity.findViewById<TextView>(R.id.titView).text.toString() == text })
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    // An empty answer, or no server at all: no balance shows, and the order is told as not created.
    @Test
    fun emptyOrNoAnswerIsToldAndStays() {
        servers.routes["/integra/api/json/wallet-guild-by-cpf"] = { json("") }
        servers.routes["/integra/self-checkout/create-order"] = { json("") }
        // A server started and closed at once leaves a port nobody listens on, so calls to it fail
        // to connect.
        val gone = MockWebServer().apply { start(); close() }
        // The first round uses the normal server answering with empty bodies; the second uses that
        // dead address under the same /integra path.
        for (url in listOf(configGuild.urlIntegracao, gone.url("/integra").toString())) {
            configGuild.urlIntegracao = url
            // crashes must collect no throwables in either case, so neither an empty body nor a
            // failed connection may throw.
            assertEquals(emptyList<Throwable>(), crashes {
                val intent = Intent(RuntimeEnvironment.getApplication(), PaymentSelectActivity::class.java)
                    .putExtra("customer_name", "Maria Souza").putExtra("customer_cpf", "12345678909")
                    .putExtra("productList", items)
                val activity = Robolectric.buildActivity(PaymentSelectActivity::class.java, intent).setup().get()
                activity.findViewById<Button>(R.id.btPayPix).performClick()
                val text = "Não foi possível criar o pedido. Tente novamente."
                assertTrue(waitFor { activity.findViewById<TextView>(R.id.titView).text.toString() == text })
                Thread.sleep(300) // the wallet's answer too
                // idleFor(0) then runs the wallet callback that was posted to the main looper, so
                // btPayGuild is checked after it.
                idleFor(0)
                // With no usable balance the wallet button stays gone.
                assertEquals(View.GONE, activity.findViewById<View>(R.id.btPayGuild).visibility)
                assertNull(shadowOf(activity).nextStartedActivity)
            })
        }
    }

    // Cancel and the 60 s timeout of the selection screen go back to MainActivity.
    @Test
    fun selectCancelAndTimeoutReturnHome() {
        val cancelled = select()
        cancelled.findViewById<Button>(R.id.btSelectCancelar).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(cancelled).nextStartedActivity.component?.className)

        val idle = select()
        // The selection screen times out at 60 s: nothing at 59 s, MainActivity at 60 s.
        idleFor(59)
        assertNull(shadowOf(idle).nextStartedActivity)
        idleFor(1)
        assertEquals(MainActivity::class.java.name, shadowOf(idle).nextStartedActivity.component?.className)
    }

    // Waiting screen: polls check-billing, keeps waiting while pending, then paid -> success screen.
    @Test
    fun waitingScreenPollsUntilPaid() {
        // The first poll gets pending and schedules another, which gets paid.
        billingStatus.addAll(listOf("pending", "paid"))
        val activity = waiting("42")
        assertEquals("Pix", activity.findViewById<TextView>(R.id.txMetodoDePagamento).text.toString())
        // the pending answer schedules the next poll
        assertTrue(waitFor { shadowOf(Looper.getMainLooper()).nextScheduledTaskTime != Duration.ZERO })
        // There has been only one poll so far, and its form carries order 42 with the shared token
        // and cashier.
        assertEquals(listOf("api_password=tok-integra&order_id=42&cashier=caixa-1"), form("/integra/self-checkout/check-billing"))
        assertNull(shadowOf(activity).nextStartedActivity)

        // Stepping 3 s fires the delayed poll posted after the pending reply; its paid answer
        // opens the success screen.
        idleFor(3)
        val started = next(activity)!!
        assertEquals(2, form("/integra/self-checkout/check-billing").size)
        assertEquals(PaymentSuccessActivity::class.java.name, started.component?.className)
        // isPaid is top-level: it is set to false when the waiting screen is created and to true
        // on paid.
        assertTrue(isPaid)
        assertTrue(activity.isFinishing)
    }

    // Cancel on the waiting screen cancels that order at cancel-billing and goes home.
    @Test
    fun waitingCancelCancelsOrder() {
        val activity = waiting("77")
        activity.findViewById<Button>(R.id.btSelectCancelar).performClick()
        // MainActivity is started at once on click, while the cancel request is sent
        // asynchronously and only polled for afterwards.
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue(waitFor { form("/integra/self-checkout/cancel-billing").isNotEmpty() })
        assertEquals("api_password=tok-integra&order_id=77&cashier=caixa-1", form("/integra/self-checkout/cancel-billing").single())
    }

    // Success screen: back home by itself after its delay, or at once on btComprarNovamente.
    @Test
    fun successReturnsHome() {
        val intent = Intent(RuntimeEnvironment.getApplication(), PaymentSuccessActivity::class.java)
        val waited = Robolectric.buildActivity(PaymentSuccessActivity::class.java, intent).setup().get()
        assertEquals("Pagamento aprovado!", waited.findViewById<TextView>(R.id.titSucesso).text.toString())
        // The screen returns by itself at 10 s: nothing after 9 s, MainActivity after one more.
        idleFor(9)
        assertNull(shadowOf(waited).nextStartedActivity)
        idleFor(1)
        assertEquals(MainActivity::class.java.name, shadowOf(waited).nextStartedActivity.component?.className)

        val clicked = Robolectric.buildActivity(PaymentSuccessActivity::class.java, intent).setup().get()
        // The button returns at once, without waiting for the timer.
        clicked.findViewById<Button>(R.id.btComprarNovamente).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(clicked).nextStartedActivity.component?.className)
    }
}
