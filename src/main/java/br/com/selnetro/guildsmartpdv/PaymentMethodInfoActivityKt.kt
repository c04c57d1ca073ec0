@file:JvmName("PaymentMethodInfoActivityKt")

package br.com.selnetro.guildsmartpdv

import android.os.Handler
import android.os.Looper

import okhttp3.OkHttpClient

/**
 * One client is shared so its connection pool is reused.
 */
val client = OkHttpClient()
var isPaid = false
private var checkStatusRunnable: Runnable? = null
/**
 * This is private to this file and separate from the handler used by FragmentInicio.
 */
private val handler = Handler(Looper.getMainLooper())
