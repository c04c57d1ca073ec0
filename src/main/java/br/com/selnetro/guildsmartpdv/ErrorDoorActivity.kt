/*
 * Shows the "errorMsg" extra as a notice and ignores back. It returns to MainActivity either when
 * the capture view is tapped or when the "milliseconds" extra elapses. Both paths go through
 * voltarInicio, which cancels the pending timer before starting MainActivity, so a tap followed by
 * the timeout launches MainActivity only once. onDestroy also removes the timer.
 */
package br.com.selnetro.guildsmartpdv

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log

import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity

import br.com.selnetro.guildsmartpdv.databinding.ActivityErrorDoorBinding

/**
 * Tela de aviso: mostra "errorMsg" e volta para a MainActivity após "milliseconds" ou num toque.
 */
class ErrorDoorActivity : AppCompatActivity() {
    private val handler = Handler(Looper.getMainLooper())
    private val voltarRunnable = Runnable { voltarInicio() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onBackPressedDispatcher.addCallback(this) {
            // Ignorar o botão de voltar
        }
        val binding = ActivityErrorDoorBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val errorMsg = intent.getStringExtra("errorMsg")
        Log.v("ErrorDoor", errorMsg ?: "")
        binding.textViewText1.text = errorMsg
        binding.capture.setOnClickListener { voltarInicio() }
        // Without the extra the notice stays for 10000 ms; with an extra of 3000 it returns after
        // 3 s.
        handler.postDelayed(voltarRunnable, intent.getIntExtra("milliseconds", 10000).toLong())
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
