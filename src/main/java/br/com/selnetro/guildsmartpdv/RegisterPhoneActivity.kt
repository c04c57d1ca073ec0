/*
 * Collects a phone number and posts it as JSON, together with the CPF from the previous screen,
 * the device's ANDROID_ID and the selfie file name and path, to GlobalVariables.baseURL plus
 * "api/door/register". The request runs on the IO dispatcher while a progress bar shows, and the
 * reply is parsed with Gson into MainActivity.PhotoResponse. On status "success" with a customer
 * it hands that customer to abrirListaDoCliente and closes; otherwise it shows the server's
 * description or a fallback message.
 */
package br.com.selnetro.guildsmartpdv

import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.EditText

import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity

import br.com.selnetro.guildsmartpdv.databinding.ActivityRegisterPhoneBinding

import com.google.gson.Gson

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject

/**
 * filename and pathSelfie must be assigned before registrar runs; an unset one throws inside its
 * try and ends as the fallback error message.
 */
lateinit var pathSelfie :String
lateinit var textEditPhone : EditText
lateinit var filename: String

/**
 * Cadastro, passo 2: o cliente digita o telefone e o cadastro (CPF, telefone e selfie) vai ao painel.
 */
class RegisterPhoneActivity : AppCompatActivity() {
    private lateinit var binding: ActivityRegisterPhoneBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onBackPressedDispatcher.addCallback(this) {
            // Ignorar o botão de voltar
        }
        binding = ActivityRegisterPhoneBinding.inflate(layoutInflater)
        setContentView(binding.root)

        textEditPhone = binding.editTextPhone
        // A missing extra becomes an empty CPF, which is sent as is.
        val cpf = intent.getStringExtra("cpf") ?: ""
        binding.btConfirmaPhone.setOnClickListener {
            val phone = textEditPhone.text.toString().trim()
            // Only a blank entry is rejected; no length or format check is made.
            if (phone.isEmpty()) {
                binding.textViewText1.text = "Digite seu telefone com DDD."
            } else {
                binding.progressBar.visibility = View.VISIBLE
                CoroutineScope(Dispatchers.Main).launch {
                    registrar(cpf, phone)
                }
            }
        }
    }

    // Envia o cadastro ao painel; com sucesso abre a lista de produtos do cliente.
    private suspend fun registrar(cpf: String, phone: String) {
        // Any exception, whether from the network, from parsing or from an unset top-level field,
        // is logged and yields null, which the code below treats as failure.
        val registerResponse = withContext(Dispatchers.IO) {
            try {
                val client = OkHttpClient()
                val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
                val body = JSONObject()
                    .put("mac_address", Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID))
                    .put("cpf", cpf)
                    .put("phone", phone)
                    .put("filename", filename)
                    .put("path_selfie", pathSelfie)
                    .toString().toRequestBody(mediaType)
                val request = Request.Builder()
                    .url(GlobalVariables.baseURL + "api/door/register")
                    .post(body)
                    .build()
                // use closes the response; the body is parsed whatever the HTTP status, so an
                // error reply counts only through its status field.
                client.newCall(request).execute().use { response ->
                    Gson().fromJson(response.body.string(), MainActivity.PhotoResponse::class.java)
                }
            } catch (e: Exception) {
                Log.e("Register Error", e.message ?: "Erro desconhecido")
                null
            }
        }
        // This runs back on the main thread after withContext, so the views can be updated here.
        binding.progressBar.visibility = View.GONE
        val customer: MainActivity.PhotoCustomerResponse? = registerResponse?.customer
        Log.v("Register status", registerResponse?.status.toString())
        if (registerResponse?.status == "success" && customer != null) {
            abrirListaDoCliente(this, customer)
            finish()
        } else {
            binding.textViewText1.text = registerResponse?.description ?: "Não foi possível concluir o cadastro. Tente novamente."
        }
    }
}
