/*
 * Runs the checkout screen of a point of sale: a scanned barcode typed into caixaProduct is looked
 * up over HTTP, and the result is added to productList or raises the quantity of a matching item.
 * productList is the same list handed to ProductAdapter, so each change here is followed by an
 * adapter notify call and updateTotals, which redraws the quantity and price totals and empties
 * and refocuses the input. The pay button opens a summary dialog whose confirm serializes the cart
 * to JSON and passes it, with the customer extras received from the launching intent, to
 * PaymentSelectActivity. The cancel button opens a dialog that returns to MainActivity.
 */
package br.com.selnetro.guildsmartpdv

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.activity.addCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.squareup.moshi.Moshi
import java.math.BigDecimal
import java.math.RoundingMode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject

class PdvListProducts : AppCompatActivity(), ProductAdapter.OnItemClickListener {

    private lateinit var recyclerView: RecyclerView
    private lateinit var totalQuantity: TextView
    private lateinit var totalPrice: TextView
    lateinit var adapter: ProductAdapter
    /**
     * The adapter gets this very list in onCreate, so any add, remove or quantity change must be
     * followed by a notify call on the adapter or the rows go stale.
     */
    val productList = mutableListOf<Product>()
    lateinit var caixaProduct: EditText

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Back navigation is swallowed on this screen
        onBackPressedDispatcher.addCallback(this) { }
        setContentView(R.layout.activity_pdv_list_products)

        val customerName = intent.getStringExtra("customer_name")
        val customerCpf = intent.getStringExtra("customer_cpf")
        enterImmersiveMode()

        recyclerView = findViewById(R.id.recyclerView)
        // Returning false leaves the touch unconsumed, so the list still scrolls while immersive
        // mode is reapplied on each touch.
        recyclerView.setOnTouchListener { _, _ ->
            enterImmersiveMode()
            false
        }
        totalQuantity = findViewById(R.id.totalQuantity)
        totalPrice = findViewById(R.id.totalPrice)
        caixaProduct = findViewById(R.id.caixaProduct)
        val caixaUserName = findViewById<TextView>(R.id.caixaUserName)
        Log.v("CLIENTE", "NOME: $customerName CPF: $customerCpf")
        caixaUserName.text = customerName
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = ProductAdapter(productList, caixaProduct, this) { product -> removeProduct(product) }

        recyclerView.adapter = adapter
        recyclerView.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
        // With an empty list this shows 0 and "0.00", because BigDecimal(0.0).setScale(2) prints
        // two decimals.
        updateTotals()
        adapter.notifyDataSetChanged()
        caixaProduct.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // A code of 13 or more characters starts a lookup at once. texto is captured before
            // the field is cleared, so the coroutine still gets the full code. The clear fires
            // this watcher again with length 0, which is below the threshold, so it does not loop.
            override fun afterTextChanged(s: Editable?) {
                val texto = s.toString()
                val tamanhoTexto: Int = texto.length
                if (tamanhoTexto >= 13) {
                    CoroutineScope(Dispatchers.Main).launch {
                        getProduct(texto)
                    }

                    caixaProduct.text.clear()
                    caixaProduct.setText("")
                }
            }
        })
        val buttonPagamentoCaixa: Button = findViewById(R.id.pagamentoCaixaButton)
        // Consuming Enter-down stops a stray Enter from activating the button, so the payment
        // dialog opens only on a real click.
        buttonPagamentoCaixa.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                true
            } else {
                false
            }
        }
        buttonPagamentoCaixa.setOnClickListener {
            Log.v("CLICK pagamentoCaixaButton", "true")
            showConfirmationDialog()
        }
        val buttonCancelarCaixa: Button = findViewById(R.id.cancelarCaixaButton)
        buttonCancelarCaixa.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                true
            } else {
                false
            }
        }
        buttonCancelarCaixa.setOnClickListener {
            Log.v("CLICK cancelarCaixaButton", "true")
            showConfirmationCancelDialog()
        }
        hideKeyboard()
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Enter-down is consumed for the whole window and never reaches the views. Whatever is in
        // the field is looked up, then the field is emptied and refocused. If the watcher already
        // cleared a 13-character code, the text is empty and getProduct returns at once on its
        // length check.
        if (event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER) {
            Log.d("ROLOU ENTER", "Enter key pressed")
            CoroutineScope(Dispatchers.Main).launch {
                getProduct(caixaProduct.text.toString())
                caixaProduct.setText("")
                caixaProduct.requestFocus()
                hideKeyboard()
            }
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * In this dialog btnCancel is the button that really cancels the purchase, and btnConfirm,
     * relabeled "Continuar Compra", only closes the dialog and keeps the cart.
     */
    private fun showConfirmationCancelDialog() {
        val inflater = this@PdvListProducts.layoutInflater
        val dialogView = inflater.inflate(R.layout.dialog_confirma_pdv_list, null)

        val dialogTitle = dialogView.findViewById<TextView>(R.id.dialogTitle)
        val dialogMessage = dialogView.findViewById<TextView>(R.id.dialogMessage)
        dialogTitle.text = "Confirmação"
        dialogMessage.text = "Tem certeza de que deseja cancelar essa compra?"

        val btnCancel = dialogView.findViewById<Button>(R.id.btnCancel)
        btnCancel.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                true
            } else {
                false
            }
        }

        val btnConfirm = dialogView.findViewById<Button>(R.id.btnConfirm)
        btnConfirm.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                true
            } else {
                false
            }
        }

        btnConfirm.text = "Continuar Compra"

        val dialog = AlertDialog.Builder(this)
            .setView(dialogView)
            .create()

        btnCancel.setOnClickListener {
            val rootView = findViewById<View>(android.R.id.content)
            // The dialog is dismissed at once, while the screen fades to half opacity over 300 ms.
            // Only when the fade ends is MainActivity started and this activity finished, and the
            // cart is dropped with it.
            rootView.animate().alpha(0.5f).setDuration(300).withEndAction {
                val intent = Intent(this, MainActivity::class.java)
                startActivity(intent)
                finish()
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            }.start()
            dialog.dismiss()
        }

        btnConfirm.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }
    private fun showConfirmationDialog() {
        val inflater = this@PdvListProducts.layoutInflater
        val dialogView = inflater.inflate(R.layout.dialog_confirma_pdv_list, null)
        // The count is the sum of quantities, not of rows: two rows with quantities 2 and 1 give
        // "Você está levando 3 itens", while a total of exactly 1 uses "item".
        val qtdFinal = productList.sumOf { it.quantity }
        val qtdItens = if (qtdFinal > 1) { "itens" } else { "item" }
        val dialogTitle = dialogView.findViewById<TextView>(R.id.dialogTitle)
        val dialogMessage = dialogView.findViewById<TextView>(R.id.dialogMessage)
        dialogMessage.text = "Você está levando "+qtdFinal+" "+qtdItens

        val btnCancel = dialogView.findViewById<Button>(R.id.btnCancel)
        btnCancel.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                true
            } else {
                false
            }
        }

        val btnConfirm = dialogView.findViewById<Button>(R.id.btnConfirm)
        btnConfirm.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                true
            } else {
                false
            }
        }

        // An empty cart swaps the message for a scanning hint and hides confirm, so payment cannot
        // start with zero items.
        if (qtdFinal < 1) {
            dialogMessage.text = "Passe o código de barras dos produtos no scanner abaixo da maquininha para registrar sua compra!"
            btnConfirm.visibility = View.GONE
        } else {
            btnConfirm.visibility = View.VISIBLE
        }

        val dialog = AlertDialog.Builder(this)
            .setView(dialogView)
            .create()

        btnCancel.setOnClickListener {
            dialog.dismiss()
        }
        btnConfirm.setOnClickListener {
            IrParaPagamento()
            dialog.dismiss()
        }
        dialog.show()
    }
    private fun IrParaPagamento() {
        val customerName = intent.getStringExtra("customer_name")
        val customerCpf = intent.getStringExtra("customer_cpf")
        // The extras are passed as strings. totalPagar is the exact quantity × unitPrice sum
        // rounded half-even to two decimals, e.g. 2 × 3.5 + 1 × 1.25 = 8.25 gives "8.25".
        val totalItens = productList.sumOf { it.quantity }
        val totalPagar = productList.sumOf { it.quantity  * it.unitPrice }
        val formattedTotalPrice = BigDecimal(totalPagar).setScale(2, RoundingMode.HALF_EVEN).toString()
        val intent = Intent(this, PaymentSelectActivity::class.java)
        intent.putExtra("customer_name", customerName.toString())
        intent.putExtra("customer_cpf", customerCpf.toString())
        intent.putExtra("totalItens", totalItens.toString())
        intent.putExtra("totalPagar", formattedTotalPrice)
        // Each item's amount in this JSON is derived per unit, separately from totalPagar above,
        // so the two figures come from different roundings.
        intent.putExtra("productList", convertProductListToJson(productList).toString())
        startActivity(intent)
        // finish removes this screen from the back stack, so the payment screen cannot return to
        // this cart.
        finish()
    }
    fun convertProductListToJson(productList: List<Product>): JSONObject {
        val itemsArray = JSONArray()
        Log.v("convertProductListToJson","INICIAR")
        productList.forEach { product ->
            val itemObject = JSONObject()
            // The unit price is floored to cents and then turned into integer cents: 4.999 floors
            // to 4.99, and Math.round(100 × 4.99) gives 499. Rounding after the multiply absorbs
            // binary error such as 498.99999. The amount is per unit and quantity is sent on its
            // own.
            val flooredUnitPrice = BigDecimal.valueOf(product.unitPrice).setScale(2, RoundingMode.FLOOR).toDouble()
            val valuePrice:Int = Math.round(100 * flooredUnitPrice).toInt()
            Log.v("PRODUTO ADD CONVERT", "id: $product.id  Valor: $valuePrice  Descri: $product.name Qtd: $product.quantity")
            Log.v("Valor antes Convert", "$valuePrice")
            itemObject.put("product_id", product.id)
            itemObject.put("amount", valuePrice)
            itemObject.put("description", product.name)
            itemObject.put("quantity", product.quantity)
            itemsArray.put(itemObject)
        }
        val resultJson = JSONObject()
        resultJson.put("items", itemsArray)
        return resultJson
    }
    fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The field's window token is used, so this works only after caixaProduct is bound in
        // onCreate.
        imm.hideSoftInputFromWindow(caixaProduct.windowToken, 0)
    }

    private fun removeProduct(product: Product) {
        Log.v("REMOVE ITEM","REMOVER!")
        // This removes the whole row, whatever its quantity, and then redraws the entire list.
        productList.remove(product)
        updateTotals()
        recyclerView.adapter?.notifyDataSetChanged()
    }

    /**
     * This also serves as the listener callback the adapter receives as this. Besides recomputing
     * both totals, it empties and refocuses the input so the next scan goes there.
     */
    override fun updateTotals() {
        val totalQuantityValue = productList.sumOf { it.quantity }
        val totalPriceValue = productList.sumOf { it.quantity * it.unitPrice }
        totalQuantity.text = totalQuantityValue.toString()
        val formattedTotalPrice = BigDecimal(totalPriceValue).setScale(2, RoundingMode.HALF_EVEN).toString()
        totalPrice.text = formattedTotalPrice
        caixaProduct.setText("")
        caixaProduct.text.clear()
        caixaProduct.requestFocus()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Immersive mode is reapplied whenever the window regains focus, for example after a
        // dialog closes.
        if (hasFocus) {
            enterImmersiveMode()
        }
        hideKeyboard()
    }

    private suspend fun getProduct(cod: String) {
        Log.v("PEGA PRODUTO","$cod = " + cod.length)
        hideKeyboard()
        // Codes shorter than two characters, including the empty text left after a clear, skip the
        // network and only refocus the field.
        if (cod.length < 2){
            caixaProduct.requestFocus()
            return
        }
        // The blocking execute runs on the IO dispatcher. Each list or view change goes back to
        // Main through a nested withContext.
        withContext(Dispatchers.IO) {
            val okHttpClient = OkHttpClient()
            val route = "gtin/$cod"
            val request = Request.Builder()
                .url(BASE_URL_PDV + route)
                .header("Authorization", "Bearer $PDV_LIST_PRODUCTS_TOKEN")
                .build()

            try {
                val response = okHttpClient.newCall(request).execute()

                if (response.isSuccessful) {
                    // Parse the response body
                    val moshi = Moshi.Builder().build()
                    val jsonAdapter = moshi.adapter(ProductResponse::class.java)
                    val responseBody = response.body.string()
                    Log.v("RESULTADO", responseBody)
                    val productResponse = jsonAdapter.fromJson(responseBody)
                    response.body.close()
                    Log.v("TRY", productResponse.toString())

                    if (productResponse != null) {
                        Log.v("productResponse", "SUCCESS = " + productResponse.success)
                        // Only success == 1 adds a product. Any other value, a null parse, a
                        // non-2xx status or an exception just returns focus to the input with
                        // nothing added.
                        if (productResponse.success == 1) {
                            // A new line always starts at quantity 1, with price and unitPrice
                            // both parsed from the response's string price. A missing id becomes
                            // the empty string, and a missing price becomes 0.0.
                            val newProduct = Product(
                                id = productResponse.product?.id?: "",
                                quantity = 1,
                                name = productResponse.product?.name?:"Item sem nome",
                                price = productResponse.product?.price?.toDouble()?:0.0,
                                unitPrice = productResponse.product?.price?.toDouble()?:0.0
                            )
                            withContext(Dispatchers.Main){
                                addOrUpdateProduct(productList, newProduct)
                            }
                        }
                        else {
                            withContext(Dispatchers.Main) { caixaProduct.requestFocus() }
                        }
                    }
                    else {
                        Log.e("ERROR", "Error = " + response.code)
                        withContext(Dispatchers.Main) { caixaProduct.requestFocus() }
                        return@withContext
                    }
                } else {
                    withContext(Dispatchers.Main) { caixaProduct.requestFocus() }
                    Log.e("ERROR", "NOT SUCCESS = " + response.code)
                    response.close()
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) { caixaProduct.requestFocus() }
                Log.e("Request", "An error occurred: ${e.message}")
            }
        }
    }

    data class ProductResponse(
        val success: Int? = null,
        val product: ProductDetail
    )

    data class ProductDetail(
        val id: String? = null,
        val code: String? = null,
        val name: String? = null,
        val price: String? = null
    )
    /**
     * Items are matched by id alone, so scanning the same code again raises the quantity and does
     * not add a row. Products that all came back without an id share the empty id and merge into
     * one line.
     */
    fun addOrUpdateProduct(productList: MutableList<Product>, newProduct: Product) {
        val existingProduct = productList.find { it.id == newProduct.id }
        if (existingProduct != null) {
            Log.v("Encontrei o ID vou somar",newProduct.id)
            existingProduct.quantity += 1
            // The line price is recomputed from the unit price, not accumulated: a third scan at
            // 2.5 gives 3 × 2.5 = 7.5, formatted as "7.50" and stored as 7.5.
            val newPrice = existingProduct.quantity * existingProduct.unitPrice
            val formattedTotalPrice = BigDecimal(newPrice).setScale(2, RoundingMode.HALF_EVEN).toString()
            existingProduct.price = formattedTotalPrice.toDouble()
            // Only the changed or inserted row is notified, and updateTotals then refreshes the
            // totals and the input field.
            adapter.notifyItemChanged(productList.indexOf(existingProduct))
        } else {
            Log.v("Não encontrei o ID vou adicionar",newProduct.id)
            productList.add(newProduct)
            adapter.notifyItemInserted(productList.size - 1)
        }
        updateTotals()
    }

    private fun enterImmersiveMode() {
        // These flags hide both the status and navigation bars. The sticky flag lets a swipe
        // reveal them only for a moment, and onCreate, list touches and focus changes set them
        // again.
        window.decorView.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                )
    }


}
