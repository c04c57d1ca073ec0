/*
 * Holds process-wide mutable settings in a singleton object that any code can read or overwrite;
 * every field starts as an empty string except checkUpdate, which starts true.
 */
package br.com.selnetro.guildsmartpdv

object configGuild {

    var email:String = ""
    var senha:String = ""
    var cnpj:String = ""
    var cashier :String= ""
    var customer_name:String= ""
    var customer_cpf:String = ""
    var urlIntegracao:String = ""
    var tokenIntegracao :String = ""

    var lock:String = ""
    var audio:String = ""

    var logo:String = ""
    var backgroundColor:String = ""
    var backgroundImage:String = ""
    var text1Color:String = ""
    var text2Color:String = ""

    var checkUpdate:Boolean = true
    var currentVersion:String = ""

}
