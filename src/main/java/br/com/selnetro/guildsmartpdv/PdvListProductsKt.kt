@file:JvmName("PdvListProductsKt")

package br.com.selnetro.guildsmartpdv

/**
 * Product server settings. They are vars so a run can point them at another server; the code
 * appends "gtin/<code>" to BASE_URL_PDV, so it keeps its trailing slash.
 */
var BASE_URL_PDV: String = "https://pdv.vitrine-demo.example/"
var PDV_LIST_PRODUCTS_TOKEN: String = ""
