/*
 * Shows a fixed error screen, logs the "error_message" extra and swallows the back button. Three
 * seconds after onCreate it starts MainActivity and finishes. The restart is posted to the main
 * looper through the handler, and onDestroy removes it, so a destroyed screen never launches
 * MainActivity.
 */
package br.com.selnetro.guildsmartpdv

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log

import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity

import br.com.selnetro.guildsmartpdv.databinding.ActivityErrorBinding

/**
 * Tela de erro inesperado: registra "error_message" e reinicia a MainActivity após 3 segundos.
 */
class ErrorActivity : AppCompatActivity() {
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Kept in a field so postDelayed and removeCallbacks both refer to this same Runnable.
     */
    private val voltarRunnable = Runnable {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onBackPressedDispatcher.addCallback(this) {
            // Ignorar o botão de voltar
        }
        val binding = ActivityErrorBinding.inflate(layoutInflater)
        setContentView(binding.root)

        Log.v("ErrorActivity", intent.getStringExtra("error_message") ?: "")
        handler.postDelayed(voltarRunnable, 3000)
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacks(voltarRunnable)
    }
}
