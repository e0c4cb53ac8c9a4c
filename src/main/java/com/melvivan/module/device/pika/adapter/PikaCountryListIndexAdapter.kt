/*
 * Shows a fixed strip of the letters A to Z and reports each tapped letter, together with its
 * position, through OnIndexClickListener. A caller can pass that letter to
 * PikaCountryListAdapter.findPositionForIndex to locate the matching country row.
 */
package com.melvivan.module.device.pika.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elnoto.R

class PikaCountryListIndexAdapter : RecyclerView.Adapter<PikaCountryListIndexAdapter.PikaCountryListIndexViewHolder>() {

    /**
     * A fixed list of 26 entries. Both getItemCount and the click lookup read this list, so
     * position n is always the nth letter.
     */
    private val indexes = listOf(
        "A","B","C","D","E","F","G",
        "H","I","J","K","L","M",
        "N","O","P","Q","R","S",
        "T","U","V","W","X","Y",
        "Z"
    )

    private var listener : OnIndexClickListener? = null

    override fun getItemCount(): Int = indexes.size

    override fun onBindViewHolder(holder: PikaCountryListIndexViewHolder, position: Int) {
        holder.bind(indexes[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PikaCountryListIndexViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_pika_country_index,parent,false)
        return PikaCountryListIndexViewHolder(view)
    }

    fun setOnIndexClickListener(onItemClickListener: OnIndexClickListener){
        listener = onItemClickListener
    }


    inner class PikaCountryListIndexViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){

        private val indexText : TextView = itemView.findViewById(R.id.tv_index)

        init {
            itemView.setOnClickListener(){
                // The position and the letter both come from the same adapterPosition read at tap
                // time.
                listener?.onIndexSelected(adapterPosition,indexes[adapterPosition])
            }
        }

        fun bind(data : String){
            indexText.text = data
        }
    }

    /**
     * position runs from 0 for A to 25 for Z.
     */
    interface OnIndexClickListener{
        fun onIndexSelected(position: Int,index : String)
    }
}
