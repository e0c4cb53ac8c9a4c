/*
 * Shows a list of diagnostic item labels, each with an optional result code on the right. setItems
 * replaces the labels and redraws every row. setResults later attaches a map from row position to
 * code and rebinds the rows. onBindViewHolder looks up each row's code by its position, so a map
 * key must equal the label's index in the list.
 */
package com.melvivan.module.device.pika.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.elnoto.R

class PikaRunDiagnosticsAdapter : RecyclerView.Adapter<PikaRunDiagnosticsAdapter.PikaRunDiagnosticsViewHolder>() {
    private val items= arrayListOf<String>()
    /**
     * Stays null until setResults is first called, and is keyed by row index, not by label.
     */
    private var results:HashMap<Int, Int>?=null
    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: PikaRunDiagnosticsViewHolder, position: Int) {
        if(results == null){
            holder.bind(items[position],null)
        }else{
            val item = items[position]
            // A position that is absent from the map gives null here, which bind handles the same
            // way as having no results at all.
            holder.bind(item,results!![position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PikaRunDiagnosticsViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_pika_run_diagnostics,parent,false)
        return PikaRunDiagnosticsViewHolder(view)
    }

    fun setItems(data:ArrayList<String>){
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    fun setResults(result: HashMap<Int, Int>){
        this.results = result
        // Only the rows that exist now are refreshed. If results are set before setItems, they
        // take effect when setItems redraws the whole list.
        notifyItemRangeChanged(0,items.size)
    }

    class PikaRunDiagnosticsViewHolder(itemView:View):RecyclerView.ViewHolder(itemView) {
        private val leftText:TextView=itemView.findViewById(R.id.tv_left_text)
        private val endText:TextView=itemView.findViewById(R.id.tv_end_text)
        fun bind(data:String,integer:Int?){
            leftText.text=data
            // With no result the end text is cleared, so nothing from a previous row is shown.
            if(integer == null){
                endText.text=""
                return
            }

            // Zero is shown as the pass string in green. Any other code is shown in lower-case hex
            // in red, so 26 becomes "1a".
            if(integer == 0){
                endText.setText(R.string.pass)
                endText.setTextColor(Color.parseColor("#00ff2a"))
            }else{
                val value = integer.toString(16)
                endText.text=value
                endText.setTextColor(Color.RED)
            }
        }
    }
}
