/*
 * Asks for a CPF, keeps only its digits and, once exactly 11 remain, opens RegisterPhoneActivity
 * with them in the "cpf" extra and closes itself.
 */
package br.com.selnetro.guildsmartpdv

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.EditText

import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity

import br.com.selnetro.guildsmartpdv.databinding.ActivityRegisterCpfBinding

/**
 * Top-level and shared across the package; it is set in onCreate, and reading it earlier throws
 * UninitializedPropertyAccessException.
 */
lateinit var textEditCPF: EditText

/**
 * Cadastro, passo 1: o cliente digita o CPF, que segue para a tela do telefone.
 */
class RegisterCPFActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An empty callback consumes the back press, so back never leaves this screen.
        onBackPressedDispatcher.addCallback(this) {
            // Ignorar o botão de voltar
        }
        val binding = ActivityRegisterCpfBinding.inflate(layoutInflater)
        setContentView(binding.root)

        textEditCPF = binding.editTextCPF
        binding.btConfirmCPF.setOnClickListener {
            // Dots, dashes and any other non-digits are dropped, so a formatted 14-character CPF
            // leaves 11 digits and passes.
            val cpf = textEditCPF.text.toString().filter { it.isDigit() }
            Log.v("CPF digitado", "${cpf.length} dígitos")
            if (cpf.length != 11) {
                binding.textViewText1.text = "Digite um CPF válido, com 11 números."
            } else {
                val intent = Intent(this, RegisterPhoneActivity::class.java)
                intent.putExtra("cpf", cpf)
                startActivity(intent)
                // Takes this screen off the back stack once the phone step is open.
                finish()
            }
        }
    }
}
