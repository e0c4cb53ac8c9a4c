/*
 * Shows the results of the scooter's self-test. It sends a command, collects the reply into a
 * three-entry map and shows whatever has arrived after a fixed five-second wait. The device's
 * reply comes through PikaManager's state LiveData and is parsed into results. Log lines are shown
 * live from the log LiveData. The exit button sends the exit command and closes the screen, and
 * onDestroy cancels the pending timer and clears the manager's logs.
 */
package com.melvivan.module.device.pika.ui

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.elnetro.ble.DeviceTypeEnum
import com.melvivan.databinding.ActivityPikaRunDiagnosticsBinding
import com.melvivan.module.base.BaseViewBindingActivity
import com.melvivan.module.device.pika.PikaManager
import com.melvivan.module.device.pika.adapter.PikaRunDiagnosticsAdapter
import com.elnoto.R

class PikaRunDiagnosticsActivity : BaseViewBindingActivity<ActivityPikaRunDiagnosticsBinding>() {

    companion object Launcher {
        /**
         * The device type travels as a Serializable extra under "deviceType", which initView reads
         * back.
         */
        fun start(context: Context, deviceType:DeviceTypeEnum) {
            val intent = Intent(context, PikaRunDiagnosticsActivity::class.java)
            intent.putExtra("deviceType",deviceType)
            context.startActivity(intent)
        }
    }

    private val adapter = PikaRunDiagnosticsAdapter()
    /**
     * Keys 0, 1 and 2 match the three test rows built in buildTestItems.
     */
    private var results = HashMap<Int, Int>()
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Stays the default when the launching intent carries no "deviceType" extra.
     */
    private var deviceType:DeviceTypeEnum = DeviceTypeEnum.PIKA_BOOST

    override fun inflateBinding(inflater: LayoutInflater): ActivityPikaRunDiagnosticsBinding =
        ActivityPikaRunDiagnosticsBinding.inflate(inflater)

    override fun isSetupToolbar(): Boolean = true

    override fun initData() {
        super.initData()

        // Results are shown after five seconds whether or not a reply has come; in that case the
        // map may be empty.
        handler.postDelayed({
            showResults()
        }, 5000)
        PikaManager.getInstance().stateLiveData.observe(this) {
            if (it.state == PikaManager.PikaScooterStateData.ScooterState.RESP_RUN_DIAGNOSTICS) {
                val payload = it.payload
                if (!TextUtils.isEmpty(payload)) {
                    payload?.let { pay ->
                        // three hex bytes: controller board, driver board, battery
                        try {
                            // All three values are parsed before any is stored, so a bad payload
                            // writes nothing. For example, "01FF00" stores 1, 255 and 0. A payload
                            // shorter than six characters throws and is caught.
                            val zeroValue = Integer.parseInt(pay.substring(0, 2), 16)
                            val firstValue = Integer.parseInt(pay.substring(2, 4), 16)
                            val secondValue = Integer.parseInt(pay.substring(4, 6), 16)
                            results[0] = zeroValue
                            results[1] = firstValue
                            results[2] = secondValue
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }

        PikaManager.getInstance().logLiveData.observe(this) {
            var log = ""
            // Entries are joined with no separator, so any line breaks must already be in the
            // strings.
            for (s in it) {
                log = log.plus(s)
            }
            binding.logTv.text = log
        }

        // Sent after both observers are registered, so a reply cannot arrive before they are
        // listening.
        PikaManager.getInstance().sendCommand("AC5101",true)
    }

    override fun initView() {
        super.initView()
        if(intent.getSerializableExtra("deviceType")!=null){
            deviceType = intent.getSerializableExtra("deviceType") as DeviceTypeEnum
        }
        if(deviceType== DeviceTypeEnum.PIKA_BOOST){
            // For PIKA_BOOST the done view shows from the start; other types only see it once
            // showResults runs.
            binding.doneView.visibility = View.VISIBLE
        }else{
            binding.doneView.visibility = View.GONE
        }
        setToolbarTitle(getString(R.string.run_diagnostics))
        setToolbarBackIcon(R.drawable.left_back_icon)
        binding.resultRv.layoutManager = LinearLayoutManager(this@PikaRunDiagnosticsActivity)
        binding.resultRv.adapter = adapter
        val items = buildTestItems()
        adapter.setItems(items)
        binding.exitBtn.setOnClickListener {
            sendDiagnosticsExit()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the pending showResults from touching views after the activity is destroyed.
        handler.removeCallbacksAndMessages(null)
        PikaManager.getInstance().clearLogs()
    }

    private fun buildTestItems(): ArrayList<String> {
        val items = ArrayList<String>()
        if(deviceType== DeviceTypeEnum.PIKA_BOOST){
            items.add(getString(R.string.controller_board_testing))
            items.add(getString(R.string.driver_board_testing))
            items.add(getString(R.string.battery_testing))
        }else{
            items.add(getString(R.string.controller_board_testing))
            items.add(getString(R.string.driver_board_testing))
            items.add(getString(R.string.battery_testing))
        }
        return items
    }

    private fun sendDiagnosticsExit(){
        //发送退出诊断模式命令
        PikaManager.getInstance().sendCommand("AC5100",true)
        finish()
    }

    private fun showResults() {
        binding.resultRv.visibility = View.VISIBLE
        binding.loadingView.visibility = View.GONE
        binding.loadingTipView.visibility = View.GONE
        binding.exitBtn.visibility = View.GONE
        // Passes the map as it is at this moment; replies that arrive later change the map but are
        // not pushed to the adapter again.
        adapter.setResults(results)
        binding.doneView.visibility = View.VISIBLE
    }
}
