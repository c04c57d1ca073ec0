/*
 * Runs a self-service kiosk screen that checks connectivity, loads a cached or server-provided
 * device configuration, captures one camera frame of the customer and sends it to the server to
 * route them to a product list or a CPF registration. onCreate starts getConfig and
 * monitorConfigBlock side by side on background coroutines; they share the checkConfigStatus,
 * noLicensed and falhaCss flags, and the monitor polls them for up to 15 seconds before choosing
 * goInit or an error screen. goInit, get_permissions and iniciaTudo prepare the camera surface and
 * the start fragment, whose click callback arms a five-second countdown that ends in
 * capturarAgora. The next preview frame is then turned into a Base64 JPEG and passed through
 * lerToken and lerPhotoBlock. A keep-alive request repeats every minute on the main handler, and
 * an optional update check downloads and installs a newer APK.
 */
package br.com.selnetro.guildsmartpdv

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlarmManager
import android.app.DownloadManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.YuvImage
import android.hardware.Camera
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Environment
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.provider.Settings
import android.util.Base64
import android.util.Log
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.Toast

import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.net.toUri
import androidx.core.view.ViewCompat

import com.google.gson.Gson

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

import org.json.JSONObject

/**
 * Acts as the surface callback for the camera preview and as the start fragment's click listener.
 * Most of its network work runs on background threads, but results that touch views or start
 * activities are posted back with runOnUiThread.
 */
class MainActivity : AppCompatActivity(), SurfaceHolder.Callback, FragmentInicio.OnInicioClickListener {
    // Instância da câmera aberta.
    private var camera: Camera? = null
    /**
     * Set to true by capturarAgora and read by the preview callback, which resets it on the first
     * frame it sees. Each true value therefore yields at most one photo.
     */
    private var isTakePic = false
    /**
     * Set by getConfig when the token response is not a success; monitorConfigBlock turns it into
     * the license error screen.
     */
    var noLicensed = false
    /**
     * Counts taps on the capture button once the start fragment has fired its click; the fifth tap
     * resets it and opens the home chooser.
     */
    private var pressCount = 0
    /**
     * Becomes true when getConfig reaches an outcome it reports: a cached or fetched success, a
     * license failure or an incomplete json_android. A network exception in getConfig leaves it
     * false, so the monitor waits the full 15 seconds and shows the read-config error.
     */
    var checkConfigStatus = false
    /**
     * Set together with checkConfigStatus when json_android lacks a required color or image field,
     * so that the monitor shows the dashboard-edit message.
     */
    var falhaCss = false
    /**
     * checkForUpdate expects this address to return JSON with the keys version, url, openapp and
     * mac_address.
     */
    private val versionUrl = "https://" + GlobalVariables.prefixUrl + "updates.example/pdv/version.json"
    private val apkName = "nimbopdv.apk"
    /**
     * Holds the id returned by DownloadManager.enqueue; the download receiver ignores broadcasts
     * for any other id. It stays 0 until a download is enqueued.
     */
    private var downloadId: Long = 0
    private lateinit var downloadCompleteReceiver: BroadcastReceiver
    private var isOver = false
    /**
     * Refreshed on every preview frame, so the ten-second log in the preview callback fires only
     * when two consecutive frames are at least ten seconds apart.
     */
    private var lastCaptureTime: Long = System.currentTimeMillis()
    private lateinit var surfaceHolder: SurfaceHolder
    /**
     * Created and started in iniciaTudo; onDestroy stops it only if iniciaTudo ran.
     */
    lateinit var handlerThread: HandlerThread
    lateinit var handler: Handler
    /**
     * Bound to the main looper, so the keep-alive and page-reset runnables run on the UI thread;
     * onPause removes both from it.
     */
    var mainHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Calls recreate(); capturarAgora posts it two minutes ahead, so a capture flow that stays on
     * this screen is reset.
     */
    lateinit var resetPageRunnable: Runnable
    lateinit var keepAliveRunnable: Runnable
    /**
     * Counts the 100 ms polling ticks in monitorConfigBlock; 150 ticks end the wait.
     */
    var numTimes: Int  = 0

    companion object {
        /**
         * Request code compared in onRequestPermissionsResult.
         */
        private const val REQUEST_CAMERA_PERMISSION = 200
        /**
         * Request code passed when opening the unknown-sources settings screen from installApk.
         */
        const val REQUEST_INSTALL_UNKNOWN_APPS = 1001
        const val REQUEST_WRITE_STORAGE = 1002
    }

    // Botão de captura: cinco toques abrem a escolha do launcher; em seguida inicia a contagem.
    override fun OnInicioClickListener() {
        // Makes the capture button visible again, since iniciaTudo hides it. The listener set here
        // replaces the one from iniciaTudo, so from now on taps only count toward the launcher
        // prompt and do not capture.
        val btInCapture = findViewById<Button>(R.id.capture)
        btInCapture.visibility = View.VISIBLE
        btInCapture.setOnClickListener {
            pressCount++
            if (pressCount == 5) {
                pressCount = 0
                promptForLauncherChange()
            }
        }
        // The countdown starts whether or not the button is tapped, and its end calls
        // capturarAgora.
        startCountDownTimer()
    }

    /**
     * Assigned at the start of onCreate, before the coroutine that calls getConfig starts;
     * getConfig reads it, and reading it earlier would throw because it is lateinit.
     */
    private lateinit var returnCreateDefaultConfig: ReturnCreateDefaultConfig

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onBackPressedDispatcher.addCallback(this) {
            // Ignorar o botão de voltar
        }
        setContentView(R.layout.activity_main)

        // Must run before getConfig is launched. On the first run it writes a placeholder
        // config.txt whose "fail" status forces getConfig to fetch from the server.
        returnCreateDefaultConfig = createDefaultConfig()

        // hasInternetConnection waits for a ping to finish before returning. When it fails, the
        // early return below skips the keep-alive, the update check and the config coroutines.
        if (!hasInternetConnection()) {
            val intent = Intent(this, ErrorDoorActivity::class.java)
            intent.putExtra("errorMsg", "Não foi possível conectar à Internet. Por favor, verifique se o dispositivo está conectado ao Wi-Fi.")
            intent.putExtra("milliseconds", 120000)
            startActivity(intent)
            finish()
            return
        }

        // Inicializando o runnable para enviar o keep alive
        keepAliveRunnable = Runnable { sendKeepAlive() }
        resetPageRunnable = Runnable { recreate() }
        mainHandler.post(keepAliveRunnable)

        Log.v("VAR CHECKUPDATE", configGuild.checkUpdate.toString())

        // checkForUpdate sets this flag to false, so later onCreate calls that read the same
        // configGuild skip the update scheduling and the download receiver.
        if (configGuild.checkUpdate) {
            // Inicializando o runnable para checar se há versão nova
            Log.v("Delay do CheckUpdate", "TRUE")
            mainHandler.postDelayed(
                {
                    Log.v("Executando o Delay do CheckUpdate", "TRUE")
                    checkForUpdate()
                },
                60000
            ) // 60000 milissegundos = 1 minuto

            // Solicita permissão para escrever no armazenamento externo
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), REQUEST_WRITE_STORAGE)
            }

            // Reacts to DownloadManager's completion broadcast. A null intent yields a null id,
            // which never matches downloadId. When DownloadManager has no URI for the finished
            // file, checkDownloadStatus reads the status row instead and reports it.
            downloadCompleteReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent?) {
                    val id = intent?.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
                    if (id == downloadId) {
                        val downloadManager = getSystemService(DOWNLOAD_SERVICE) as DownloadManager
                        val uri = downloadManager.getUriForDownloadedFile(downloadId)
                        if (uri != null) {
                            installApk(uri)
                        } else {
                            checkDownloadStatus()
                        }
                    }
                }
            }
            registerReceiver(downloadCompleteReceiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
        }

        // Configurar o manipulador de exceções não capturadas
        Thread.setDefaultUncaughtExceptionHandler { _: Thread?, e: Throwable ->
            // Captura erro, transforma em string, e envia resposta para activity de erro.
            val stackTrace = Log.getStackTraceString(e)
            val intent = Intent(applicationContext, ErrorActivity::class.java)
            intent.putExtra("error_message", e.localizedMessage + "\n\n" + stackTrace)
            // flags ativadas para que a tela nao possa ser voltada.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            applicationContext.startActivity(intent)
            android.os.Process.killProcess(android.os.Process.myPid())
            System.exit(10)
        }

        // monitorConfig uses runBlocking, so this Default-dispatcher thread stays busy until
        // monitorConfigBlock returns, and the job completes only then.
        val monitoringJob = CoroutineScope(Dispatchers.Default).launch {
            monitorConfig()
        }

        // Runs alongside the monitor; its return value is discarded, and only the configGuild
        // fields and status flags it sets are seen by the rest of the class.
        CoroutineScope(Dispatchers.Default).launch {
            getConfig()
        }

        // Waits for the monitor so that, on success, getConfig has already filled
        // configGuild.urlIntegracao and the related fields before the pending sale is cancelled.
        CoroutineScope(Dispatchers.Default).launch {
            // Aguarda o job de monitoramento de configurações, sem prender a thread principal.
            monitoringJob.join()
            cancelTransactionPending()
        }
    }

    /**
     * Frees the camera, stops the video thread and unregisters the download receiver. All three
     * steps share one try block, so an exception in an earlier step skips the later ones.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            freeCamera("OnDestroy")
            if (::handlerThread.isInitialized) handlerThread.quitSafely()
            unregisterReceiver(downloadCompleteReceiver)
            Log.v("Remove unregisterReceiver", "unregisterReceiver")
        } catch (e: Exception) {
            Log.v("Deu erro no Destroy 1", e.message.toString())
        }
    }

    /**
     * Returns Settings.Secure.ANDROID_ID. Every request in this class sends this value as
     * "mac_address", and the license message shows it.
     */
    @SuppressLint("HardwareIds")
    fun getAndroidId(context: Context): String {
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    }

    /**
     * Runs the version check on a plain thread because OkHttp's execute() blocks. The flag is
     * cleared before the request, so a failed check is not scheduled again. Any missing JSON key
     * makes getString throw, and the catch only logs it.
     */
    private fun checkForUpdate() {
        Log.v("CHECANDO VERSAO", "NOVA VERSAO")
        configGuild.checkUpdate = false
        Log.v("SET CHECKUPDATE", "FALSE")
        Thread {
            try {
                Log.v("CHECANDO VERSAO", "INIT VERSAO")
                val client = OkHttpClient()
                val request = Request.Builder()
                    .url(versionUrl)
                    .build()
                val response = client.newCall(request).execute()
                val jsonData = response.body?.string()
                Log.v("CHECANDO BODY", jsonData.toString())
                // A null body makes the JSONObject constructor throw, which lands in the catch
                // below.
                val jsonObject = JSONObject(jsonData)
                val latestVersion = jsonObject.getString("version")
                val apkUrl = jsonObject.getString("url")
                val openApp = jsonObject.getString("openapp")
                val deviceMacId = jsonObject.getString("mac_address")
                Log.v("OPEN APP ", "$deviceMacId : $openApp")
                // A non-empty openapp value launches that package, but only when mac_address
                // matches this device's ANDROID_ID or is "*".
                if(openApp != ""){
                    if(deviceMacId == getAndroidId(this).toString() || deviceMacId == "*"){
                        openMyApp(openApp)
                    }
                }

                val currentVersion = GlobalVariables.currentVersion
                if (isUpdateAvailable(currentVersion, latestVersion)) {
                    // The download is enqueued from the UI thread.
                    runOnUiThread {
                        Log.v("VERSAO", "ACHOU VERSAO NOVA")
                        downloadAndInstallApk(apkUrl)
                    }
                } else {
                    runOnUiThread {
                        Log.v("VERSAO", "SEM VERSAO NOVA")
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.v("VERSAO","ERRO VERSAO "+ e.message)
                runOnUiThread {
                }
            }
        }.start()
    }
    /**
     * Does nothing beyond logging when the package is missing or has no launchable activity.
     */
    fun openMyApp(packageName: String) {
        Log.v("QUER ABRIR O APP", packageName)
        if (isAppInstalled(packageName)) {
            val launchIntent: Intent? = packageManager.getLaunchIntentForPackage(packageName)
            if (launchIntent != null) {
                startActivity(launchIntent)
            } else {
                Log.v("ABRE APP", "NULO")
            }
        } else {
            Log.v("ABRE APP", "NAO ESTA INSTALADO")
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for an unknown package, and that exception is
     * what yields false.
     */
    private fun isAppInstalled(packageName: String): Boolean {
        return try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    // Compara as versões parte a parte, como números (1.0.10 é mais nova que 1.0.9).
    private fun isUpdateAvailable(currentVersion: String, latestVersion: String): Boolean {
        val current = currentVersion.split(".").map { it.toIntOrNull() ?: 0 }
        val latest = latestVersion.split(".").map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(current.size, latest.size)) {
            val diff = latest.getOrElse(i) { 0 } - current.getOrElse(i) { 0 }
            if (diff != 0) return diff > 0
        }
        return false
    }

    /**
     * Saves the APK into the public Downloads folder under apkName. Only the id of the latest
     * enqueue is kept, so the receiver reacts to the most recent download alone.
     */
    private fun downloadAndInstallApk(apkUrl: String) {
        Log.v("VERSAO NOVA", "Downloading new version in ${apkUrl.toUri()}")
        val request = DownloadManager.Request(apkUrl.toUri())
            .setTitle("Downloading Update")
            .setDescription("Downloading new version")
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkName)

        val downloadManager = getSystemService(DOWNLOAD_SERVICE) as DownloadManager
        downloadId = downloadManager.enqueue(request)
        Log.v("VERSAO NOVA","downloadId = "+downloadId)
    }

    /**
     * Reads the DownloadManager row for downloadId. Only a successful status leads to
     * installation, from COLUMN_LOCAL_URI; the other states just show a toast with the reason code
     * where there is one. An empty cursor is logged and closed.
     */
    private fun checkDownloadStatus() {
        Log.v("VERSAO NOVA","CHECK DOWNLOAD STATUS "+ downloadId)
        val downloadManager = getSystemService(DOWNLOAD_SERVICE) as DownloadManager
        val query = DownloadManager.Query().setFilterById(downloadId)
        val cursor = downloadManager.query(query)
        if (cursor.moveToFirst()) {
            Log.v("VERSAO NOVA","CHECK NOVE FIRST ")
            val statusColumnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)
            val status = cursor.getInt(statusColumnIndex)
            val reasonColumnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_REASON)
            val reason = cursor.getInt(reasonColumnIndex)
            val localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))
            when (status) {
                DownloadManager.STATUS_SUCCESSFUL -> {
                    Log.v("VERSAO NOVA ","Download sucesso:"+localUri.toUri())
                    val uri = localUri.toUri()
                    installApk(uri)
                }
                DownloadManager.STATUS_FAILED -> {
                    Toast.makeText(this, "Download failed: $reason", Toast.LENGTH_LONG).show()
                    Log.v("VERSAO NOVA ","Download failed: $reason")
                }
                DownloadManager.STATUS_PAUSED -> {
                    Toast.makeText(this, "Download paused: $reason", Toast.LENGTH_LONG).show()
                    Log.v("VERSAO NOVA ","Download paused: $reason")
                }
                DownloadManager.STATUS_PENDING -> {
                    Toast.makeText(this, "Download pending", Toast.LENGTH_LONG).show()
                    Log.v("VERSAO NOVA ","Download pending")
                }
                DownloadManager.STATUS_RUNNING -> {
                    Toast.makeText(this, "Download in progress", Toast.LENGTH_LONG).show()
                    Log.v("VERSAO NOVA ","Download in progress")
                }
            }
            Log.v("VERSAO NOVA","DONE ")
        }else{
            Log.v("VERSAO NOVA","SEM FIRST ")
        }
        cursor.close()
    }

    /**
     * From Android O on, installing another APK needs the "install unknown apps" permission. If it
     * is not granted, this opens that settings screen for this package instead of installing.
     * Older versions go straight to the installer.
     */
    private fun installApk(uri: Uri) {
        Log.v("VERSAO NOVA","CHECK TO INSTALL")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!packageManager.canRequestPackageInstalls()) {
                Log.v("VERSAO NOVA 1","DIFERE")
                val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).apply {
                    data = Uri.parse("package:$packageName")
                }
                startActivityForResult(intent, REQUEST_INSTALL_UNKNOWN_APPS)
            } else {
                Log.v("VERSAO NOVA 1","VAI INSTALAR "+uri)
                startInstallIntent(uri)
            }
        } else {
            Log.v("VERSAO NOVA 2","VAI INSTALAR "+uri)
            startInstallIntent(uri)
        }
    }

    /**
     * ACTION_VIEW with the package-archive MIME type opens the system installer. The read grant
     * lets the installer open a content URI, and NEW_TASK allows the start from a non-activity
     * callback path.
     */
    private fun startInstallIntent(uri: Uri) {
        Log.v("VERSAO NOVA 2","INSTALANDO "+uri)
        val intent = Intent(Intent.ACTION_VIEW).apply {
            Log.v("VERSAO NOVA 2","INTENT "+Intent.ACTION_VIEW)
            setDataAndType(uri, "application/vnd.android.package-archive")
            flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK
            Log.v("VERSAO NOVA 2","ABRE CONFIRMACAO ")
        }
        startActivity(intent)
        Log.v("VERSAO NOVA 2","ABRIU ")
    }

    // Função que monitora a mudança de configuração.
    fun monitorConfig(): Job = runBlocking{
        launch {
            monitorConfigBlock()
        }
    }

    // Aguarda o getConfig (numa thread de fundo; a tela passa pela thread principal) e segue
    // para a câmera ou para a tela de erro.
    suspend fun monitorConfigBlock() {
        // Leaves the loop as soon as getConfig sets checkConfigStatus, or after 150 ticks of 100
        // ms.
        while (!checkConfigStatus && numTimes < 150) {
            numTimes++
            delay(100) // 150 x 100 ms = 15 segundos no máximo
        }
        Log.v("monitorConfig", "checkConfigStatus: $checkConfigStatus numTimes: $numTimes")
        // Checked in this order, so a missing license wins over a json_android problem. When
        // getConfig hit a network exception, neither flag is set and checkConfigStatus is still
        // false, so the read-config message is chosen after 15 seconds.
        val errorMsg = when {
            noLicensed -> licenceMessage()
            falhaCss -> "Por favor edite o Json Android no Dashboard na aba configurações"
            !checkConfigStatus -> "Não foi possível ler a configuração do dispositivo."
            else -> null
        }
        // Both goInit and the error route touch views or start activities, so they are posted to
        // the main thread.
        runOnUiThread {
            if (errorMsg == null) {
                goInit()
            } else {
                val intent = Intent(this, ErrorDoorActivity::class.java)
                intent.putExtra("errorMsg", errorMsg)
                startActivity(intent)
                finish()
            }
        }
    }

    // Inicia a execução da câmera
    @SuppressLint("ObsoleteSdkInt")
    fun goInit() {
        // Getting a reference to the SurfaceView and adding a callback function.
        val preview = findViewById<SurfaceView>(R.id.cameraPreviewSurfaceView)
        // The callback is registered before permissions are requested; surfaceCreated opens the
        // camera once the surface exists.
        surfaceHolder = preview.holder
        surfaceHolder.addCallback(this)

        // Ends by calling iniciaTudo, which shows the start fragment.
        get_permissions()
        Log.v("Antes da Permissão", "OK")
    }
    // Essa função tem a função de cancelar a última venda caso haja alguma.
    private fun cancelTransactionPending() {
        // The placeholder config written by createDefaultConfig stores an empty urlIntegracao, so
        // no request is sent until a configuration has been loaded.
        if (configGuild.urlIntegracao == "") {
            Log.v("Não tem URL de Integração ainda", "Não cancelar")
        } else {
            Log.v("cancelTransactionPending", "INICIA")
            // Sends an empty order_id together with the integration token and cashier; the
            // enqueued call runs asynchronously, and its outcome is only logged.
            val formBody = FormBody.Builder()
                .add("api_password", configGuild.tokenIntegracao)
                .add("order_id", "")
                .add("cashier", configGuild.cashier)
                .build()
            val request: Request = Request.Builder()
                .url(configGuild.urlIntegracao + "/self-checkout/cancel-billing")
                .post(formBody)
                .build()
            client.newCall(request).enqueue(cancelTransactionPendingCallback())
        }
    }

    // Registra o retorno do cancelamento da venda pendente.
    fun cancelTransactionPendingCallback(): Callback {
        return object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Log.e("Error cancelTransactionPending", e.message.toString())
            }

            override fun onResponse(call: Call, response: Response) {
                // Reading the body inside use() closes the response afterwards.
                response.use { Log.v("Response cancelTransactionPending", it.body.string()) }
            }
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}
    /**
     * Frees the camera when the preview surface goes away, so a later surfaceCreated can open it
     * again.
     */
    override fun surfaceDestroyed(holder: SurfaceHolder) {
        freeCamera("surfaceDestroyed")
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        try {
            // Camera.open() picks the first back-facing camera and returns null when there is
            // none; the null-safe calls below then do nothing. Any exception while opening or
            // starting the preview schedules an app restart.
            camera = Camera.open()
            camera?.setPreviewDisplay(holder)
            camera?.startPreview()

            // After any camera error the camera is freed; reopening it depends on a new
            // surfaceCreated.
            camera?.setErrorCallback { error, localCamera ->
                Log.e("CameraError", "Erro na câmera com código: $error")

                when (error) {
                    Camera.CAMERA_ERROR_UNKNOWN -> Log.e("CameraError", "Erro desconhecido: $error")
                }
                Log.v("ERRO NA CAM?!", "BAD")
                freeCamera("setErrorCam")
            }

            // Called for every preview frame on the thread that opened the camera. Most frames
            // return at the isTakePic check; only the frame after capturarAgora is processed.
            camera?.setPreviewCallback(Camera.PreviewCallback { data, cam ->
                val currentTime = System.currentTimeMillis()
                if (currentTime - lastCaptureTime >= 10000) {
                    Log.v("setPreviewCallback", "Chamei")
                }
                lastCaptureTime = currentTime

                try {
                    if (!isTakePic) {
                        return@PreviewCallback
                    }

                    Log.v("HORA DE FOTO", "OK")
                    // Cleared before any work, so frames that follow do not start a second capture
                    // even if this one fails.
                    isTakePic = false

                    // Obtém o tamanho do frame e converte para YuvImage
                    val parameters = cam.parameters
                    // The frame size comes from the preview parameters. For example, a 640x480
                    // NV21 frame is 640*480*1.5 = 460800 bytes.
                    val width = parameters.previewSize.width
                    val height = parameters.previewSize.height

                    // Preview frames are NV21, the preview format used when none is set; YuvImage
                    // needs to be told that format to compress the bytes.
                    val yuv = YuvImage(data, ImageFormat.NV21, width, height, null)
                    val byteArrayOutputStream = ByteArrayOutputStream()
                    // Compresses the whole frame at quality 100.
                    yuv.compressToJpeg(Rect(0, 0, width, height), 100, byteArrayOutputStream)

                    // Converte o JPEG para bytes e depois para Base64
                    val jpegData = byteArrayOutputStream.toByteArray()
                    // NO_WRAP keeps line breaks out of the Base64 text, which lerPhotoBlock places
                    // directly inside a JSON string.
                    val jpegBase64 = Base64.encodeToString(jpegData, Base64.NO_WRAP)

                    // Salva o frame como arquivo JPEG
                    val outputFile = File(getExternalFilesDir(null), "img.jpeg")
                    try {
                        FileOutputStream(outputFile).use { fos ->
                            fos.write(jpegData)
                        }
                        // Launched on Main; lerToken switches to the IO dispatcher for its network
                        // calls.
                        CoroutineScope(Dispatchers.Main).launch {
                            surfaceCreatedBlock(this@MainActivity, jpegBase64)
                        }

                        Log.v("SALVEI DE FOTO", "OK")
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Log.v("erro salvando", "Frame salvo nada")
                    }

                    // Libera a câmera quando não for mais necessária.
                    freeCamera("Fim setPreviewCall")
                    Log.v("MATEI A CAMERA", "OK")
                } catch (ignored: Exception) {
                    Log.v("ERRO ESTRANHO.", "AQUI")
                    return@PreviewCallback
                }
            })
        } catch (e: Exception) {
            Log.v("Camera?!", "Nem tem!")
            restartApp()
            Toast.makeText(this, "Não foi possível abrir a câmera.", Toast.LENGTH_SHORT).show()
        }
    }
    /**
     * Schedules MainActivity to start one second later through an AlarmManager PendingIntent, then
     * closes every activity of the task and exits the process, so the alarm starts a fresh
     * process. FLAG_CANCEL_CURRENT replaces any pending restart created with the same request
     * code.
     */
    private fun restartApp() {
        val intent = Intent(this, MainActivity::class.java)
        val pendingIntentId = 123456
        val pendingIntent = PendingIntent.getActivity(
            this, pendingIntentId, intent,
            PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val alarmManager = getSystemService(ALARM_SERVICE) as AlarmManager
        // This indexed assignment is Kotlin operator syntax for AlarmManager.set(type,
        // triggerAtMillis, operation).
        alarmManager[AlarmManager.RTC, System.currentTimeMillis() + 1000] = pendingIntent
        finishAffinity()
        System.exit(0)
    }

    override fun onPause() {
        super.onPause()
        // Stops the keep-alive chain and any pending page reset while the activity is not in the
        // foreground.
        mainHandler.removeCallbacks(keepAliveRunnable)
        mainHandler.removeCallbacks(resetPageRunnable)
    }

    // Retoma o keep alive que o onPause removeu.
    override fun onResume() {
        super.onResume()
        // The guard covers the case where keepAliveRunnable was never assigned. Removing before
        // posting keeps a single pending copy: the first onResume after onCreate would otherwise
        // queue a second one next to the copy posted in onCreate.
        if (::keepAliveRunnable.isInitialized) {
            mainHandler.removeCallbacks(keepAliveRunnable)
            mainHandler.post(keepAliveRunnable)
        }
    }

    // Trata a resposta da solicitação de permissão da câmera.
    @SuppressLint("ObsoleteSdkInt")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only logs the outcome; opening the camera and iniciaTudo do not wait for this answer.
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            if (grantResults.isNotEmpty() && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                Log.v("PERMISSAO CONCEDIDA", "OK")
            } else {
                Log.v("PERMISSAO NEGADA", "OK")
            }
        }
    }

    fun iniciaTudo() {
        // Iniciando o fragmento principal
        Log.v("iniciaTudo","inicia")
        val frameLayout = findViewById<FrameLayout>(R.id.fragmentContainer)
        // The fragment container is raised above the camera preview, so the start fragment is what
        // the user sees.
        frameLayout.bringToFront()
        Log.v("iniciaTudo","frameLayout")
        findViewById<View>(R.id.capture).visibility = View.GONE

        Log.v("iniciaTudo","visibility")
        // Replaces the container content with a new FragmentInicio. That fragment's click invokes
        // OnInicioClickListener on this activity.
        supportFragmentManager.beginTransaction().replace(R.id.fragmentContainer, FragmentInicio()).addToBackStack(null).commit()
        Log.v("iniciaTudo","supportFragmentManager")
        handlerThread = HandlerThread("videoThread")
        handlerThread.start()
        handler = Handler(handlerThread.looper)
        Log.v("iniciaTudo","handlerThread")
        val captureButton = findViewById<Button>(R.id.capture)
        // Tapping the button captures at once; OnInicioClickListener later swaps this listener for
        // the tap counter.
        captureButton.setOnClickListener { v: View? ->
            capturarAgora()
        }
        Log.v("iniciaTudo","fim")
    }

    // Essa função solicita a mudança de home da aplicação e é utilizada para que o dispositivo
    // não haja conflitos de lacuna dos menus com outras aplicações.
    private fun promptForLauncherChange() {
        // ACTION_MAIN with CATEGORY_HOME asks the system to show the home screen; if more than one
        // launcher is installed, the user gets a chooser to pick the default.
        val i = Intent(Intent.ACTION_MAIN)
        i.addCategory(Intent.CATEGORY_HOME)
        i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(i)
    }

    // Função para obter o conteúdo do arquivo interno como String
    fun lerArquivoInterno(context: Context, nomeDoArquivo: String): String {
        return try {
            val externalDir = context.getExternalFilesDir(null) // Captura o diretório
            val arquivo = File(externalDir, nomeDoArquivo) // Captura o arquivo
            if (!arquivo.exists()) "notexist" else arquivo.readText()
        } catch (e: IOException) {
            "Sua licença NIMBO não está ativa!\nEntre em contato com o suporte!"
        }
    }

    // Essa função é utilizada para criar um arquivo de configuração básica da máquina para iniciar.
    private fun createDefaultConfig(): ReturnCreateDefaultConfig {
        // Becomes true only when the placeholder file is written on this run.
        var forceRead = false
        var arquivoConfig = lerArquivoInterno(this, "config.txt")
        if (arquivoConfig == "notexist") {
            // Status "fail" and timestamp "0" make getConfig treat this placeholder as unusable
            // and fetch from the server.
            val configTxt = "{\"status\": \"fail\", \"timestamp\": \"0\", \"urlIntegracao\": \"\", \"tokenIntegracao\": \"\", \"cashier\": \"\", \"text1Color\": \"\",  \"text2Color\": \"\",  \"logo\": \"\",  \"lock\": \"\", \"backgroundColor\": \"\", \"backgroundImage\": \"\"}"
            Log.v("CONFIG INICIAL A GERAR", configTxt)

            val arquivoExternoPublico = File(getExternalFilesDir(null), "config.txt")
            FileOutputStream(arquivoExternoPublico).use { fos ->
                fos.write(configTxt.toByteArray(Charsets.UTF_8))
            }

            Log.v("CONFIG INICIAL GERADO", configTxt)
            forceRead = true
            arquivoConfig = configTxt
        }
        // Returns either the existing file text or the placeholder just written, so getConfig
        // never has to read the file itself.
        return ReturnCreateDefaultConfig(forceRead, arquivoConfig)
    }

    // Essa função tem a responsabilidade de informar ao servidor que a máquina continua ligada.
    private fun sendKeepAlive() {
        try {
            val keepAliveUrl = GlobalVariables.baseURL + "api/door/alive"
            val client = OkHttpClient()
            val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
            val configGuildMAC = getAndroidId(this).toString()
            val body = """{"mac_address": "$configGuildMAC", "app_version": "${GlobalVariables.currentVersion}"}"""
                .trimMargin().toRequestBody(mediaType)
            Log.v("pegou body", body.toString())
            val request = Request.Builder()
                .url(keepAliveUrl)
                .post(body)
                .build()

            val call: Call = client.newCall(request)
            call.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    Log.e("Error KeepAlive", e.message.toString())
                    mainHandler.postDelayed(keepAliveRunnable, 60000)
                }

                override fun onResponse(call: Call, response: Response) {
                    Log.v("Response KeepAlive", response.body.toString())
                    // The response is closed so the connection can be reused.
                    response.close()
                    mainHandler.postDelayed(keepAliveRunnable, 60000)
                }
            })
        } catch (e: Exception) {
            Log.e("Error KeepAlive", e.message.toString())
        }
        Log.v("End KeepAlive", "OK")
    }

    // Essa função tem a função de obter configurações de acesso do servidor e armazená-las
    // na variável global para serem utilizadas no resto dos fluxos.
    private suspend fun getConfig(forceRead: Boolean = false): String{
        Log.v("getConfig init", checkConfigStatus.toString())
        runOnUiThread { findViewById<Button>(R.id.capture).visibility = View.GONE }


        return withContext(Dispatchers.IO) {
            var forceRead = forceRead
            Log.v("getConfig withcontext", checkConfigStatus.toString())
            val arquivoConfig = returnCreateDefaultConfig.arquivoConfig
            // The local forceRead is replaced by the value returned from createDefaultConfig.
            forceRead = returnCreateDefaultConfig.forceRead
            Log.v("Leu Arquivo", arquivoConfig.length.toString())

            val checkConfig = Gson().fromJson(arquivoConfig, ConfigResponse::class.java)
            // Turns literal "null" strings, stored when a missing value was converted with
            // toString, back into real nulls so that the color defaults below apply.
            val checkConfigFixed = fixNullStrings(checkConfig)
            Log.v("CONFIG ATUAL LIDO", checkConfigFixed.status.toString())

            try {
                // A missing timestamp fails at the !! below, and a non-numeric one fails in
                // toLong; both reach the catch, which forces a server read.
                val previousTimestamp = checkConfigFixed.timestamp?.toLong()
                Log.v("previousTimestamp", previousTimestamp.toString())

                val currentTimestamp = Date().time
                Log.v("currentTimestamp", currentTimestamp.toString())

                // 24*60*60*1000 = 86400000 ms, which fits in an Int. A stored timestamp of 0, as
                // in the placeholder, is always older than this, so a fresh install fetches from
                // the server.
                val oneDayMillis = 24 * 60 * 60 * 1000

                if (currentTimestamp - previousTimestamp!! > oneDayMillis) {
                    forceRead = true
                    Log.v("Timestamp Vencido", "gerando novo")
                }
            } catch (ex: Exception) {
                Log.v("Erro de timestamp", "Não tem timestamp")

                forceRead = true
            }

            Log.v("FORCE READ", forceRead.toString())

            if ((checkConfigFixed.status == "success") && !forceRead) {
                configGuild.urlIntegracao = checkConfigFixed.urlIntegracao.toString()
                configGuild.tokenIntegracao = checkConfigFixed.tokenIntegracao.toString()
                configGuild.cashier = checkConfigFixed.cashier.toString()
                configGuild.logo = checkConfigFixed.logo.toString()
                configGuild.lock = checkConfigFixed.lock.toString()
                configGuild.audio = checkConfigFixed.audio.toString()
                // configGuild.logo was just set from the stored value. A stored logo that already
                // contains "http" is kept as is, and a bare file name gets baseURL plus
                // "uploads/logotipos/" in front.
                if (configGuild.logo.toString().contains("http")) {
                    configGuild.logo = checkConfigFixed.logo.toString()
                } else {
                    configGuild.logo = GlobalVariables.baseURL +
                            "uploads/logotipos/" +
                            checkConfigFixed.logo
                }

                // Both branches assign the stored backgroundImage; they differ only in the log
                // tag.
                if (configGuild.backgroundImage.toString().contains("http")) {
                    configGuild.backgroundImage = checkConfigFixed.backgroundImage.toString()
                    Log.v("SetaIMGBG config contain", configGuild.backgroundImage)
                } else {
                    configGuild.backgroundImage = checkConfigFixed.backgroundImage.toString()
                    Log.v("SetaIMGBG config not contain", configGuild.backgroundImage)
                }

                // Blank or null colors fall back to #FAFAFA for the background and #151515 for
                // both text colors.
                configGuild.backgroundColor = if (checkConfigFixed.backgroundColor.isNullOrBlank()) {
                    "#FAFAFA"
                } else {
                    checkConfigFixed.backgroundColor
                }

                configGuild.text1Color = if (checkConfigFixed.text1Color.isNullOrBlank()) {
                    "#151515"
                } else {
                    checkConfigFixed.text1Color
                }

                configGuild.text2Color = if (checkConfigFixed.text2Color.isNullOrBlank()) {
                    "#151515"
                } else {
                    checkConfigFixed.text2Color
                }

                // Alterando a cor da progressBar
                val loadingColor = Color.parseColor(configGuild.text2Color)
                runOnUiThread {
                    val progressBar = findViewById<ProgressBar>(R.id.progressBar)
                    val progressBarTintStateList = ColorStateList.valueOf(loadingColor)
                    ViewCompat.setBackgroundTintList(progressBar, progressBarTintStateList)
                }

                // This is the flag that ends the polling loop in monitorConfigBlock early.
                checkConfigStatus = true
                Log.v("getConfig success", checkConfigStatus.toString())
                "success"
            } else {
                Log.v("checkConfig.status", "<> success")

                // Server path: POSTs the device id and app version to the token endpoint and
                // builds a new configuration from the reply.
                val client = OkHttpClient()
                val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
                val configGuildMAC = getAndroidId(this@MainActivity).toString()
                val body = """{"mac_address": "$configGuildMAC", "app_version": "${GlobalVariables.currentVersion}"}"""
                    .trimMargin().toRequestBody(mediaType)
                Log.v("pegou body", body.toString())
                val request = Request.Builder()
                    .url(GlobalVariables.baseURL + "api/door/token")
                    .post(body)
                    .build()

                // A network failure returns "fail" without setting any flag, so monitorConfigBlock
                // reports it only after its 15-second wait.
                val response: Response = try {
                    client.newCall(request).execute()
                } catch (e: Exception) {
                    Log.e("CSS Error", e.message ?: "Erro desconhecido")
                    return@withContext "fail"
                }
                try {
                    response.use { response ->
                        val responseBody = response.body?.string()
                        val tokenResponse = Gson().fromJson(responseBody, TokenResponse::class.java)

                        Log.v("responseBody", (responseBody?.length ?: 0).toString())
                        if (tokenResponse.status == "success") {
                            Log.v("Token status", "sucesso")
                            configGuild.urlIntegracao = tokenResponse.condominium?.url_integracao.toString()
                            configGuild.tokenIntegracao = tokenResponse.condominium?.token_integracao.toString()

                            // As cores usadas são as do json_android, validado abaixo.
                            val cssText = tokenResponse.condominium?.json_android
                            val cssResponse = Gson().fromJson(cssText.toString(), CssResponse::class.java)

                            val jsonAndroid = tokenResponse.condominium?.json_android
                            val jsonApi = Gson().fromJson(jsonAndroid.toString(), CssResponse::class.java)

                            // Taken from the first lock entry; a missing audio or cashier becomes
                            // the text "null" through toString.
                            val lockResponse = tokenResponse.data_locks.firstOrNull()?.audio.toString()
                            configGuild.cashier = tokenResponse.data_locks.firstOrNull()?.cashiers?.firstOrNull().toString()
                            Log.v("antes lockResponse", lockResponse.toString())
                            // All four style fields must be present and non-empty, or the
                            // configuration is rejected with falhaCss.
                            if (
                                jsonApi != null &&
                                !jsonApi.backgroundImage.isNullOrEmpty() &&
                                !jsonApi.backgroundColor.isNullOrEmpty() &&
                                !jsonApi.text1Color.isNullOrEmpty() &&
                                !jsonApi.text2Color.isNullOrEmpty()
                            ) {

                                Log.v("jsonAPIOkay", jsonApi.toString())

                                // A missing lock audio falls back to a fixed default file on the
                                // server; otherwise the audio file name is appended to the audios
                                // uploads path.
                                configGuild.audio = if (lockResponse.toString() == "null")
                                    "${GlobalVariables.baseURL}public/uploads/audios/202402290930101709209810.mp3"
                                else
                                    GlobalVariables.baseURL + "public/uploads/audios/" +
                                            lockResponse

                                Log.v(
                                    "depois lockResponse",
                                    configGuild.audio.toString()
                                )
                                // Same logo rule as the cache path: full URLs are kept and bare
                                // file names get the uploads prefix.
                                if (tokenResponse.condominium?.logo.toString().contains("http")) {
                                    configGuild.logo =
                                        tokenResponse.condominium?.logo.toString()
                                } else {
                                    configGuild.logo = GlobalVariables.baseURL +
                                            "uploads/logotipos/" +
                                            tokenResponse.condominium?.logo
                                }
                                configGuild.lock = tokenResponse.locks.toString()
                                configGuild.backgroundImage =
                                    cssResponse.backgroundImage.toString()
                                if (configGuild.backgroundImage.toString().contains("http")) {
                                    Log.v(
                                        "SetaIMGBG css pega contain",
                                        configGuild.backgroundImage
                                    )
                                } else {
                                    Log.v(
                                        "SetaIMGBG css pega not contain",
                                        configGuild.backgroundImage
                                    )
                                }

                                configGuild.backgroundColor =
                                    if (cssResponse.backgroundColor.isNullOrBlank()) {
                                        "#FAFAFA"
                                    } else {
                                        cssResponse.backgroundColor
                                    }
                                configGuild.text1Color = if (cssResponse.text1Color.isNullOrBlank()) {
                                    "#151515"
                                } else {
                                    cssResponse.text1Color
                                }
                                configGuild.text2Color = if (cssResponse.text2Color.isNullOrBlank()) {
                                    "#151515"
                                } else {
                                    cssResponse.text2Color
                                }

                                // The saved timestamp is what lets the cache path skip the server
                                // for the next 86400000 ms.
                                val timestamp = Date().time

                                // Written with status "success" and the same keys ConfigResponse
                                // reads, so the next launch within a day takes the cache branch.
                                val configTxt =
                                    "{\"status\": \"success\", \"timestamp\": \"$timestamp\",\"cashier\": \"" + configGuild.cashier + "\", \"urlIntegracao\": \"" + configGuild.urlIntegracao +
                                            "\", \"tokenIntegracao\": \"" + configGuild.tokenIntegracao +
                                            "\",  \"lock\": \"" + configGuild.lock +
                                            "\", \"text1Color\": \"" + cssResponse.text1Color +
                                            "\",  \"text2Color\": \"" + cssResponse.text2Color +
                                            "\",  \"logo\": \"" + configGuild.logo +
                                            "\", \"audio\": \"" + configGuild.audio +
                                            "\", \"backgroundColor\": \"" + cssResponse.backgroundColor +
                                            "\", \"backgroundImage\": \"" + cssResponse.backgroundImage + "\"}"
                                Log.v("CONFIG ATUAL GERADO", configTxt.length.toString())
                                // Salva configTxt em um arquivo chamado "config.txt"
                                val arquivoExternoPublico = File(getExternalFilesDir(null), "config.txt")
                                FileOutputStream(arquivoExternoPublico).use { fos ->
                                    fos.write(configTxt.toByteArray(Charsets.UTF_8))
                                }

                                lerArquivoInterno(this@MainActivity, "config.txt")
                                Log.v("getConfig success 2", checkConfigStatus.toString())
                                checkConfigStatus = true
                                "success"
                            } else {
                                // Both flags are set before the throw; the outer catch turns it
                                // into "fail", and the monitor, no longer waiting, shows the
                                // json_android message.
                                checkConfigStatus = true
                                falhaCss = true
                                throw Exception("Por favor edite o Json Android no Dashboard na aba configurações")
                            }
                        } else {
                            Log.v(
                                "Token status",
                                "Não há licença Nimbo Pass registrada para o dispositivo: $configGuildMAC"
                            )
                            // Marks the license failure and also sets checkConfigStatus, so the
                            // monitor stops waiting and shows licenceMessage.
                            noLicensed = true
                            Log.v("getConfig fail", checkConfigStatus.toString())
                            checkConfigStatus = true
                            "fail"
                        }
                    }
                } catch (e: Exception) {
                    Log.e("CSS Error", e.message ?: "Erro desconhecido")
                    "fail"
                }
            }
        }
    }

    // Iniciando o contador regressivo
    fun startCountDownTimer() {
        // Runs for 5000 ms with a tick each 1000 ms. The seconds shown use integer division, so
        // 3998 ms remaining displays "3". The timer is not stored, so it cannot be cancelled and
        // always ends in capturarAgora.
        object : CountDownTimer(5000, 1000) {
            val captureButton = findViewById<Button>(R.id.capture)
            override fun onTick(millisUntilFinished: Long) {
                val seconds = millisUntilFinished / 1000
                captureButton.text = seconds.toString()
            }
            override fun onFinish() {
                captureButton.text = "0"

                capturarAgora()
            }
        }.start()
    }
    // Dando início ao momento em que a fotografia da pessoa será tirada.
    @SuppressLint("ClickableViewAccessibility")
    fun capturarAgora() {
        // Each call posts another two-minute recreate, and onPause removes any pending ones.
        mainHandler.postDelayed(resetPageRunnable, 2 * 60000)
        Log.v("Captura", "INICO")
        val progressBar = findViewById<ProgressBar>(R.id.progressBar)
        progressBar.visibility = View.VISIBLE
        progressBar.bringToFront()
        // Tapping the progress bar starts a new MainActivity and finishes this one, which abandons
        // the current capture.
        progressBar.setOnClickListener{
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
            finish()
        }
        findViewById<View>(R.id.capture).visibility = View.GONE
        // The next preview frame that sees this flag is captured and sent.
        isTakePic = true
        Log.v("Captura", "PASSEI")
    }

    fun get_permissions() {
        Log.v("INICIA PERMISSAO", "OK!")

        // Collects only the permissions that are not yet granted.
        val listPermissionsNeeded: MutableList<String> = ArrayList()

        // CAMERA
        val permissionCam = checkSelfPermission(Manifest.permission.CAMERA)
        if (permissionCam != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA)
        }

        // READ_EXTERNAL_STORAGE
        var permissionReaderStorage = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
        if (permissionReaderStorage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE)
        }

        // WRITE_EXTERNAL_STORAGE
        permissionReaderStorage = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (permissionReaderStorage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

        if (listPermissionsNeeded.size > 0) {
            requestPermissions(listPermissionsNeeded.toTypedArray(), 101)
        }
        listPermissionsNeeded.add(Manifest.permission.CAMERA)
        requestPermissions(listPermissionsNeeded.toTypedArray(), 101)
        Log.v("ANTES DE INICIAR TUDO", "OK")
        // Runs right after the requests are sent, without waiting for the user's answer.
        iniciaTudo()
    }
    // Obtém o token da licença e envia a foto para leitura.
    suspend fun lerToken(base64Photo: String): String? {
        // Stops the preview before the network calls, so no more frames are processed.
        freeCamera("Ler Token")
        camera = null
        Log.v("LER TOKEN", "INICIO")
        // Returns the photo result on success, "false" when the server reports the device id as
        // unknown (after opening the license error screen), or the exception message on a network
        // or parse failure.
        return withContext(Dispatchers.IO) {
            val client = OkHttpClient()
            val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
            val configGuildMAC = getAndroidId(this@MainActivity).toString()
            val body = """{"mac_address": "$configGuildMAC", "app_version": "${GlobalVariables.currentVersion}"}"""
                .trimMargin().toRequestBody(mediaType)

            val request = Request.Builder()
                .url(GlobalVariables.baseURL + "api/door/token")
                .post(body)
                .build()

            val response: Response = try {
                client.newCall(request).execute()
            } catch (e: Exception) {
                e.printStackTrace()
                return@withContext e.message
            }
            try {
                response.use { response ->
                    val responseBody = response.body?.string()
                    Log.v("Token retorna", (responseBody?.length ?: 0).toString())
                    val tokenResponse = Gson().fromJson(responseBody, TokenResponse::class.java)
                    // Any description other than "mac_address not found" goes on to the photo
                    // request, using the token as text; a missing token becomes "null".
                    return@withContext if (tokenResponse.description != "mac_address not found") {
                        val tokenLicense = tokenResponse.token.toString()
                        lerPhoto(base64Photo, tokenLicense)
                    } else {
                        val intent = Intent(this@MainActivity,ErrorDoorActivity::class.java)
                        intent.putExtra("errorMsg", licenceMessage())
                        startActivity(intent)
                        "false"
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return@withContext e.message
            }
        }
    }

    private suspend fun lerPhoto(base64Photo: String, token: String): String? {
        // Only switches to the IO dispatcher so the blocking OkHttp call in lerPhotoBlock does not
        // run on the main thread.
        return withContext(Dispatchers.IO) {
            return@withContext lerPhotoBlock(base64Photo,token)
        }
    }

    /**
     * Shows the device's ANDROID_ID so the operator can match it to a license.
     */
    private fun licenceMessage() = "Não há licença Nimbo Pass registrada para o dispositivo: ${getAndroidId(this)}"

    // Envia a foto ao painel: cliente reconhecido vai para a lista de produtos, desconhecido para o cadastro.
    fun lerPhotoBlock(base64Photo: String, token: String): String? {
        Log.v("LER PHOTO", "INICIO")
        val client = OkHttpClient()
        val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
        val configGuildMAC = getAndroidId(this).toString()
        // The Base64 JPEG is inserted directly into the JSON body; NO_WRAP in the preview callback
        // keeps it free of line breaks.
        val body = """{"mac_address": "$configGuildMAC", "token": "$token", "photo": "$base64Photo"}"""
            .trimMargin().toRequestBody(mediaType)

        val request = Request.Builder()
            .url(GlobalVariables.baseURL + "api/door/photo")
            .post(body)
            .build()

        return try {
            client.newCall(request).execute().use { response ->
                val photoResponse = Gson().fromJson(response.body.string(), PhotoResponse::class.java)
                Log.v("Photo retorna", photoResponse.status.toString())
                val customer: PhotoCustomerResponse? = photoResponse.customer
                if (photoResponse.status == "success" && customer != null) {
                    abrirListaDoCliente(this, customer)
                    "success"
                } else {
                    // Stores path_selfie and filename in the global pathSelfie and filename fields
                    // before opening RegisterCPFActivity; missing values become the text "null".
                    pathSelfie = photoResponse.path_selfie.toString()
                    filename = photoResponse.filename.toString()
                    startActivity(Intent(this, RegisterCPFActivity::class.java))
                    // Returns the server status, which may be null.
                    photoResponse.status
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            e.message
        }
    }

    // Libera a câmera quando não será mais utilizada.
    fun freeCamera(place: String) {
        // The preview callback is cleared before stopPreview and release, so no frame is delivered
        // to a released camera. Repeated calls only log, because camera is already null.
        if (camera != null) {
            camera?.setPreviewCallback(null)
            camera?.stopPreview()
            camera?.release()
        }
        camera = null
        Log.v("Free Camera In", place)

    }

    // Verifica conexão com a rede de dados.
    private fun hasInternetConnection(): Boolean {
        // Requires both an active network and a successful one-packet ping; ping exits with 0 only
        // when a reply arrives. The call waits for the ping process to finish.
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = cm.activeNetworkInfo
        val isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting
        var hasInternet = false
        if (isConnected) {
            val runtime = Runtime.getRuntime()
            try {
                val process = runtime.exec("ping -c 1 www.google.com")
                val returnVal = process.waitFor()
                hasInternet = returnVal == 0
            } catch (e: Exception) {
                Log.w("Error connect", "Error: " + e.message)
            }
        }
        return hasInternet
    }
    /**
     * Gson fills these fields by name, so the snake_case names follow the token endpoint's JSON
     * keys.
     */
    data class TokenResponse(
        val token: String? = null,
        val status: String? = null,
        val data_locks: List<dataLocks>,
        val locks: String? = null,
        val description: String? = null,
        val condominium: CondominiumResponse? = null
    )

    data class dataLocks(
        val audio: String? = null,
        val cashiers: List<String>? = null
    )

    /**
     * json_android holds JSON as text, which getConfig parses again into CssResponse.
     */
    data class CondominiumResponse(
        val logo: String? = null,
        val css: String? = null,
        val url_integracao: String? = null,
        val token_integracao: String? = null,
        val json_android: String? = null
    )

    /**
     * Mirrors the keys that getConfig and createDefaultConfig write to config.txt.
     */
    data class ConfigResponse(
        val status: String? = null,
        val lock: String? = null,
        val cashier: String? = null,
        val urlIntegracao: String? = null,
        val tokenIntegracao: String? = null,
        val timestamp: String? = null,
        val audio: String? = null,
        val logo: String? = null,
        val backgroundColor: String? = null,
        val backgroundImage: String? = null,
        val text1Color: String? = null,
        val text2Color: String? = null
    )

    /**
     * The four style fields that getConfig requires from json_android.
     */
    data class CssResponse(
        val backgroundColor: String? = null,
        val backgroundImage: String? = null,
        val text1Color: String? = null,
        val text2Color: String? = null
    )

    /**
     * customer is declared non-null, but Gson does not enforce Kotlin nullability, so
     * lerPhotoBlock still checks it.
     */
    data class PhotoResponse(
        val message: String? = null,
        val status: String? = null,
        val description: String? = null,
        val route: String? = null,
        val filename: String? = null,
        val path_selfie: String? = null,
        val customer: PhotoCustomerResponse
    )

    data class PhotoCustomerResponse(
        val name: String? = null,
        val cpf: String? = null
    )

    /**
     * Pairs the config.txt text with whether the placeholder was just written.
     */
    data class ReturnCreateDefaultConfig(
        val forceRead: Boolean,
        val arquivoConfig: String
    )

    /**
     * Converts the text "null" to null in every field except urlIntegracao and tokenIntegracao,
     * which are left as read. For example, text1Color "null" becomes null and then defaults to
     * #151515.
     */
    fun fixNullStrings(config: ConfigResponse): ConfigResponse {
        return config.copy(
            status = fixNull(config.status),
            lock = fixNull(config.lock),
            cashier = fixNull(config.cashier),
            timestamp = fixNull(config.timestamp),
            audio = fixNull(config.audio),
            logo = fixNull(config.logo),
            backgroundColor = fixNull(config.backgroundColor),
            backgroundImage = fixNull(config.backgroundImage),
            text1Color = fixNull(config.text1Color),
            text2Color = fixNull(config.text2Color)
        )
    }

    fun fixNull(value: String?): String? {
        // The match is exact and case-sensitive, so "NULL" and "" pass through unchanged.
        return if (value == "null") null else value
    }

}

// Guarda o cliente identificado (pela foto ou pelo cadastro) e abre a lista de produtos para ele.
fun abrirListaDoCliente(context: Context, customer: MainActivity.PhotoCustomerResponse) {
    // A missing name or cpf is stored as the text "null". The values go both into configGuild and
    // into the intent extras.
    configGuild.customer_name = customer.name.toString()
    configGuild.customer_cpf = customer.cpf.toString()
    val intent = Intent(context, PdvListProducts::class.java)
    intent.putExtra("customer_name", configGuild.customer_name)
    intent.putExtra("customer_cpf", configGuild.customer_cpf)
    context.startActivity(intent)
}

// Lê o token da licença e envia a foto capturada (chamado no preview da câmera).
suspend fun surfaceCreatedBlock(activity: MainActivity, jpegBase64: String) {
    // The result, whether a status, "false" or an error message, is only logged here.
    val resultado = activity.lerToken(jpegBase64)
    Log.v("surfaceCreatedBlock", resultado.toString())
}
