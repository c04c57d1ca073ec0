/*
 * Lets a customer pick a payment type and turns that choice into an order on the integration
 * server. On creation it reads the customer from the intent, wires four payment buttons and a
 * cancel button, asks the server in the background for the wallet balance, and starts a one-minute
 * timer that returns to MainActivity. Each payment button calls getPayment with its own mode
 * string. getPayment posts a JSON order built by buildOrderBody off the main thread, then passes
 * the parsed reply to handleOrderResponse on the main thread, which opens
 * PaymentMethodInfoActivity or shows an error in titView.
 */
package br.com.selnetro.guildsmartpdv

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

class PaymentSelectActivity : AppCompatActivity() {

    /**
     * Bound to the main looper, so the delayed runnable below runs on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Posted with a one-minute delay at the end of onCreate and removed in onPause and onDestroy.
     * If it fires first, the screen goes back to MainActivity.
     */
    private val runnable = Runnable {
        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //Obtem os dados do cliente via parametros da intent
        customer_name = intent.getStringExtra("customer_name").toString()
        customer_cpf = intent.getStringExtra("customer_cpf").toString()

        setContentView(R.layout.activity_payment_select)

        //cria os botoes de acao de pagamento
        val btPayPix = findViewById<Button>(R.id.btPayPix)
        // Consumes only the Enter key-down event. Every other key or action returns false and
        // falls through to the button's default handling. Every button below repeats this pattern.
        btPayPix.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                true
            } else false
        }
        btPayPix.setOnClickListener {
            // Each click starts a new main-thread coroutine. getPayment moves the blocking network
            // call to the IO dispatcher, so the UI is not blocked.
            CoroutineScope(Dispatchers.Main).launch {
                payPix()
            }
        }

        val btPayCredit = findViewById<Button>(R.id.btPayCredit)
        btPayCredit.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                true
            } else false
        }
        btPayCredit.setOnClickListener {
            CoroutineScope(Dispatchers.Main).launch {
                payCredit()
            }
        }

        val btPayDebit = findViewById<Button>(R.id.btPayDebit)
        btPayDebit.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                true
            } else false
        }
        btPayDebit.setOnClickListener {
            CoroutineScope(Dispatchers.Main).launch {
                payDebit()
            }
        }

        val btPayGuild = findViewById<Button>(R.id.btPayGuild)
        btPayGuild.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                true
            } else false
        }
        btPayGuild.setOnClickListener {
            CoroutineScope(Dispatchers.Main).launch {
                // Sends mode "wallet". getGuildWallet makes this button visible when it finds a
                // positive balance.
                payGuild()
            }
        }

        val btSelectCancelar = findViewById<Button>(R.id.btSelectCancelar)
        btSelectCancelar.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                true
            } else false
        }
        btSelectCancelar.setOnClickListener {
                // Cancel returns to MainActivity without contacting the server.
                val intent = Intent(this@PaymentSelectActivity, MainActivity::class.java)
                startActivity(intent)
        }

        //Registra o callback do botao voltar, desativado
        onBackPressedDispatcher.addCallback(this, false) {
        }

        //Verifica se o cliente possui saldo na carteira
        CoroutineScope(Dispatchers.Main).launch {
            // Runs alongside user input, so the payment buttons already work before the balance
            // arrives.
            getGuildWallet()
        }

        handler.postDelayed(runnable, 60000) // 60000ms = 1 minuto

    }

    override fun onPause() {
        super.onPause()

        // Because the runnable is removed here, leaving this screen, for example to open the
        // payment info screen, stops the one-minute return.
        handler.removeCallbacks(runnable) // Cancela o runnable quando a atividade é pausada
    }

    override fun onDestroy() {
        super.onDestroy()

        handler.removeCallbacks(runnable) // Cancela o runnable quando a atividade é destruída
    }

    /**
     * Checa se o usuario tem saldo na carteira da guild
     */
    private suspend fun getGuildWallet()
    {
        Log.v("Chegou Walet", "getPayment")
        // The blocking execute call runs on the IO dispatcher. The CPF sent comes from
        // configGuild, not from the intent extra read in onCreate.
        withContext(Dispatchers.IO) {
            val client = OkHttpClient()

            val formBody: RequestBody = FormBody.Builder()
                //informa os parametros para a api
                .add("api_password", configGuild.tokenIntegracao)
                .add("cpf", configGuild.customer_cpf)
                .build()

            // Cria o post request
            val request = Request.Builder()
                .url(configGuild.urlIntegracao + "/api/json/wallet-guild-by-cpf")
                .post(formBody)
                .build()

            Log.v("BODY ENVIADO", "OK")

            val response: Response = try {
                client.newCall(request).execute()
            } catch (e: IOException) {
                // Sem rede ou sem servidor a tela fica sem saldo, como numa consulta sem sucesso.
                Log.e("Error wallet", e.message.toString())
                return@withContext
            }
            // use closes the response even if reading or parsing the body throws.
            response.use { response ->

                val bodyResponse = response.body?.string()
                Log.v("BODY PAGAMENTO", bodyResponse.toString())

                // Both fields are mapped as strings, so success is compared with the text "1".
                val createWalletResponse = Gson().fromJson(bodyResponse, createWalletResponse::class.java)

                //retornos do servidor
                withContext(Dispatchers.Main) {
                    //verifica se a consulta da carteira teve sucesso (um corpo vazio é lido como null)
                    if(createWalletResponse?.success == "1")
                    {
                        // A saldo of "12.5" becomes 12.5f, which shows the button and sets the
                        // text to "Seu saldo é: 12.5".
                        val saldo = createWalletResponse.saldo?.toFloat()
                        val btSaldoInt = findViewById<Button>(R.id.btPayGuild)
                        val txSaldoWallet = findViewById<TextView>(R.id.txSaldoWallet)

                        // When saldo is null or not above zero, the button and text keep the
                        // visibility they already have, but the text below is still set.
                        if(saldo != null && saldo > 0) {
                            btSaldoInt.visibility = View.VISIBLE
                            txSaldoWallet.visibility = View.VISIBLE
                        }

                        txSaldoWallet.text = "Seu saldo é: " + saldo
                        Log.v("SALDO NA CARTEIRA?!", "SALDO #" + saldo.toString())
                    }
                }
            }
        }
    }

    // Cada botão cria o pedido com o seu tipo de pagamento.
    suspend fun payPix() = getPayment("pix")
    suspend fun payCredit() = getPayment("credit")
    suspend fun payDebit() = getPayment("debit")
    /**
     * The guild wallet button maps to mode "wallet".
     */
    suspend fun payGuild() = getPayment("wallet")

    /**
     * Pedido criado: abre a tela de espera do pagamento. Senão avisa o cliente e fica nesta tela.
     */
    fun handleOrderResponse(createOrderResponse: createOrderResponse, productList: String?, activity: PaymentSelectActivity, mode: String) {
        Log.v("handleOrderResponse", "status: ${createOrderResponse.status} order_id: ${createOrderResponse.order_id}")
        // Both checks must pass. A default-constructed response, with status null, falls to the
        // error message.
        if (createOrderResponse.status == true && !createOrderResponse.order_id.isNullOrEmpty()) {
            val intent = Intent(activity, PaymentMethodInfoActivity::class.java)
            intent.putExtra("order_id", createOrderResponse.order_id)
            intent.putExtra("mode", mode)
            intent.putExtra("customer_name", customer_name)
            intent.putExtra("customer_cpf", customer_cpf)
            activity.startActivity(intent)
        } else {
            activity.findViewById<TextView>(R.id.titView).text = "Não foi possível criar o pedido. Tente novamente."
        }
    }

    /**
     * cria o pedido de pagamento
     *
     * @return nada mas inicia o pagamento
     */
    suspend fun getPayment(mode: String) {
        Log.v("Chegou getPayment", "getPayment")
        withContext(Dispatchers.IO) {
            val client = OkHttpClient()
            val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
            //Obtem a productList, e trata a string para remover o primeiro e o ultimo caractere
            var productList = intent.getStringExtra("productList")
            // Drops the outer characters so the list can be merged as entries. For example,
            // {"items":[1]} becomes "items":[1], and buildOrderBody wraps it in braces again.
            productList = productList?.substring(1, productList.length - 1)

            if(productList !=null) {
                Log.v("Chegou productList", productList)
            }else{
                Log.v("NEM Chegou productList", "nada")
            }

            //cria o corpo da chamada e já converte para o requestBody
            val body = buildOrderBody(configGuild.tokenIntegracao, mode, productList).toString().toRequestBody(mediaType)
            // A second copy with the token replaced by "***", built only for the log line below.
            val bodyTxt = buildOrderBody("***", mode, productList).toString()

            // Cria o post request
            val request = Request.Builder()
                .url(configGuild.urlIntegracao + "/self-checkout/create-order")
                .post(body)
                .build()

            Log.v("BODY ENVIADO", body.toString())
            Log.v("BODY ENVIADO TXT", bodyTxt)

            // Sem rede, sem servidor ou com corpo vazio o pedido não foi criado e o cliente é avisado.
            val response: Response? = try {
                client.newCall(request).execute()
            } catch (e: IOException) {
                Log.e("Error create-order", e.message.toString())
                null
            }
            // Kotlin's use accepts a null receiver, so the IOException path still reaches parsing
            // with bodyResponse set to null.
            response.use { response ->

                val bodyResponse = response?.body?.string()
                Log.v("BODY PAGAMENTO", bodyResponse.toString())

                // fromJson returns null for a null or empty body. The empty response object then
                // makes handleOrderResponse report failure instead of crashing.
                val createOrderResponse = Gson().fromJson(bodyResponse, createOrderResponse::class.java) ?: createOrderResponse()

                //retornos do servidor
                withContext(Dispatchers.Main) {
                    // Switches back to the main thread because handleOrderResponse touches views
                    // and starts activities.
                    handleOrderResponse(createOrderResponse, productList, this@PaymentSelectActivity, mode)
                }
            }
        }
    }
    /**
     * Builds the order JSON from the token, the customer_cpf value, the mode and a fixed device
     * serial. It then merges in the product entries. Called twice per order, once with the real
     * token and once with "***" for logging.
     */
    private fun buildOrderBody(token: String, mode: String, productList: String?): JsonObject {
        val json = JsonObject()
        json.addProperty("token", token)
        json.addProperty("customer_cpf", customer_cpf)
        json.addProperty("payment_setup_type", mode)
        // A fixed literal sent with every order.
        json.addProperty("devices_serial_number", "6K869166")
        if (productList != null) {
            // Restores the braces stripped in getPayment so the entries parse as one JSON object.
            val products = Gson().fromJson("{$productList}", JsonObject::class.java)
            products?.entrySet()?.forEach { (key, value) ->
                if (!json.has(key)) {
                    json.add(key, value)
                }
            }
        }
        return json
    }

    /**
     * Parsed by Gson from the create-order reply. Both fields default to null, so a missing key or
     * empty reply reads as failure.
     */
    data class createOrderResponse(
        val status: Boolean? = null,
        val order_id: String? = null

    )

    /**
     * Parsed from the wallet reply. saldo is kept as text and converted to a float only after
     * success is "1".
     */
    data class createWalletResponse(
        val success: String? = null,
        val saldo: String? = null
    )

}
