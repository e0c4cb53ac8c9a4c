package options

import com.elnetro.ble.DeviceTypeEnum
import com.elnoto.R
import com.melvivan.application.ElnetroApp
import com.melvivan.model.PikaBaseData
import com.melvivan.module.device.pika.PikaManager
import com.melvivan.module.device.pikalite.manager.PikaLiteManager
import settings.LevelSettings
import settings.MoreSettingStrModel

/**
 * The rows of the Pika selector lists (PikaCommonSelectorActivity), per scooter type. Row order
 * matters: the screens map the scooter's values to row indices.
 */
object PikaSettingOptions {

    private fun text(res: Int): String = ElnetroApp.appContext.getString(res)

    private fun more(type: Int, res: Int) = MoreSettingStrModel(type, text(res))

    /** The "more settings" list; each row's type picks what a tap opens. */
    @JvmStatic
    fun getMoreSettingList(deviceType: DeviceTypeEnum): ArrayList<CharSequence> {
        val list = ArrayList<CharSequence>()
        if (deviceType == DeviceTypeEnum.PIKA_LITE) {
            list.add(more(MoreSettingStrModel.TYPE_DEVICE_INFO, R.string.device_info))
        }
        list.add(more(MoreSettingStrModel.TYPE_UPGRADE, R.string.device_upgrade))
        if (deviceType == DeviceTypeEnum.PIKA_LITE) {
            list.add(more(MoreSettingStrModel.TYPE_FAULT_DETECTION, R.string.fault_detection))
        }
        list.add(more(MoreSettingStrModel.TYPE_DIAGNOSTICS, R.string.run_diagnostics))
        list.add(more(MoreSettingStrModel.TYPE_CHANGE_PASSWORD, R.string.change_password))
        list.add(more(MoreSettingStrModel.TYPE_FACTORY_RESET, R.string.factory_reset))
        list.add(more(MoreSettingStrModel.TYPE_COUNTRY, R.string.country_region))
        if (deviceType == DeviceTypeEnum.PIKA_LITE) {
            list.add(more(MoreSettingStrModel.TYPE_HELP_FEEDBACK, R.string.fq_feedback))
        }
        return list
    }

    /**
     * Riding modes; each row's level is the value sent to the scooter. A cruise mode is marked
     * enabled (not offered) where the region allows no cruising, and muted until the brake has
     * been activated.
     */
    @JvmStatic
    fun getRidingModeList(deviceType: DeviceTypeEnum): ArrayList<CharSequence> {
        val data: PikaBaseData? = if (deviceType == DeviceTypeEnum.PIKA_LITE) {
            PikaLiteManager.getInstance().pikaData
        } else {
            PikaManager.getInstance().scooterData
        }
        val noCruise = data == null || !data.isAllowCruise
        val noBrake = data == null || !data.brakeActivation
        val list = ArrayList<CharSequence>()
        if (deviceType == DeviceTypeEnum.PIKA_LITE) {
            // Rows follow PikaUtils.mapSpeedLevel: levels 0, 1, 2, 5, 3.
            list.add(LevelSettings(0, false, false, text(R.string.pika_standby)))
            list.add(LevelSettings(1, false, false, text(R.string.pika_assistance)))
            list.add(LevelSettings(2, noCruise, noBrake, text(R.string.pika2_cruise_mode)))
            list.add(LevelSettings(5, false, false, text(R.string.pika_exercise_beta)))
            list.add(LevelSettings(3, noCruise, noBrake, text(R.string.pika_cruise_control)))
        } else {
            list.add(LevelSettings(0, false, false, text(R.string.pika_riding_urban)))
            list.add(LevelSettings(1, noCruise, noBrake, text(R.string.pika_cruise_control)))
            list.add(LevelSettings(2, false, false, text(R.string.pika_eco)))
            list.add(LevelSettings(3, false, false, text(R.string.pika_exercise)))
        }
        return list
    }

    /** Rear light modes; the Lite has an extra row for the light off (scooter values 4, 5, 6, 0, 7). */
    @JvmStatic
    fun getRearLightList(deviceType: DeviceTypeEnum): ArrayList<CharSequence> {
        val list = ArrayList<CharSequence>()
        list.add(text(R.string.pika_rear_light_constant_flashing))
        list.add(text(R.string.pika_rear_light_flashing_constant))
        list.add(text(R.string.pika_rear_light_off_flashing))
        if (deviceType == DeviceTypeEnum.PIKA_LITE) {
            list.add(text(R.string.pika_rear_light_off))
        }
        list.add(text(R.string.pika_rear_light_off_constant))
        return list
    }

    /** Row 0 calibrates after installing, row 1 after uninstalling. */
    @JvmStatic
    fun getCalibrationList(): ArrayList<CharSequence> =
        arrayListOf(text(R.string.install_calibration), text(R.string.uninstall_calibration))

    /** Row 0 opens the web manual, row 1 the device guide. */
    @JvmStatic
    fun getUserGuideList(): ArrayList<CharSequence> =
        arrayListOf(text(R.string.pika_user_manual), text(R.string.pika_device_guide))
}
