/*
 * Shows the start screen and styles it from configGuild colors, logo and background image. It
 * reports a tap on its home area to the host, which must implement OnInicioClickListener. Taps on
 * the support icon are counted in the shared clickCount and debounced on inicioHandler: each tap
 * restarts a 5-second wait, after which 5 or 7 taps launch one of two installed apps through
 * openMyApp and the count is reset. onDetach clears the listener, the pending action and the count
 * together.
 */
package br.com.selnetro.guildsmartpdv

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class FragmentInicio : Fragment() {
    /**
     * Set in onAttach and cleared in onDetach; the home tap calls it with a safe call, so a null
     * listener just skips the notification.
     */
    private var listener: OnInicioClickListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnInicioClickListener) {
            listener = context
        } else {
            // Attaching to a host that lacks the interface fails at once instead of leaving the
            // home tap without a receiver.
            throw RuntimeException("$context must implement OnInicioClickListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
        // A contagem do suporte termina com o fragment: a ação atrasada não roda sem contexto.
        inicioHandler.removeCallbacksAndMessages(null)
        // clickCount is top-level and shared, so it is reset here or the next instance would start
        // mid-sequence.
        clickCount = 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_inicio, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val btnHomeApp = view.findViewById<View>(R.id.homeapp)
        val btnContinuar = view.findViewById<TextView>(R.id.textViewText2)
        val versionTextField = view.findViewById<TextView>(R.id.textViewVersion)
        // Set before the try block, so the version still shows when the config colors fail to
        // parse.
        versionTextField.text = GlobalVariables.currentVersion;

        btnHomeApp.setOnClickListener {
            // Avisa a activity pelo OnInicioClickListener e remove este fragment
            listener?.OnInicioClickListener()
            requireActivity().supportFragmentManager.beginTransaction().remove(this).commit()
        }

        // Any exception here, such as Color.parseColor rejecting a color string, is only logged.
        // Styling done before the failing step stays applied, and the later steps, including the
        // support click handler and both images, are skipped.
        try {
            val textoCompleto = "Toque na tela para entrar na loja!"
            val spannableString = SpannableString(textoCompleto)

            // Aplicar cor personalizada para a primeira parte do texto
            Log.v("Foreground COLOR 1", configGuild.text1Color)
            val corPrimeiraParte = ForegroundColorSpan(Color.parseColor(configGuild.text1Color))
            // Offset 19 splits the fixed text after "Toque na tela para " (5+1+2+1+4+1+4+1 = 19
            // characters), so that part gets text1Color and "entrar na loja!" gets text2Color;
            // changing the text means changing both offsets.
            spannableString.setSpan(corPrimeiraParte, 0, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            // Aplicar cor personalizada para o resto do texto
            Log.v("Foreground COLOR 2", configGuild.text2Color)
            val corResto = ForegroundColorSpan(Color.parseColor(configGuild.text2Color))
            spannableString.setSpan(corResto, 19, textoCompleto.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            // Atualizar o texto no TextView
            btnContinuar.setText(spannableString)

            // Same view as btnHomeApp; it gets the background color now and the background image
            // once it loads.
            val areaHomeApp = view.findViewById<View>(R.id.homeapp)
            areaHomeApp.setBackgroundColor(Color.parseColor(configGuild.backgroundColor))
            val txtAtendimento = view.findViewById<TextView>(R.id.textViewText1)
            txtAtendimento.setTextColor(Color.parseColor(configGuild.text1Color))

            val txtLocalSelecionado = view.findViewById<TextView>(R.id.textViewText3)
            txtLocalSelecionado.setTextColor(Color.parseColor(configGuild.text1Color))

            val btnSuporte = view.findViewById<ImageView>(R.id.imageView2)
            val newColor = ColorStateList.valueOf(Color.parseColor(configGuild.text1Color))
            ImageViewCompat.setImageTintList(btnSuporte, newColor)

            btnSuporte.setOnClickListener {
                Log.v("CLICOU NO SUPORTE","CONTA CLIQUES")
                clickCount++
                Log.v("CLICOU NO SUPORTE","CONTA CLIQUES " + clickCount)

                // Reinicia o timer a cada clique
                inicioHandler.removeCallbacksAndMessages(null)
                // Runs only after 5000 ms without another tap. Example: five quick taps leave
                // clickCount at 5 and open the first package, and seven open the second; any other
                // count, such as 6, opens nothing. The count is reset in every case.
                inicioHandler.postDelayed({
                    // Realiza a ação após 5 segundos sem cliques adicionais
                    if(clickCount==5) {
                        // onDetach drops this action, so openMyApp's requireContext always has an
                        // attached fragment.
                        openMyApp("com.teamviewer.host.market")
                    } else if(clickCount==7) {
                        openMyApp("net.openvpn.openvpn")
                    }
                    clickCount = 0
                    Log.v("ZEROU NO SUPORTE","CONTA CLIQUES " + clickCount)
                }, clickTimeout)
            }

            val imageUrl = configGuild.logo
            val imageView = view.findViewById<ImageView>(R.id.imageView)
            Glide.with(this)
                .load(imageUrl)
                .into(imageView)

            val imageUrlBg = configGuild.backgroundImage
            Log.v("SETA BACKGROUND",imageUrlBg)
            Glide.with(this)
                .load(imageUrlBg)
                .into(object: CustomTarget<Drawable>() {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        // Seta o background apenas quando a imagem estiver carregada
                        areaHomeApp.background = resource
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })

        } catch(e: Exception){
            Log.v("SEM DEFINICOES Config FragmentInicio", e.message.toString())
        }
    }

    interface OnInicioClickListener {
        fun OnInicioClickListener()
    }

    /**
     * Launches another app only when it is installed and declares a launch intent; otherwise it
     * just logs. requireContext throws if the fragment is detached.
     */
    fun openMyApp(packageName: String) {
        Log.v("QUER ABRIR O APP",packageName)

        if (isAppInstalled(packageName)) {
            val launchIntent = requireContext().packageManager.getLaunchIntentForPackage(packageName)
            if (launchIntent != null) {
                startActivity(launchIntent)
            } else {
                Log.v("ABRE APP","NULO")
            }
        } else {
            Log.v("ABRE APP","NAO ESTA INSTALADO")
        }
    }

    private fun isAppInstalled(packageName: String): Boolean {
        return try {
            // getPackageInfo throws NameNotFoundException for an absent package, which is mapped
            // to false.
            requireContext().packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
