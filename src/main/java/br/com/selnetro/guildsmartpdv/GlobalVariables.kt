/*
 * Mutable app-wide values: server base address, a URL prefix and the version text shown on the
 * start screen.
 */
package br.com.selnetro.guildsmartpdv

object GlobalVariables {
    var baseURL: String = "https://hml.painel.vitrine-demo.example/"
    var prefixUrl: String = "hml."
    var currentVersion: String = "1.0.4"
}
