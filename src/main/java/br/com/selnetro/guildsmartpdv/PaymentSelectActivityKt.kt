/*
 * Customer name and CPF as top-level lateinit strings; reading one before it is assigned throws.
 */
@file:JvmName("PaymentSelectActivityKt")

package br.com.selnetro.guildsmartpdv

import android.os.Handler

lateinit var customer_name: String
lateinit var customer_cpf: String

private var handler: Handler? = null
private var runnable: Runnable? = null
