/*
 * Base fragment that inflates a data-binding layout in onCreateView, passes the created view to
 * onSetupView and releases the binding in onDestroyView, so the binding is valid only between
 * those calls. It keeps the host activity when that host is a BindingActivity. It logs Firebase
 * events and looks up books in the shared Zalrevel.booksRepository. Subclasses must supply the
 * list-reload hooks.
 */
package com.zalrevel.mobil.common.binding

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import com.zalrevel.mobil.base.Zalrevel
import com.zalrevel.mobil.common.annotation.BindingOnly
import com.zalrevel.mobil.common.enums.FirebaseEventKeys
import com.zalrevel.mobil.common.enums.FirebaseEventNames
import com.zalrevel.mobil.models.Book

abstract class BindingFragment<T : ViewDataBinding>(private val contentLayoutId: Int) :
    Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; binding throws when read outside that
     * window.
     */
    private var _binding: T? = null

    internal val bindingFragmentTag = this::class.java.simpleName

    private var bindingComponent: DataBindingComponent? = DataBindingUtil.getDefaultComponent()

    @BindingOnly
    val binding: T
        get() = _binding
            ?: throw IllegalStateException("Fragment $this binding cannot be accessed before onCreateView() or after onDestroyView()")

    protected fun binding(block: T.() -> Unit): T {
        return binding.apply(block)
    }

    abstract fun reloadBookLists()
    abstract fun reloadCharacterList()

    private var rootView: View? = null

    protected abstract fun onSetupView(rootView: View)

    var parentActivity: BindingActivity<*>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = DataBindingUtil.inflate(
            inflater,
            contentLayoutId, container, false, bindingComponent
        )
        return binding.root
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Stays null when the host is any other kind of activity.
        if (context is BindingActivity<*>) {
            parentActivity = context
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onSetupView(view)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unbinding and then nulling releases the view hierarchy while the fragment instance may
        // live on, for example on the back stack.
        _binding?.unbind()
        _binding = null
    }


    /**
     * Nothing is logged while Zalrevel.firebaseAnalytics is null; the event name is the enum
     * constant's name.
     */
    open fun firebaseLogEvent(eventName: FirebaseEventNames, eventKey: FirebaseEventKeys, value: String) {
        val bundle = Bundle()
        bundle.putString(eventKey.value, value)
        Zalrevel.firebaseAnalytics?.logEvent(eventName.name, bundle)
    }

    fun getBook(bookId: String): Book? {
        Zalrevel.booksRepository.forEach {
            // Matches on each id's string form, so "7" finds a book whose id prints as 7. The
            // first match is returned, and null if none matches.
            if (it.id.toString() == bookId) {
                return it
            }
        }
        return null
    }

}
