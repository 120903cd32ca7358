/*
 * Builds a generic RecyclerView ListAdapter whose DiffUtil callback hands both checks to two
 * comparison lambdas passed in by the caller. The framework's onCreateViewHolder gets a
 * LayoutInflater from the parent's context and passes it to an abstract overload that subclasses
 * implement. The nullable click listener is only stored here.
 */
package com.zalrevel.mobil.base.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

abstract class BaseListAdapter<T : Any>(itemsSame: (T, T) -> Boolean, contentsSame: (T, T) -> Boolean) :
    ListAdapter<T, RecyclerView.ViewHolder>(
        object : DiffUtil.ItemCallback<T>() {
            override fun areItemsTheSame(oldItem: T, newItem: T): Boolean {
                return itemsSame(oldItem, newItem)
            }

            /**
             * DiffUtil calls this only after itemsSame returned true; returning false here makes
             * that item rebind.
             */
            override fun areContentsTheSame(oldItem: T, newItem: T): Boolean {
                return contentsSame(oldItem, newItem)
            }
        }
    ) {
    var debouncedClickListener: ((T) -> Unit)? = null

    fun setOnDebouncedClickListener(listener: (T) -> Unit) {
        debouncedClickListener = listener
    }

    abstract fun onCreateViewHolder(
        parent: ViewGroup,
        inflater: LayoutInflater,
        viewType: Int
    ): RecyclerView.ViewHolder

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return onCreateViewHolder(parent, inflater, viewType)
    }
}
