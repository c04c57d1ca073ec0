/*
 * Shows a mutable list of products in a RecyclerView, one row per product with name, editable
 * quantity, line price and buttons to add, decrement and remove. Each bind rewires the row's
 * listeners for its product; a typed quantity or a button press sets the product's quantity and
 * its price as quantity times unitPrice, refreshes the price text and calls
 * listener.updateTotals(). Removal is handed to the onRemoveClick callback, focus returns to
 * caixaProduct after edits, and updateProductList swaps the list contents and redraws.
 */
package br.com.selnetro.guildsmartpdv

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * productList is the list the adapter reads and also the one updateProductList refills, and its
 * Product objects are changed in place by the row handlers.
 */
class ProductAdapter(
    private val productList: MutableList<Product>,
    private val caixaProduct:EditText,
    private val listener: OnItemClickListener,
    private val onRemoveClick: (Product) -> Unit
) : RecyclerView.Adapter<ProductAdapter.ProductViewHolder>() {


    /**
     * Called after a row changes a product's quantity and price, so the host can recompute its
     * totals from the list.
     */
    interface OnItemClickListener {
        fun updateTotals()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
        Log.v("onCreateViewHolder","Passou")
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_product, parent, false)
        return ProductViewHolder(view)
    }
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        Log.v("onBindViewHolder","Passou")
        val product = productList[position]
        // The watcher of this holder's last bind goes first, so it cannot edit that other product.
        holder.quantityTextView.removeTextChangedListener(holder.quantityWatcher)
        holder.nameTextView.text = product.name
        holder.quantityTextView.setText((product.quantity).toString())
        // Price is rounded to two decimals with half-even rounding, e.g. 12.5 shows as "12.50".
        holder.priceTextView.text = BigDecimal(product.price).setScale(2, RoundingMode.HALF_EVEN).toString()
        // Captured once per bind; the watcher and both step buttons below price from this value,
        // not from later changes to product.unitPrice.
        val unitPrice = product.unitPrice

        holder.quantityTextView.setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                Log.v("onFocusChangeListener SELECIONOU TEXTO?", "Eu vi!")

                // Select the whole quantity shortly after the field gains focus
                Handler(Looper.getMainLooper()).postDelayed({
                    holder.quantityTextView.selectAll()
                }, 200)

            }
        }

        // On Done the keyboard closes, the quantity cursor goes to the end, and focus moves to
        // caixaProduct with its cursor at the end; returning true consumes the action, while other
        // actions return false and keep their default handling.
        holder.quantityTextView.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                closeKeyboard(v)
                holder.quantityTextView.setSelection(holder.quantityTextView.text.length)
                caixaProduct.requestFocus()
                caixaProduct.setSelection(caixaProduct.text.length)

                Log.v("setSelection SELECIONOU TEXTO?", "Eu vi!")
                true
            } else {
                false
            }
        }
        // A fresh watcher per bind is stored on the holder so the next bind can detach it before
        // its setText runs.
        holder.quantityWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                Log.v("beforeTextChanged MUDOU TEXTO?", "Eu vi!")
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                Log.v(" onTextChangedMUDOU TEXTO?", "Eu vi!")

            }
            // Also fires for the setText calls in the buttons below, so every quantity change
            // moves focus to caixaProduct. A typed quantity of 1 or more is kept like the buttons'.
            override fun afterTextChanged(s: Editable?) {
                Log.v("afterTextChanged EDITOUUUU", "Eu vi!")
                val typed = s.toString().toIntOrNull()
                // Empty, non-numeric, zero and negative text is ignored, as is a value equal to
                // the current quantity, which the buttons have already stored before their
                // setText. Example: typing 5 with unitPrice 2 stores quantity 5 and price 10,
                // shown as "10.00".
                if (typed != null && typed >= 1 && typed != product.quantity) {
                    product.quantity = typed
                    product.price = typed * unitPrice
                    holder.priceTextView.text = BigDecimal(product.price).setScale(2, RoundingMode.HALF_EVEN).toString()
                    listener.updateTotals()
                }
                caixaProduct.requestFocus()

            }
        }
        holder.quantityTextView.addTextChangedListener(holder.quantityWatcher)
        // Returning true consumes every key event on this button, so key input such as Enter never
        // clicks it and only sends focus back to caixaProduct.
        holder.removeButton.setOnKeyListener { v, keyCode, event ->
            Log.v("Tentou clicar com o scanner", "Igora!")
            caixaProduct.requestFocus()

            return@setOnKeyListener true}
        // Only reports the product; taking it out of productList and refreshing the rows is up to
        // the callback.
        holder.removeButton.setOnClickListener {
            Log.v("clicou em remover", "Igora!") // Log the click event
            onRemoveClick(product)
        }
        // Steps from the product's quantity, so an emptied field still counts. Example: 3 with
        // unitPrice 4 gives quantity 4, price 16, shown as "16.00".
        holder.addButton.setOnClickListener {
            var numVal = product.quantity.toString() // Get the current quantity as text
            numVal = (numVal.toInt()+1).toString()
            val newPrice = numVal.toInt()*unitPrice
            product.price = newPrice
            product.quantity = numVal.toInt()
            Log.v("Valor do unit", unitPrice.toString())
            holder.quantityTextView.setText(numVal) // Show the incremented quantity
            val formattedTotalPriceValue = BigDecimal(newPrice).setScale(2, RoundingMode.HALF_EVEN).toString()

            holder.priceTextView.text = formattedTotalPriceValue
            // Rebinds every row, which replaces the listeners and watchers set above with ones for
            // the rebound products.
            notifyDataSetChanged()
            listener.updateTotals()
        }
        holder.remButton.setOnKeyListener { v, keyCode, event ->
            Log.v("Tentou clicar com o scanner", "Igora!")
            caixaProduct.requestFocus()

            return@setOnKeyListener true}
        // Below 1 the product is passed to onRemoveClick and left unchanged, yet the field and
        // price still show the stepped values. Example: quantity 1 steps to 0, calls onRemoveClick
        // and shows "0" and "0.00"; the watcher then ignores the 0.
        holder.remButton.setOnClickListener {
            var numVal = product.quantity.toString() // Get the current quantity as text
            numVal = (numVal.toInt()-1).toString()
            val newPrice = numVal.toInt()*unitPrice
            if (numVal.toInt()<1){
                Log.v("Remove zerado", "remove")
                onRemoveClick(product)
            }else {
                product.price = newPrice
                product.quantity = numVal.toInt()
            }
            Log.v("Valor do unit", unitPrice.toString())
            holder.quantityTextView.setText(numVal) // Show the decremented quantity
            val formattedTotalPriceValue = BigDecimal(newPrice).setScale(2, RoundingMode.HALF_EVEN).toString()

            holder.priceTextView.text = formattedTotalPriceValue


            notifyDataSetChanged()
            listener.updateTotals()
        }
    }
    /**
     * Hides the soft keyboard attached to the given view's window.
     */
    private fun closeKeyboard(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    override fun getItemCount(): Int {
        return productList.size
    }

    /**
     * Clears and refills the list given to the constructor, so anyone else holding that list sees
     * the new contents, then redraws every row.
     */
    fun updateProductList(newProductList: List<Product>) {
        productList.clear()
        productList.addAll(newProductList)
        notifyDataSetChanged()
    }

    /**
     * Looks up the row's views once when the holder is created; binds only change their contents
     * and listeners.
     */
    class ProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameTextView: TextView = itemView.findViewById(R.id.productName)
        val quantityTextView: EditText = itemView.findViewById(R.id.productQuantity)
        val priceTextView: TextView = itemView.findViewById(R.id.productPrice)
        val removeButton: Button = itemView.findViewById(R.id.removeButton)
        val addButton: Button = itemView.findViewById(R.id.addButton)
        val remButton: Button = itemView.findViewById(R.id.remButton)
        /**
         * Read once at holder creation, before any bind, so it holds the layout's initial price
         * text and does not follow later binds.
         */
        val varPriceUnit:String =  priceTextView.text.toString()
        /** The quantity field's watcher from the last bind. */
        var quantityWatcher: TextWatcher? = null
    }
}
