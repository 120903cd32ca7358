/*
 * Shows a list of Faq entries in a RecyclerView, one item_faq row per entry. onCreateViewHolder
 * inflates the row and wraps it in an ItemViewHolder, which finds its two TextViews once;
 * onBindViewHolder then passes the Faq at that position to bindView.
 */
package com.zalrevel.mobil.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.zalrevel.mobil.R
import com.zalrevel.mobil.models.Faq

class FaqAdapter(
    private val parentFragment: Fragment,
    private val context: Context,
    private val faqList: List<Faq>,
) : RecyclerView.Adapter<FaqAdapter.ItemViewHolder>(){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.item_faq, parent, false)
        return ItemViewHolder(view)
    }

    override fun getItemCount(): Int {
        return faqList.size
    }

    override fun onBindViewHolder(itemViewHolder: ItemViewHolder, position: Int) {
        itemViewHolder.bindView(parentFragment, context, faqList[position], position)
    }


    /**
     * The id is the row's position, so it follows position rather than the Faq itself.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Each position gets its own view type, so a holder is only reused for the same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }


    class ItemViewHolder(val containerView: View) :
        RecyclerView.ViewHolder(containerView) {

        private var tvFaqTitle: TextView = itemView.findViewById(R.id.tvFaqTitle)
        private var tvFaqDescription: TextView = itemView.findViewById(R.id.tvFaqDescription)

        fun bindView(parentFragment: Fragment, context: Context, item: Faq, position: Int) {
            // Numbering starts at one, so position 0 shows "1. " before the question.
            tvFaqTitle.text = "${position + 1}. ${item.question}"
            tvFaqDescription.text = item.reply
        }
    }
}
