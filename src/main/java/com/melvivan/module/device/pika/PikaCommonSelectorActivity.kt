/*
 * Shows one list of scooter settings, chosen by an integer mode passed in the launching intent,
 * and sends the tapped choice to the scooter. The mode picks the title, the option strings and
 * which view model call handles a tap, and the tapped list index is the value sent. The adapter
 * holds the highlighted row. That row is first set from the scooter data cached in PikaManager. It
 * is set again from that data each time PikaManager's state LiveData emits, which also shows a
 * success toast.
 */
package com.melvivan.module.device.pika

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.melvivan.databinding.ActivityPiaCommonSelectorBinding
import com.melvivan.module.base.BaseViewBindingActivity
import com.elnoto.R
import app.util3.ToastUtils

class PikaCommonSelectorActivity: BaseViewBindingActivity<ActivityPiaCommonSelectorBinding?>() {

    /**
     * These are the mode values that start() puts under the "mode" extra. Any other value gives an
     * empty list and the riding mode title.
     */
    companion object{
        private const val OPTION_RIDING_MODEL = 1
        private const val OPTION_SPEED_LEVEL = 2
        private const val OPTION_REAR_LIGHT = 3
        private const val OPTION_REGENERATIVE = 4

        fun start(context: Context,mode: Int){
            val intent = Intent(context, PikaCommonSelectorActivity::class.java)
            intent.putExtra("mode",mode)
            context.startActivity(intent)
        }

        /**
         * The order of each list matters, because a row's index goes unchanged to the view model
         * as the setting value. For example, tapping "ECO" in riding mode sends 2.
         */
        fun getRidingModeOptions() = arrayListOf("Urban","Cruise","ECO","Exercise")
        fun getSpeedLevelOptions() = arrayListOf("High","Medium","Low")
        fun getRearLightOptions() = arrayListOf("Riding: Constant Light. Braking: Flashing Light",
                "Riding: Flashing Light. Braking: Constant Light",
                "Riding: Off. Braking: Flashing Light",
                "Riding: Off. Braking: Constant Light")
        fun getRegenerativeOptions() = arrayListOf("Standard","Low","Ultra Low")
    }

    private var viewModel: PikaCommonSelectorViewModel? = null
    /**
     * This is overwritten from the intent in initView, and every when on it below reads that
     * value.
     */
    private var mode= 1
    private val adapter = PikaCommonSelectorAdapter()

    override fun inflateBinding(inflater: LayoutInflater): ActivityPiaCommonSelectorBinding {
       return ActivityPiaCommonSelectorBinding.inflate(inflater)
    }

    override fun initData() {
        super.initData()
        viewModel = ViewModelProvider(this)[PikaCommonSelectorViewModel::class.java]
        updateSelection()
        observeSubmitResult()
    }

    override fun initView() {
        super.initView()
        // A missing extra reads as 0, which matches no mode. The list is then empty and the title
        // falls back to the riding mode string.
        mode = intent.getIntExtra("mode",0)
        updateTitle()
        setupRecyclerView()
    }

 private fun setupRecyclerView(){
    val dataList = when(mode){
        OPTION_RIDING_MODEL ->{
            getRidingModeOptions()
        }
        OPTION_SPEED_LEVEL ->{
            getSpeedLevelOptions()
        }
        OPTION_REAR_LIGHT ->{
            getRearLightOptions()
        }
        OPTION_REGENERATIVE ->{
            getRegenerativeOptions()
        }
        else ->{
            arrayListOf<String>()
        }
    }
    // The items are put in before the adapter is attached below, so the first layout already sees
    // them.
    adapter.setItems(dataList)
    binding?.recyclerView?.layoutManager = LinearLayoutManager(this)
    binding?.recyclerView?.adapter = adapter

     // Taps come back as adapter positions, which are the same indices as in the option list
     // chosen above.
     adapter.setOnItemClickListener(object : PikaCommonSelectorAdapter.OnItemClickListener{
         override fun onItemClick(position: Int) {
             selectItem(position)
         }
     })
 }

    private fun updateTitle(){
        val resId = when(mode){
            OPTION_RIDING_MODEL ->{
                R.string.riding_mode
            }
            OPTION_SPEED_LEVEL ->{
                R.string.speed_level
            }
            OPTION_REAR_LIGHT ->{
                R.string.rear_light_setting
            }
            OPTION_REGENERATIVE ->{
                R.string.regenerative_setting
            }
            else ->{
                R.string.riding_mode
            }
        }
        binding?.titleBar?.titleTv?.setText(resId)
    }

    /**
     * The row is highlighted at once, before any reply arrives. A later state emission runs
     * updateSelection, which moves the highlight to the value the scooter reports for riding mode
     * and speed level.
     */
    private fun selectItem(position: Int){
        adapter.setSelectedPosition(position)
        when(mode){
            OPTION_RIDING_MODEL ->{
                applyRidingMode(position)
            }
            OPTION_SPEED_LEVEL ->{
                applySpeedLevel(position)
            }
            OPTION_REAR_LIGHT ->{
                applyRearLight(position)
            }
            OPTION_REGENERATIVE ->{
                applyRegenerative(position)
            }
        }
    }

    private fun applyRidingMode(position: Int){
        viewModel?.setRidingMode(position)
    }

    private fun applySpeedLevel(position: Int){
        viewModel?.setSpeedLevel(position)
    }

    private fun applyRearLight(position: Int){
    }

    private fun applyRegenerative(position: Int){
        viewModel?.setRegenerativeLevel(position)
    }

    private fun updateSelection(){
        // Nothing changes while PikaManager has no scooter data. Only riding mode and speed level
        // are read back here, so in the other modes the highlight stays where the last tap put it.
        val status = PikaManager.getInstance().getScooterData()?:return
        when(mode){
            OPTION_RIDING_MODEL ->{
                adapter.setSelectedPosition(status.ridingMode)
            }
            OPTION_SPEED_LEVEL ->{
                adapter.setSelectedPosition(status.speedLevel)
            }
        }
    }

   private fun observeSubmitResult(){
       val liveData = PikaManager.getInstance().getStateLiveData()
     // Every emission, whatever its value, is treated as a successful submit. It shows the toast
     // and then re-syncs the highlight.
     liveData.observe(this, Observer {
         ToastUtils.showToast(this@PikaCommonSelectorActivity,R.string.submit_success)
         updateSelection()
     })
   }
}
