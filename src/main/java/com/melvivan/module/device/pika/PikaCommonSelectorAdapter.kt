/*
 * Renders a list of strings as rows a user can select, and reports each tap by adapter position to
 * a single listener. It keeps one selected index. setSelectedPosition refreshes only the old and
 * new rows, and bind colors each row by comparing its adapter position with that index.
 */
package com.melvivan.module.device.pika

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elnoto.R

class PikaCommonSelectorAdapter: RecyclerView.Adapter<PikaCommonSelectorAdapter.PikaCommonSelectorHolder>() {

    private var listener: OnItemClickListener?=null
    private val items = arrayListOf<String>()
    /**
     * NO_POSITION means that no row is highlighted. previousPosition only remembers which row to
     * repaint.
     */
    private var selectedPosition = RecyclerView.NO_POSITION
    private var previousPosition = RecyclerView.NO_POSITION

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PikaCommonSelectorHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_pika_common_selector, parent, false)
        return PikaCommonSelectorHolder(view)
    }

    override fun onBindViewHolder(holder: PikaCommonSelectorHolder, position: Int) {
        val item = items[position]
        holder.bind(item)
    }

    override fun getItemCount(): Int {
       return items.size
    }

    /**
     * This replaces the contents but sends no change notification, so the caller fills it before
     * attaching the adapter.
     */
    fun setItems(data: ArrayList<String>){
        items.clear()
        items.addAll(data)
    }

    fun setOnItemClickListener(listener: OnItemClickListener){
        this.listener = listener
    }

    /**
     * Example with four items: moving from 1 to 3 refreshes rows 1 and 3. A position of 5 is
     * stored but refreshes nothing, because it fails the itemCount check.
     */
    fun setSelectedPosition(position: Int){
        previousPosition = selectedPosition
        selectedPosition = position
        if(previousPosition != RecyclerView.NO_POSITION && previousPosition < itemCount){
            notifyItemChanged(previousPosition)
        }
        if(selectedPosition != RecyclerView.NO_POSITION && selectedPosition < itemCount){
            notifyItemChanged(selectedPosition)
        }
    }

    interface OnItemClickListener{
        fun onItemClick(position: Int)
    }

    inner class PikaCommonSelectorHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        init {
            // adapterPosition is read at click time, so a recycled holder reports the row it shows
            // now. It is NO_POSITION while the row is pending removal.
            itemView.setOnClickListener{
                listener?.onItemClick(adapterPosition)
            }
        }

        fun bind(menu: String){
            // One background color marks the selected row and another marks every other row. Both
            // are set on each bind, so recycled views do not keep a stale highlight.
            if(adapterPosition == selectedPosition){
                itemView.setBackgroundColor(Color.parseColor("#505050"))
            } else{
                itemView.setBackgroundColor(Color.parseColor("#232323"))
            }
            itemView.findViewById<TextView>(R.id.tv_left_text).text = menu
        }
    }
}
