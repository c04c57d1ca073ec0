/*
 * Confirms the payment and returns to MainActivity either from the button or by itself after 10
 * seconds. One runnable on a file-level main-thread handler drives the timeout. voltarInicio
 * removes it before navigating, so a tap cannot cause a second return, and onDestroy removes it,
 * so a finished screen never starts MainActivity.
 */
@file:JvmName("PaymentSuccessActivityKt")

package br.com.selnetro.guildsmartpdv

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity

import br.com.selnetro.guildsmartpdv.databinding.ActivityPaymentSuccessBinding

private val handler = Handler(Looper.getMainLooper())

/**
 * Tela de pagamento aprovado: volta para a MainActivity no botão ou sozinha após 10 segundos.
 */
class PaymentSuccessActivity : AppCompatActivity() {
    private val voltarRunnable = Runnable { voltarInicio() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The empty callback consumes back presses, so only the button and the timeout leave the
        // screen.
        onBackPressedDispatcher.addCallback(this) {
            // Ignorar o botão de voltar
        }
        val binding = ActivityPaymentSuccessBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btComprarNovamente.setOnClickListener { voltarInicio() }
        handler.postDelayed(voltarRunnable, 10000)
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacks(voltarRunnable)
    }

    // Volta para a tela inicial.
    private fun voltarInicio() {
        handler.removeCallbacks(voltarRunnable)
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
}
