/*
 * Base activity that builds a data-binding layout as its content view and hands view setup to
 * subclasses through onSetupView. The binding is created on first access, which the
 * context-available listener triggers during super.onCreate, and it is unbound in onDestroy.
 * Helpers cover Firebase event logging, hiding the soft keyboard and reading the status bar
 * height.
 */
package com.zalrevel.mobil.common.binding

import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.zalrevel.mobil.base.Zalrevel
import com.zalrevel.mobil.common.annotation.BindingOnly
import com.zalrevel.mobil.common.enums.FirebaseEventKeys
import com.zalrevel.mobil.common.enums.FirebaseEventNames
import kotlin.LazyThreadSafetyMode

abstract class BindingActivity<T : ViewDataBinding>(private val contentLayoutId: Int) :
    AppCompatActivity() {

    private var bindingComponent: DataBindingComponent? = DataBindingUtil.getDefaultComponent()

    /**
     * The lazy value is not synchronized, so it must be read on the main thread. Its first read
     * calls DataBindingUtil.setContentView, which both inflates the layout and installs it as the
     * content view.
     */
    @BindingOnly
    protected val binding: T by lazy(LazyThreadSafetyMode.NONE) {
        DataBindingUtil.setContentView(this, contentLayoutId, bindingComponent)
    }

    protected fun binding(block: T.() -> Unit): T {
        return binding.apply(block)
    }

    protected abstract fun onSetupView()

    init {
        // Reading binding here forces the lazy inflation as soon as a context exists, before
        // onCreate's body runs.
        addOnContextAvailableListener {
            binding.notifyChange()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        onSetupView()
    }


    /**
     * Nothing is logged while Zalrevel.firebaseAnalytics is null.
     */
    fun firebaseLogEvent(eventName: FirebaseEventNames, eventKey: FirebaseEventKeys, value: String) {
        val bundle = Bundle()
        bundle.putString(eventKey.value, value)
        Zalrevel.firebaseAnalytics?.logEvent(eventName.name, bundle)
    }


    fun hideKeyboard() {
        // Uses the focused view's window token, or a new View's token when nothing has focus.
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(
            (currentFocus ?: View(this)).windowToken,
            0
        )
    }

    fun getStatusBarHeight(): Int {
        var result = 0
        // Looks up the platform dimension by name; an id of 0 means it was not found, and then 0
        // is returned.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId)
        }
        return result
    }

    override fun onDestroy() {
        super.onDestroy()
        binding.unbind()
    }

}
