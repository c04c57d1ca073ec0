/*
 * Top-level state shared by start screens: support tap count, 5-second debounce delay and
 * main-thread handler.
 */
@file:JvmName("FragmentInicioKt")

package br.com.selnetro.guildsmartpdv

import android.os.Handler
import android.os.Looper

internal var clickCount = 0
internal const val clickTimeout = 5000L // Tempo em milissegundos (5 segundos)
internal val inicioHandler = Handler(Looper.getMainLooper())
