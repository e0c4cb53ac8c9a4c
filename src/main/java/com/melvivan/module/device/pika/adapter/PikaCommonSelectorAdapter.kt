/*
 * Shows a list of CharSequence menu rows with a single selection tick, an optional trailing arrow,
 * a red badge dot and an end text for one level. The caller fills rows with setItems, marks the
 * chosen row with setSelectedPosition and receives taps by position through OnItemClickListener.
 * At bind time each row is styled by checking whether its item is also a BadgeItem, LevelSettings
 * or BaseSettings. mode and arrowVisible are read on every bind, so a change shows only after the
 * affected rows are rebound.
 */
package com.melvivan.module.device.pika.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elnoto.R
import settings.BadgeItem
import settings.BaseSettings
import settings.LevelSettings

/**
 * 自定义Adapter，可以传递List<CharSequence>, 判断item是什么类型。
 */
class PikaCommonSelectorAdapter(private var arrowVisible: Boolean = false,private var mode: Int = 0) :
    RecyclerView.Adapter<PikaCommonSelectorAdapter.PikaCommonSelectorHolder>() {

    /**
     * -1 means no row is selected. previousPosition holds the old value only so its row can be
     * redrawn without the tick.
     */
    private var selectedPosition: Int = -1
    private var previousPosition: Int = -1
    /**
     * Shown as the end text on level-4 BadgeItem rows, and null leaves that text empty.
     */
    private var country: String? = null
    private val items: ArrayList<CharSequence> = ArrayList()
    private var listener : OnItemClickListener? = null

    override fun getItemCount(): Int = items.size

    fun getItem(position: Int) = items[position]

    /**
     * Both getters return the live backing list, not a copy, so changes made through them bypass
     * adapter notifications.
     */
    fun getItems() = items

    fun getItemList() = items

    fun getMode() = mode

    fun isArrowVisible() = arrowVisible


    override fun onBindViewHolder(holder: PikaCommonSelectorHolder, position: Int) {
        val item = items[position]
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PikaCommonSelectorHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_pika_common_selector, parent, false)
        return PikaCommonSelectorHolder(view)
    }

    /**
     * Rebinds every current row so that level-4 badge rows pick up the new country.
     */
    fun setCountry(countryCode : String){
        country = countryCode
        notifyItemRangeChanged(0,itemCount)
    }

    /**
     * Copies the given elements into the internal list but sends no notification, so the new rows
     * appear only after the caller notifies the adapter.
     */
    fun setItems(menuList : ArrayList<out CharSequence>){
        items.clear()
        items.addAll(menuList)
    }

    fun setListener(listener: OnItemClickListener){
        this.listener = listener
    }

    /**
     * Redraws only the old and new selected rows. Example: with row 2 selected,
     * setSelectedPosition(5) rebinds rows 2 and 5, while passing -1 rebinds only row 2 and clears
     * the tick. A position at or past itemCount is stored but not redrawn.
     */
    fun setSelectedPosition(position: Int){
        this.previousPosition = this.selectedPosition
        this.selectedPosition = position
        if (previousPosition != -1 && previousPosition < itemCount){
            notifyItemChanged(previousPosition)
        }
        if (selectedPosition != -1 && selectedPosition < itemCount){
            notifyItemChanged(selectedPosition)
        }
    }

    /**
     * Does not notify the adapter, so rows already on screen keep their arrow state until they are
     * rebound.
     */
    fun setArrowVisible(visible: Boolean){
        arrowVisible = visible
    }

    inner class PikaCommonSelectorHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        private val endText : TextView = itemView.findViewById(R.id.tv_end_text)
        private val checkedIcon : ImageView = itemView.findViewById(R.id.iv_checked)
        private val redDot : ImageView = itemView.findViewById(R.id.iv_red_dot)

        init {
            // Reports the holder's current position at tap time, not the position it was bound
            // with.
            itemView.setOnClickListener(){
                listener?.onItemClick(adapterPosition)
            }
        }

        fun bind(menu: CharSequence){
            // Holders are recycled, so the end text and red dot are cleared before each bind.
            endText.text = ""
            redDot.visibility = View.GONE
            // The red dot is shown only here, for BadgeItem rows in mode 0.
            if (mode == 0 && menu is BadgeItem){
                // Level 4 is the only level that shows the country text. Other levels keep the
                // empty text set above.
                if (menu.getLevel() == 4){
                    endText.text = country
                }
                if (menu.isShowBadge()){
                    redDot.visibility = View.VISIBLE
                }
                else{
                    redDot.visibility = View.GONE
                }
            }
            // Compares the holder's current position with selectedPosition, so the tick follows
            // each call to setSelectedPosition.
            checkedIcon.visibility = if (adapterPosition == selectedPosition){
                View.VISIBLE
            }else{
                View.GONE
            }

            // Looked up on every bind, unlike the cached views above.
            val text = itemView.findViewById<TextView>(R.id.tv_left_text)
            text.text = menu
            // Enabled or muted LevelSettings rows get grey text, and all other LevelSettings rows
            // get white text.
            if (menu is LevelSettings){
                if (menu.isEnabled() || menu.isMuted()){
                    text.setTextColor(Color.parseColor("#a6a6a6"))
                }
                else{
                    text.setTextColor(Color.parseColor("#ffffff"))
                }
            }
            val arrow = itemView.findViewById<ImageView>(R.id.iv_end_arrow)
            arrow.visibility = if (isArrowVisible()){
                View.VISIBLE
            }else{
                View.GONE
            }
            // This check runs last, so for an item that is both LevelSettings and BaseSettings
            // this colour wins. -1 equals Color.WHITE and -7829368 equals Color.GRAY.
            if (menu is BaseSettings){
                if (menu.isIdle()){
                    text.setTextColor(-1)
                }else{
                    text.setTextColor(-7829368)
                }
            }
        }

    }

    /**
     * Receives the adapter position of the tapped row.
     */
    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }
}
