/*
 * Waits for an order's payment. The order id and mode come from the intent, check-billing is
 * polled over OkHttp, and a "paid" status opens PaymentSuccessActivity. The loop runs on a
 * file-level main-thread handler: onResume posts the runnable, each reply posts tratarStatus back
 * to the main thread, and tratarStatus reposts after 3 seconds while the activity is resumed.
 * onPause and onDestroy remove the pending run, and cancelling sends cancel-billing and leaves at
 * once without waiting for the reply.
 */
@file:JvmName("PaymentMethodInfoActivityKt")

package br.com.selnetro.guildsmartpdv

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log

import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle

import br.com.selnetro.guildsmartpdv.databinding.ActivityPaymentMethodInfoBinding

import com.google.gson.Gson

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * Top-level and public, so one client is shared by every call in the package.
 */
val client = OkHttpClient()
var isPaid = false
private var checkStatusRunnable: Runnable? = null
private val handler = Handler(Looper.getMainLooper())

/**
 * Tela de espera do pagamento: consulta o servidor de integração a cada 3 segundos até o pedido
 * estar pago; o cancelamento cancela o pedido e volta para a MainActivity.
 */
class PaymentMethodInfoActivity : AppCompatActivity() {
    private var orderId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onBackPressedDispatcher.addCallback(this) {
            // Ignorar o botão de voltar
        }
        val binding = ActivityPaymentMethodInfoBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A missing extra becomes an empty string, which is still sent as order_id.
        orderId = intent.getStringExtra("order_id") ?: ""
        val mode = intent.getStringExtra("mode") ?: ""
        Log.v("Aguardando pagamento", "order_id: $orderId mode: $mode")
        // Unknown modes are shown as the raw value.
        binding.txMetodoDePagamento.text = when (mode) {
            "pix" -> "Pix"
            "credit" -> "Cartão de Crédito"
            "debit" -> "Cartão de Débito"
            "wallet" -> "Carteira Guild"
            else -> mode
        }
        binding.btSelectCancelar.setOnClickListener {
            // The request is enqueued and the screen leaves right away; its callbacks only log, on
            // an OkHttp worker thread.
            client.newCall(billingRequest("/self-checkout/cancel-billing")).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    Log.e("Error cancel-billing", e.message.toString())
                }

                override fun onResponse(call: Call, response: Response) {
                    response.use { Log.v("Response cancel-billing", it.body.string()) }
                }
            })
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }

        isPaid = false
        checkStatusRunnable = Runnable { checkBilling() }
    }

    override fun onResume() {
        super.onResume()
        // Posting without delay makes the first check run on every resume.
        checkStatusRunnable?.let { handler.post(it) }
    }

    override fun onPause() {
        super.onPause()
        // Only the waiting run is removed. A request already in flight still returns, but
        // tratarStatus then drops it, so the loop stays stopped until the next resume.
        checkStatusRunnable?.let { handler.removeCallbacks(it) }
    }

    override fun onDestroy() {
        super.onDestroy()
        checkStatusRunnable?.let { handler.removeCallbacks(it) }
    }

    // Monta a chamada ao servidor de integração para este pedido (mesmo formulário do cancel-billing).
    private fun billingRequest(route: String): Request {
        val formBody = FormBody.Builder()
            .add("api_password", configGuild.tokenIntegracao)
            .add("order_id", orderId)
            .add("cashier", configGuild.cashier)
            .build()
        return Request.Builder()
            .url(configGuild.urlIntegracao + route)
            .post(formBody)
            .build()
    }

    // Consulta se o pedido já foi pago.
    private fun checkBilling() {
        client.newCall(billingRequest("/self-checkout/check-billing")).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Log.e("Error check-billing", e.message.toString())
                // A network failure counts as not paid, so the check is retried after 3 seconds.
                handler.post { tratarStatus(null) }
            }

            override fun onResponse(call: Call, response: Response) {
                val status = try {
                    // An empty or unreadable body, a missing status field or a parse error all
                    // give null, which also leads to a retry.
                    response.use { Gson().fromJson(it.body.string(), CheckBillingResponse::class.java)?.status }
                } catch (e: Exception) {
                    Log.e("Error check-billing", e.message.toString())
                    null
                }
                Log.v("Status do pagamento", status.toString())
                handler.post { tratarStatus(status) }
            }
        })
    }

    // Pago: tela de sucesso. Senão consulta de novo em 3 segundos, enquanto esta tela estiver ativa.
    private fun tratarStatus(status: String?) {
        // Late replies after pause or destroy must neither navigate nor restart the loop.
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) return
        if (status == "paid") {
            isPaid = true
            startActivity(Intent(this, PaymentSuccessActivity::class.java))
            finish()
        } else {
            checkStatusRunnable?.let { handler.postDelayed(it, 3000) }
        }
    }

    data class CheckBillingResponse(
        val status: String? = null
    )
}
