/*
 * Lists CountryLimit entries by name, including isIndex rows that are shown but ignore taps, and
 * finds the first country whose name starts with a given letter. Data only accumulates through
 * addCountries. A tap on any other row looks up a system index for the country name with PikaUtils
 * inside a main-thread coroutine. Both the index and the row's CountryLimit are then handed to
 * OnCountryClickListener.
 */
package com.melvivan.module.device.pika.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melvivan.api.retrofit.model.CountryLimit
import com.melvivan.application.ElnetroApp
import com.melvivan.module.device.pika.utils.PikaUtils
import com.elnoto.R
import util.StringUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PikaCountryListAdapter : RecyclerView.Adapter<PikaCountryListAdapter.PikaCountryListViewHolder>(){

    private val countries = ArrayList<CountryLimit>()
    private var listener : OnCountryClickListener? = null

    override fun getItemCount(): Int = countries.size

    /**
     * Scans in list order, so the first matching name wins: "F" with France before Finland returns
     * France's position. Only one character of each name is compared, exactly and
     * case-sensitively, with null names treated as empty. Returns -1 when nothing matches.
     */
    fun findPositionForIndex(ch : String) : Int{
        for (item in countries){
            val first = StringUtils.valueOrDefault(item.name,"").take(1)
            if (first == ch){
                return countries.indexOf(item)
            }
        }
        return -1
    }

    override fun onBindViewHolder(holder: PikaCountryListViewHolder, position: Int) {
        holder.bind(countries[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PikaCountryListViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_pika_country_list,parent,false)
        return PikaCountryListViewHolder(view)
    }

    /**
     * Appends rather than replaces, so calling this twice shows both batches. The whole list is
     * then rebound.
     */
    fun addCountries(data : ArrayList<CountryLimit>){
        countries.addAll(data)
        notifyDataSetChanged()
    }

    fun setOnCountryClickListener(onItemClickListener: OnCountryClickListener){
        listener = onItemClickListener
    }

    inner class PikaCountryListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){

        private val nameText : TextView = itemView.findViewById(R.id.tv_country)

        init {
            itemView.setOnClickListener(){
                val pos = adapterPosition
                // A tap while the row is being removed or laid out reports NO_POSITION and is
                // ignored.
                if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
                val item = countries[pos]
                // Rows flagged isIndex do nothing on tap.
                if (item.isIndex) return@setOnClickListener
                // The lookup runs in a coroutine on the main thread. The country taken at click time
                // is passed to the listener.
                CoroutineScope(Dispatchers.Main).launch {
                    val systemIndex = PikaUtils.getIndexByCountryName(ElnetroApp.sContext,item.name)
                    listener?.onCountrySelected(systemIndex,item)
                }
            }
        }

        fun bind(data : CountryLimit){
            nameText.text = data.name
        }
    }

    /**
     * index is the value returned by PikaUtils.getIndexByCountryName, and country is the tapped
     * row's data.
     */
    interface OnCountryClickListener{
        fun onCountrySelected(index : Int,country : CountryLimit)
    }
}
