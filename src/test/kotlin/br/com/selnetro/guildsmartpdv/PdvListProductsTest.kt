/*
 * Drives the product-list checkout screen under Robolectric against a MockWebServer that answers
 * product lookups by barcode path, then checks the list, totals, bound rows, dialogs and the
 * intents the screen starts. Each test opens the screen through open() with a customer's name and
 * CPF, and scans codes with scan(), which waits on the item count so the background lookup has
 * landed. It reads the bound rows through rows(). The shared Servers dispatcher records every
 * request, so tests can assert on the paths and Authorization headers the app sent. setUp must run
 * before any screen opens: it starts the server, points the app's addresses and token at it and
 * registers the three barcode routes.
 */
package br.com.selnetro.guildsmartpdv

import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.time.Duration
import mockwebserver3.MockWebServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PdvListProductsTest {
    /**
     * Routes are filled in setUp and matched by exact path. Any other path gets a 404 with an
     * empty JSON object, and every request is kept in servers.requests.
     */
    private val servers = Servers()
    private val server = MockWebServer()
    /**
     * Three barcodes: two priced products, and one that the server answers with success 0, so no
     * product is found.
     */
    private val soda = "7890000000017"
    private val water = "7890000000024"
    private val unknown = "7890000009999"

    @Before
    fun setUp() {
        // Set before start, so every request, the first included, goes through Servers.
        server.dispatcher = servers
        server.start()
        // Fixes the device id and points the app's panel, product and integration addresses at
        // this server, so all lookups land here.
        device(server)
        // Lookups are expected to send this as "Bearer pdv-tok", which
        // scannedCodesBecomeLinesWithTotals checks.
        PDV_LIST_PRODUCTS_TOKEN = "pdv-tok"
        // Prices arrive as strings; 4.59 and 2.50 give the totals checked below, such as 2 × 4.59
        // + 2.50 = 11.68.
        servers.routes["/pdv/gtin/$soda"] = { product("101", soda, "Refrigerante", "4.59") }
        servers.routes["/pdv/gtin/$water"] = { product("102", water, "Água", "2.50") }
        servers.routes["/pdv/gtin/$unknown"] = { json("""{"success":0}""") }
    }

    @After
    fun tearDown() = server.close()

    private fun product(id: String, code: String, name: String, price: String) =
        json("""{"success":1,"product":{"id":"$id","code":"$code","name":"$name","price":"$price"}}""")

    private fun open(): PdvListProducts {
        val intent = Intent(org.robolectric.RuntimeEnvironment.getApplication(), PdvListProducts::class.java)
            .putExtra("customer_name", "Maria Silva").putExtra("customer_cpf", "12345678901")
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views and listeners exist before a test touches them.
        return Robolectric.buildActivity(PdvListProducts::class.java, intent).setup().get()
    }

    private fun PdvListProducts.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Types [code] into the scan field as the scanner does, and waits until the item count reads [count]. */
    private fun PdvListProducts.scan(code: String, count: String) {
        // No Enter is sent: the text change alone starts the lookup. waitFor keeps idling the main
        // looper so the update posted by the answer runs. A count that never appears within 10 s
        // fails the assertion.
        caixaProduct.setText(code)
        assertTrue(waitFor { text(R.id.totalQuantity) == count })
    }

    /** Lays the list out so its rows bind, and answers their holders. */
    private fun PdvListProducts.rows(): List<ProductAdapter.ProductViewHolder> {
        val list = findViewById<RecyclerView>(R.id.recyclerView)
        // Runs pending main-looper work first, so the adapter's latest changes are in place before
        // layout.
        shadowOf(Looper.getMainLooper()).idle()
        // A fixed 1080×1500 measure and layout makes the RecyclerView create and bind its child
        // rows. Only rows that fit in that height are returned, which covers the two lines these
        // tests make.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1500)
        return (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) as ProductAdapter.ProductViewHolder }
    }

    /**
     * ShadowDialog keeps the last dialog shown, so a call right after a button click gives the
     * dialog that click opened.
     */
    private fun latestDialog() = ShadowDialog.getLatestDialog()

    // The customer's name shows; scans are looked up with the token; a repeat scan increments its line.
    @Test
    fun scannedCodesBecomeLinesWithTotals() {
        val activity = open()
        // The name comes from the customer_name extra set in open().
        assertEquals("Maria Silva", activity.text(R.id.caixaUserName))

        activity.scan(soda, "1")
        activity.scan(water, "2")
        // The repeat scan still makes its own lookup, so three requests are expected, but it adds
        // to the soda line instead of making a new one.
        activity.scan(soda, "3")

        // Only product lookups are compared, because every request to this server is recorded.
        val lookups = servers.requests.filter { it.url.encodedPath.startsWith("/pdv/gtin/") }
        assertEquals(listOf("/pdv/gtin/$soda", "/pdv/gtin/$water", "/pdv/gtin/$soda"), lookups.map { it.url.encodedPath })
        assertTrue(lookups.all { it.headers["Authorization"] == "Bearer pdv-tok" })
        // Lines are keyed by product id and keep the order of their first scan: soda 2, water 1.
        assertEquals(listOf("101" to 2, "102" to 1), activity.productList.map { it.id to it.quantity })
        // A line's price is its total, not the unit price: 2 × 4.59 = 9.18.
        assertEquals(9.18, activity.productList[0].price, 0.0)
        // 9.18 + 2.50 = 11.68, shown with two decimals.
        assertEquals("11.68", activity.text(R.id.totalPrice))
        // The scan field is emptied after each scan, so the next code starts from a blank field.
        assertEquals("", activity.caixaProduct.text.toString())
        assertEquals(listOf("Refrigerante", "Água"), activity.rows().map { it.nameTextView.text.toString() })
    }

    // An unknown code (success 0) adds nothing; Enter with one character looks nothing up.
    @Test
    fun lookupsThatAddNothing() {
        val activity = open()
        activity.caixaProduct.setText(unknown)
        // The item count never changes for an unknown code, so the test waits for the request
        // itself.
        assertTrue(waitFor { servers.requests.any { it.url.encodedPath == "/pdv/gtin/$unknown" } })
        // A request that has arrived may not yet have been handled. The pause lets the background
        // call finish and post its result, and the idle runs it before the empty list is checked.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.productList.isEmpty())
        assertEquals("0", activity.text(R.id.totalQuantity))

        // Cleared so that the next check sees only requests caused by the Enter press.
        servers.requests.clear()
        activity.caixaProduct.setText("5")
        // A true return shows that the screen consumed Enter. With a single character there must
        // be no request, yet the field is still emptied.
        assertTrue(activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)))
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(servers.requests.isEmpty())
        assertEquals("", activity.caixaProduct.text.toString())
    }

    // Row buttons: + and - change quantity, price and totals; - at 1 removes the row; Remover removes it.
    @Test
    fun rowButtonsChangeAndRemoveLines() {
        val activity = open()
        activity.scan(soda, "1")
        activity.scan(water, "2")

        // Row 0 is the soda line, since lines keep scan order.
        activity.rows()[0].addButton.performClick()
        // The holder is read again after each click, so the assertions see the row as rebound.
        var row = activity.rows()[0]
        assertEquals("2", row.quantityTextView.text.toString())
        assertEquals("9.18", row.priceTextView.text.toString())
        assertEquals("3", activity.text(R.id.totalQuantity))
        // Units are counted, 2 + 1 = 3, and the price total is 9.18 + 2.50 = 11.68.
        assertEquals("11.68", activity.text(R.id.totalPrice))

        row.remButton.performClick()
        row = activity.rows()[0]
        assertEquals("1", row.quantityTextView.text.toString())
        assertEquals(4.59, activity.productList[0].price, 0.0)
        // Back to one soda: 4.59 + 2.50 = 7.09.
        assertEquals("7.09", activity.text(R.id.totalPrice))

        // Minus at quantity 1 removes the whole line, so the water line becomes row 0.
        row.remButton.performClick()
        assertEquals(listOf("102"), activity.productList.map { it.id })
        assertEquals(1, activity.rows().size)
        assertEquals("2.50", activity.text(R.id.totalPrice))

        activity.rows()[0].removeButton.performClick()
        assertTrue(activity.productList.isEmpty())
        assertEquals(0, activity.rows().size)
        assertEquals("0", activity.text(R.id.totalQuantity))
        // An empty list shows "0" units and "0.00" to pay.
        assertEquals("0.00", activity.text(R.id.totalPrice))
    }

    // A quantity typed into a row counts for its line and the totals; + after emptying the field
    // steps from the line's quantity.
    @Test
    fun typedQuantityCountsForTheLine() {
        val activity = open()
        activity.scan(soda, "1")
        activity.scan(water, "2")
        // Typing alone updates the line, with no button: 3 × 4.59 = 13.77, plus 2.50 gives 16.27,
        // and 3 + 1 = 4 units.
        activity.rows()[0].quantityTextView.setText("3")
        assertEquals(listOf(3, 1), activity.productList.map { it.quantity })
        assertEquals("4", activity.text(R.id.totalQuantity))
        assertEquals("16.27", activity.text(R.id.totalPrice))

        val row = activity.rows()[1]
        // With the water field emptied, + steps from the line's stored quantity 1 to 2: 13.77 + 2
        // × 2.50 = 18.77.
        row.quantityTextView.setText("")
        row.addButton.performClick()
        assertEquals(listOf(3, 2), activity.productList.map { it.quantity })
        assertEquals("18.77", activity.text(R.id.totalPrice))
    }

    // A lookup that adds nothing gives focus back to the scan field, on the main thread, from
    // wherever it was.
    @Test
    fun failedLookupReturnsFocusToScanField() {
        val activity = open()
        activity.scan(soda, "1")
        // Focus is moved away first, so its return to the scan field shows up as a focus gain.
        activity.rows()[0].quantityTextView.requestFocus()
        var focusedOn: Thread? = null
        // Records the thread only when focus is gained, not when it is lost.
        activity.caixaProduct.setOnFocusChangeListener { _, has -> if (has) focusedOn = Thread.currentThread() }
        activity.caixaProduct.setText(unknown)
        // Passes only if focus comes back on the thread running the test, which Robolectric uses
        // as the main thread. A gain on any other thread records that thread, and the wait fails
        // after 10 s.
        assertTrue(waitFor { focusedOn == Thread.currentThread() })
    }

    // Pay -> the dialog counts the items; confirm opens PaymentSelectActivity with the list in cents.
    @Test
    fun payConfirmOpensPaymentWithTheList() {
        val activity = open()
        activity.scan(soda, "1")
        activity.scan(soda, "2")
        // Three units spread over two lines: soda 2, water 1.
        activity.scan(water, "3")

        activity.findViewById<Button>(R.id.pagamentoCaixaButton).performClick()
        val dialog = latestDialog()
        // The dialog counts units (3), not lines (2).
        assertEquals("Você está levando 3 itens", dialog.findViewById<TextView>(R.id.dialogMessage).text.toString())
        dialog.findViewById<Button>(R.id.btnConfirm).performClick()

        val next = shadowOf(activity).nextStartedActivity
        assertEquals(PaymentSelectActivity::class.java.name, next.component?.className)
        assertEquals("Maria Silva", next.getStringExtra("customer_name"))
        assertEquals("12345678901", next.getStringExtra("customer_cpf"))
        assertEquals("3", next.getStringExtra("totalItens"))
        assertEquals("11.68", next.getStringExtra("totalPagar"))
        // The list travels as a JSON string with one item per line. amount is the unit price in
        // cents, not the line total: 4.59 becomes 459 with quantity 2, and 2.50 becomes 250 with
        // quantity 1.
        val items = JSONObject(next.getStringExtra("productList")!!).getJSONArray("items")
        assertEquals("101,459,Refrigerante,2|102,250,Água,1", (0 until items.length()).joinToString("|") {
            val item = items.getJSONObject(it)
            "${item.getString("product_id")},${item.getInt("amount")},${item.getString("description")},${item.getInt("quantity")}"
        })
        // After handing over to payment, the screen finishes itself.
        assertTrue(activity.isFinishing)
    }

    // Pay with no items: the scanning hint, and no confirm.
    @Test
    fun payWithNoItemsShowsTheHint() {
        val activity = open()
        activity.findViewById<Button>(R.id.pagamentoCaixaButton).performClick()
        val dialog = latestDialog()
        assertTrue(dialog.findViewById<TextView>(R.id.dialogMessage).text.startsWith("Passe o código de barras"))
        // With nothing scanned there is nothing to confirm, so the confirm button is hidden.
        assertEquals(View.GONE, dialog.findViewById<Button>(R.id.btnConfirm).visibility)
    }

    // Cancel -> the dialog's cancel fades the screen, then MainActivity starts; "Continuar Compra" stays.
    @Test
    fun cancelLeavesForMainActivity() {
        val activity = open()
        val cancel = activity.findViewById<Button>(R.id.cancelarCaixaButton)
        cancel.performClick()
        // Confirm here keeps the purchase going: even after a second of idling, no screen has
        // started.
        latestDialog().findViewById<Button>(R.id.btnConfirm).performClick()
        // Idling for a second runs delayed main-looper work, so a late start would show up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(null, shadowOf(activity).nextStartedActivity)

        cancel.performClick()
        val dialog = latestDialog()
        // The dialog's cancel button is the one that leaves the screen; it dismisses the dialog at
        // once.
        dialog.findViewById<Button>(R.id.btnCancel).performClick()
        assertTrue(!dialog.isShowing)
        // MainActivity starts only after delayed work on the main looper, so the looper is
        // advanced past it first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity?.component?.className)
        assertTrue(activity.isFinishing)
    }

    // Rule: unit prices are floored to 2 decimals, then sent as whole cents.
    @Test
    fun amountsAreFlooredToCents() {
        val activity = open()
        // 4.599 gives 459, which shows flooring rather than rounding. 0.29 × 100 falls just under
        // 29 in double arithmetic, so a bare floor of that product would give 28, yet 29 is
        // expected. 13.797 is 3 × 4.599, and the quantity 3 is kept as is.
        val list = listOf(Product("1", "a", 3, 4.599, 13.797), Product("2", "b", 1, 1.13, 1.13), Product("3", "c", 1, 0.29, 0.29))
        val items = activity.convertProductListToJson(list).getJSONArray("items")
        assertEquals(listOf(459, 113, 29), (0 until items.length()).map { items.getJSONObject(it).getInt("amount") })
        assertEquals(3, items.getJSONObject(0).getInt("quantity"))
    }
}
