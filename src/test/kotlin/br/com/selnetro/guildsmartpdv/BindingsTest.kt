/*
 * Inflates every listed view binding under Robolectric and fails if a binding's root, or any of
 * its public view fields, is null. Classes are found by name and inflated through reflection, so a
 * new layout only needs its name added to the list.
 */
package br.com.selnetro.guildsmartpdv

import android.view.LayoutInflater
import androidx.appcompat.view.ContextThemeWrapper
import androidx.viewbinding.ViewBinding
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BindingsTest {
    // Each binding inflates its layout and finds all its views (bind throws on a missing one).
    @Test
    fun everyBindingInflatesItsLayout() {
        // Wrapping the application in the app theme lets theme attributes used by the layouts
        // resolve during inflation.
        val inflater = LayoutInflater.from(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_GuildView))
        val names = listOf(
            "ActivityConfirmaIdade", "ActivityConfirmaMae", "ActivityError", "ActivityErrorDoor", "ActivityMain",
            "ActivityPaymentMethodInfo", "ActivityPaymentSelect", "ActivityPaymentSuccess", "ActivityPdvListProducts",
            "ActivityRegisterCpf", "ActivityRegisterPhone", "ActivitySuccessDoor"
        )
        for (name in names) {
            val type = Class.forName("br.com.selnetro.guildsmartpdv.databinding.${name}Binding")
            // inflate is a static method, hence the null receiver.
            val binding = type.getMethod("inflate", LayoutInflater::class.java).invoke(null, inflater) as ViewBinding
            assertNotNull(name, binding.root)
            type.fields.forEach { assertNotNull("$name.${it.name}", it.get(binding)) }
        }
    }
}
