@file:JvmName("PaymentSuccessActivityKt")

package br.com.selnetro.guildsmartpdv

import android.os.Handler
import android.os.Looper

/**
 * This is private to this file and runs on the main thread.
 */
private val handler = Handler(Looper.getMainLooper())
