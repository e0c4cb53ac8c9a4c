/*
 * Shows CollectedEntity records in a RecyclerView, one row per record with a formatted info type,
 * scenario, timestamp and the raw content. Callers push data through replaceItems, which copies
 * the given list into the adapter's own list and triggers a full rebind. RecyclerView then creates
 * rows from item_user_info_collected and fills each one through the holder's bind.
 */
package com.melvivan.module.adpater

import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.format.InfoTypeFormatter
import app.format.ScenarioFormatter
import com.elnoto.R
import entity.CollectedEntity

class CollectedInfoListAdapter : RecyclerView.Adapter<CollectedInfoListAdapter.CollectedInfoViewHolder>() {
    /**
     * Only replaceItems changes this list, and it copies the elements. Later changes to the
     * caller's list show only after the next replace.
     */
    private val items = ArrayList<CollectedEntity>()

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: CollectedInfoViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CollectedInfoViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_user_info_collected, parent, false)
        return CollectedInfoViewHolder(view)
    }

    fun replaceItems(data: List<CollectedEntity>) {
        items.clear()
        items.addAll(data)
        // The whole list is rebound with no per-item diff, and an empty input leaves zero rows.
        notifyDataSetChanged()
    }

    inner class CollectedInfoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The !! makes holder creation throw at once if the row layout lacks any of these four
         * ids.
         */
        private val timeView: TextView = itemView.findViewById<TextView>(R.id.tv_time)!!
        private val contentView: TextView = itemView.findViewById<TextView>(R.id.tv_content)!!
        private val nameView: TextView = itemView.findViewById<TextView>(R.id.tv_info_name)!!
        private val scenarioView: TextView = itemView.findViewById<TextView>(R.id.tv_scenario)!!

        fun bind(data: CollectedEntity) {
            nameView.text = InfoTypeFormatter.format(data.infoName)
            scenarioView.text = ScenarioFormatter.format(data.scenario)
            // HH gives a 24-hour clock, so a time of 3:05 pm shows as 15:05:00.
            timeView.text = DateFormat.format("yyyy-MM-dd HH:mm:ss", data.timeStamp).toString()
            contentView.text = data.content
        }
    }
}
