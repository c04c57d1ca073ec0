package br.com.selnetro.guildsmartpdv

// Define a data class for the product
data class Product(val id: String, val name: String, var quantity: Int, var unitPrice: Double,var price: Double)
