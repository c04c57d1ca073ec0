package br.com.selnetro.guildsmartpdv

import android.widget.EditText

/**
 * Each must be assigned before any read, or access throws UninitializedPropertyAccessException.
 */
lateinit var pathSelfie :String
lateinit var textEditPhone : EditText
lateinit var filename: String
