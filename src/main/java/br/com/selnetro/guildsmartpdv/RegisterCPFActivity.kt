package br.com.selnetro.guildsmartpdv

import android.widget.EditText

/**
 * Must be assigned before any read, or Kotlin throws UninitializedPropertyAccessException.
 */
lateinit var textEditCPF: EditText
