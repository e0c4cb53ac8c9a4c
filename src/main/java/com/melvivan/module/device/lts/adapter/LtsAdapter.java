/*
 * Builds the rows of a RecyclerView that shows an earbud or helmet device's settings and status.
 * Each LtsItem's type becomes the row's view type: type 1 inflates a connection header with
 * battery levels, and every other type inflates a shared row layout. At bind time the row's values
 * are read from the devices that DeviceManager holds, not from the items. Taps on a common row
 * pass its item type to the DeviceFuncListener, and a tap on the header's name while disconnected
 * asks the listener to reconnect. deviceType picks which device the serial and version rows read.
 */
package com.melvivan.module.device.lts.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnetro.ble.DeviceTypeEnum;
import com.melvivan.model.DeviceModel;
import com.melvivan.model.LTSModel;
import com.melvivan.model.LtsItem;
import com.melvivan.module.device.lts.viewholder.LtsCommViewHolder;
import com.melvivan.module.device.lts.viewholder.LtsConnectViewHolder;
import com.elnoto.R;

import java.util.ArrayList;
import java.util.List;

import listener.DeviceFuncListener;

import app.util3.SafeClickListener;

import app.headset.DeviceManager;

public class LtsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Owned by the adapter and replaced as a whole by updateItems; positions index into it both
     * for binding and for click dispatch.
     */
    private final List<LtsItem> items = new ArrayList<>();
    private final Context context;
    /**
     * Used only to turn a clicked row view back into its adapter position.
     */
    private final RecyclerView recyclerView;
    /**
     * Starts as LTS21, so the serial and version rows read the earbud device until setDeviceType
     * changes it.
     */
    private DeviceTypeEnum deviceType = DeviceTypeEnum.LTS21;
    /**
     * May stay null; every call site checks it, so taps are then ignored.
     */
    private DeviceFuncListener listener;

    public LtsAdapter(Context context, RecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item type is the view type as is, so onCreateViewHolder gets 1 for the header and
        // any other number for a common row.
        return items.get(position).type;
    }

    /**
     * Does not notify the view, so rows already bound keep the old device until they are rebound,
     * for example by updateItems.
     */
    public void setDeviceType(DeviceTypeEnum deviceType) {
        this.deviceType = deviceType;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void updateItems(List<LtsItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LtsItem item = items.get(position);
        if (holder instanceof LtsCommViewHolder) {
            LtsCommViewHolder commHolder = (LtsCommViewHolder) holder;
            // Holders are reused across types, so each bind first restores the defaults (arrow
            // shown, switch hidden and off, value hidden); without this a switch or value from a
            // previous row would stay on a row that does not set it.
            commHolder.endIcon.setVisibility(View.VISIBLE);
            commHolder.toggleSwitch.setVisibility(View.GONE);
            commHolder.toggleSwitch.setChecked(false);
            commHolder.endValueText.setVisibility(View.GONE);
            // A type not listed below keeps only the defaults above and shows no name.
            switch (item.type) {
                case 6://信息卡片
                    commHolder.nameText.setText(context.getString(R.string.elnetro_lts21_info));
                    break;
                case 3://模式切换
                {
                    DeviceModel model = DeviceManager.getInstance().getLtsDevice();
                    // The scene value is shown only when a device is connected and reports a
                    // scene; otherwise the row shows just its name.
                    if (model != null && model.isConn && model.mLTSModel != null && model.mLTSModel.mSceneType != null) {
                        commHolder.endValueText.setVisibility(View.VISIBLE);
                        LTSModel.SceneType sceneType = model.mLTSModel.mSceneType;
                        if (sceneType == LTSModel.SceneType.MUSIC) {
                            commHolder.endValueText.setText(context.getString(R.string.elnetro_lts21_senses_m_mode));
                        } else if (sceneType == LTSModel.SceneType.SPORTS) {
                            commHolder.endValueText.setText(context.getString(R.string.elnetro_lts21_senses_s_mode));
                        } else if (sceneType == LTSModel.SceneType.GAME) {
                            commHolder.endValueText.setText(context.getString(R.string.elnetro_lts21_senses_g_mode));
                        } else if (sceneType == LTSModel.SceneType.BUSINESS) {
                            commHolder.endValueText.setText(context.getString(R.string.elnetro_lts21_senses_b_mode));
                        }
                    }
                    commHolder.nameText.setText(context.getString(R.string.elnetro_lts21_switch_scenes));
                }
                break;
                case 7://寻找耳机
                    commHolder.nameText.setText(context.getString(R.string.elnetro_lts21_find_earphone));
                    break;
                case 2:
                {
                    DeviceModel model = DeviceManager.getInstance().getLtsDevice();
                    // Same guard as the scene row; a null language leaves only the name visible.
                    if (model != null && model.isConn && model.mLTSModel != null && model.mLTSModel.mLanguageType != null) {
                        commHolder.endValueText.setVisibility(View.VISIBLE);
                        LTSModel.LanguageType type = model.mLTSModel.mLanguageType;
                        if (type == LTSModel.LanguageType.en) {
                            commHolder.endValueText.setText(context.getString(R.string.english));
                        } else if (type == LTSModel.LanguageType.zh) {
                            commHolder.endValueText.setText("中文");
                        } else if (type == LTSModel.LanguageType.fr) {
                            commHolder.endValueText.setText(context.getString(R.string.fr));
                        } else if (type == LTSModel.LanguageType.de) {
                            commHolder.endValueText.setText(context.getString(R.string.de));
                        } else if (type == LTSModel.LanguageType.it) {
                            commHolder.endValueText.setText(context.getString(R.string.ita));
                        } else if (type == LTSModel.LanguageType.es) {
                            commHolder.endValueText.setText(context.getString(R.string.es));
                        } else if (type == LTSModel.LanguageType.close) {
                            commHolder.endValueText.setText(context.getString(R.string.elnetro_lts_concise_mode));
                        }
                    }
                    commHolder.nameText.setText(context.getString(R.string.elnetro_lts21_switch_lng));
                }
                break;
                case 4://接听
                {
                    DeviceModel model = DeviceManager.getInstance().getLtsDevice();
                    // -1 means the value is not known and leaves the switch off. 0 turns the
                    // switch off with the close text; any other n turns it on with n*10 seconds,
                    // so 3 gives "30s".
                    if (model != null && model.isConn && model.mLTSModel != null && model.mLTSModel.autoAnswer != -1) {
                        String valueText;
                        if (model.mLTSModel.autoAnswer == 0) { //关闭
                            valueText = context.getString(R.string.close);
                            commHolder.toggleSwitch.setChecked(false);
                        } else {
                            commHolder.toggleSwitch.setChecked(true);
                            valueText = model.mLTSModel.autoAnswer * 10 + "s";
                        }
                        commHolder.endValueText.setVisibility(View.GONE);
                        commHolder.endValueText.setText(valueText);
                    }

                    // This row always shows a switch in place of the arrow, whether or not a value
                    // was read.
                    commHolder.toggleSwitch.setVisibility(View.VISIBLE);
                    commHolder.endIcon.setVisibility(View.GONE);
                    commHolder.nameText.setText(context.getString(R.string.elnetro_lts21_answer));
                }
                break;
                case 5://自动睡眠
                {
                    DeviceModel model = DeviceManager.getInstance().getLtsDevice();
                    // -1 means unknown; 0 turns the switch off; otherwise the value is in minutes,
                    // so 5 gives "5" followed by the minute string.
                    if (model != null && model.isConn && model.mLTSModel != null && model.mLTSModel.autoClose != -1) {
                        commHolder.endValueText.setVisibility(View.GONE);

                        String valueText;
                        if (model.mLTSModel.autoClose == 0) { //关闭
                            valueText = context.getString(R.string.close);
                            commHolder.toggleSwitch.setChecked(false);
                        } else {
                            valueText = model.mLTSModel.autoClose + context.getString(R.string.minute);
                            commHolder.toggleSwitch.setChecked(true);
                        }
                        commHolder.endValueText.setText(valueText);

                    }

                    commHolder.nameText.setText(context.getString(R.string.elnetro_lts21_sleep));
                    commHolder.endIcon.setVisibility(View.GONE);
                    commHolder.toggleSwitch.setVisibility(View.VISIBLE);
                }
                break;
                case 13://产品介绍
                    commHolder.nameText.setText(context.getString(R.string.elnetro_lts21_device_intro));
                    break;
                case 9://设备名称
                {
                    commHolder.nameText.setText(context.getString(R.string.elnetro_lts21_device_name));
                    commHolder.endIcon.setVisibility(View.GONE);
                    DeviceModel model = DeviceManager.getInstance().getLtsDevice();
                    // The name is shown only while connected and the model has LTS data; otherwise
                    // the value stays hidden.
                    if (model != null && model.isConn && model.mLTSModel != null) {
                        commHolder.endValueText.setVisibility(View.VISIBLE);
                        commHolder.endValueText.setText(model.deviceName);
                    }
                }
                break;
                case 10://设备序列号
                {
                    commHolder.endIcon.setVisibility(View.GONE);
                    // For LTS21 the serial comes from the earbud device; any other device type
                    // reads the helmet device.
                    if (deviceType == DeviceTypeEnum.LTS21) {
                        DeviceModel model = DeviceManager.getInstance().getLtsDevice();
                        if (model != null && model.isConn && model.mLTSModel != null) {
                            commHolder.endValueText.setVisibility(View.VISIBLE);
                            commHolder.endValueText.setText(model.mLTSModel.snCode);
                            // 序列号由 MAC 地址去掉冒号后加 "LIV" 前缀得到
                            String valueText = "LIV" + model.macAddress.replaceAll(":", "");
                            commHolder.endValueText.setText(valueText);
                        }
                    } else {
                        DeviceModel model = DeviceManager.getInstance().getHelmetDevice();
                        if (model != null && model.isConn) {
                            commHolder.endValueText.setVisibility(View.VISIBLE);
                            // The helmet serial is its date and product code joined with no
                            // separator.
                            String valueText = model.date + model.productCode;
                            commHolder.endValueText.setText(valueText);
                        }
                    }
                    commHolder.nameText.setText(context.getString(R.string.elnetro_lts21_device_seri));
                }
                break;
                case 11://软件版本
                {
                    commHolder.endIcon.setVisibility(View.GONE);
                    commHolder.nameText.setText(context.getString(R.string.elnetro_lts21_device_software));
                    if (deviceType == DeviceTypeEnum.LTS21) {
                        DeviceModel model = DeviceManager.getInstance().getLtsDevice();
                        if (model != null && model.isConn && model.mLTSModel != null) {
                            commHolder.endValueText.setVisibility(View.VISIBLE);
                            // Each side goes through formatVersion, so "123" and "124" read "L:
                            // V1.2.3  R:  V1.2.4", and a missing side shows "--".
                            String valueText = "L:  " + formatVersion(model.mLTSModel.lSv) + "  R:  " + formatVersion(model.mLTSModel.rSv);
                            commHolder.endValueText.setText(valueText);
                        }
                    } else {
                        DeviceModel model = DeviceManager.getInstance().getHelmetDevice();
                        if (model != null && model.isConn) {
                            commHolder.endValueText.setVisibility(View.VISIBLE);
                            // The helmet has a single software version, so there is no L/R pair
                            // here.
                            String valueText = formatVersion(model.softwareV);
                            commHolder.endValueText.setText(valueText);
                        }
                    }
                }
                break;
                case 12://硬件版本
                {
                    // Same device choice as the software row: per-side versions for LTS21, one
                    // helmet version otherwise.
                    if (deviceType == DeviceTypeEnum.LTS21) {
                        DeviceModel model = DeviceManager.getInstance().getLtsDevice();
                        if (model != null && model.isConn && model.mLTSModel != null) {
                            commHolder.endValueText.setVisibility(View.VISIBLE);
                            String valueText = "L:  " + formatVersion(model.mLTSModel.lHv) + "  R:  " + formatVersion(model.mLTSModel.rHv);
                            commHolder.endValueText.setText(valueText);
                        }
                    } else {
                        DeviceModel model = DeviceManager.getInstance().getHelmetDevice();
                        if (model != null && model.isConn) {
                            commHolder.endValueText.setVisibility(View.VISIBLE);
                            String valueText = formatVersion(model.hardwareV);
                            commHolder.endValueText.setText(valueText);
                        }
                    }
                    commHolder.endIcon.setVisibility(View.GONE);
                    commHolder.nameText.setText(context.getString(R.string.elnetro_lts21_device_hardware));
                }
                break;
                case 14://常见问题
                    commHolder.nameText.setText(context.getString(R.string.fq));
                    break;
                case 8://固件升级
                    commHolder.nameText.setText(context.getString(R.string.elnetro_lts21_device_ota));
                    break;
            }
        } else if (item.type == 1) {//最顶部布局
            if (holder instanceof LtsConnectViewHolder) {
                LtsConnectViewHolder connectHolder = (LtsConnectViewHolder) holder;
                DeviceModel model = DeviceManager.getInstance().getLtsDevice();
                // Restores header defaults (battery texts hidden, name not selected, no background
                // or click handler) so a reused header does not keep the disconnected look or the
                // reconnect tap.
                connectHolder.batteryLeftText.setVisibility(View.GONE);
                connectHolder.batteryRightText.setVisibility(View.GONE);
                connectHolder.deviceLeftText.setVisibility(View.GONE);
                connectHolder.deviceRightText.setVisibility(View.GONE);
                connectHolder.nameText.setSelected(false);
                connectHolder.nameText.setBackground(null);
                connectHolder.nameText.setOnClickListener(null);
                if (model != null) {
                    if (model.isConn) {
                        if (model.mLTSModel != null) {
                            // -1 means no reading, and that side stays hidden. Any other value
                            // shows that side, and formatPercent turns values outside 1 to 100
                            // into "---", so 0 shows "---".
                            if (model.mLTSModel.lBatteryVal != -1) {
                                int leftBattery = model.mLTSModel.lBatteryVal;
                                connectHolder.batteryLeftText.setVisibility(View.VISIBLE);
                                connectHolder.deviceLeftText.setVisibility(View.VISIBLE);
                                String leftBatteryText = formatPercent(leftBattery);
                                connectHolder.batteryLeftText.setText(leftBatteryText);
                            }
                            if (model.mLTSModel.rBatteryVal != -1) {
                                int rightBattery = model.mLTSModel.rBatteryVal;
                                String rightBatteryText = formatPercent(rightBattery);
                                connectHolder.batteryRightText.setVisibility(View.VISIBLE);
                                connectHolder.deviceRightText.setVisibility(View.VISIBLE);
                                connectHolder.batteryRightText.setText(rightBatteryText);
                            }
                        }
                        // Connected always shows the connected text, even if no battery values
                        // were reported.
                        connectHolder.nameText.setText(context.getString(R.string.device_connected));
                    } else {//设备未连接时显示"未连接" 让用户重新连接
                        bindDisconnected(connectHolder);
                    }
                } else {
                    // A missing device is treated the same as a disconnected one.
                    bindDisconnected(connectHolder);
                }
            }
        }
    }

    /**
     * Shows all four battery views with "---" from formatPercent(-1), and turns the name into a
     * selected, tappable reconnect control with the disconnected background.
     */
    private void bindDisconnected(LtsConnectViewHolder connectHolder) {
        connectHolder.batteryLeftText.setVisibility(View.VISIBLE);
        connectHolder.deviceLeftText.setVisibility(View.VISIBLE);
        connectHolder.batteryRightText.setVisibility(View.VISIBLE);
        connectHolder.deviceRightText.setVisibility(View.VISIBLE);

        String placeholder = formatPercent(-1);
        connectHolder.batteryLeftText.setText(placeholder);
        placeholder = formatPercent(-1);
        connectHolder.batteryRightText.setText(placeholder);
        // The listener field is read at tap time, so a listener set after binding still gets the
        // reconnect event.
        connectHolder.nameText.setOnClickListener(new SafeClickListener() {
            @Override
            public void onViewClick(View v) {
                if (listener != null) {
                    listener.onReconnect();
                }
            }
        });
        connectHolder.nameText.setSelected(true);
        connectHolder.nameText.setBackgroundResource(R.drawable.device_disconnect_state_bg);
        connectHolder.nameText.setText(context.getString(R.string.device_not_connected));
    }

    // "123" -> "V1.2.3"
    private String formatVersion(String version) {
        // Empty, null and "--" give "--"; any other string has each character split by dots after
        // a "V", so "205" becomes "V2.0.5" and "7" becomes "V7".
        if (TextUtils.isEmpty(version) || "--".equals(version)) return "--";
        StringBuilder builder = new StringBuilder("V");
        int len = version.length();
        for (int i = 0; i < len; i++) {
            builder.append(version.charAt(i));
            // The dot goes only between characters, so nothing trails the last one.
            if (i != len - 1) {
                builder.append(".");
            }
        }
        return builder.toString();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only type 1 gets the connection header layout; every other type, listed in
        // onBindViewHolder or not, gets the common row.
        if (viewType == 1) {
            View connectView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lts_connect, parent, false);
            return new LtsConnectViewHolder(connectView);
        } else {
            View endView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lts_comm_layout, parent, false);
            final LtsCommViewHolder itemHolder = new LtsCommViewHolder(endView);
            // The handler is set once per holder when it is created, not on each bind, so it must
            // find the row's current position when tapped.
            itemHolder.itemView.setOnClickListener(new SafeClickListener() {
                @Override
                public void onViewClick(View v) {
                    // The position is looked up at tap time because the holder may have been
                    // rebound to another row since creation; NO_POSITION, which appears while the
                    // row is being removed or laid out, is skipped.
                    int pos = recyclerView.getChildAdapterPosition(itemHolder.itemView);
                    if (pos != RecyclerView.NO_POSITION && listener != null) {
                        LtsItem item = items.get(pos);
                        // Only the item type is passed on, so the listener tells rows apart by
                        // type, not by position.
                        listener.onFuncEvent(item.type);
                    }
                }
            });
            return itemHolder;
        }
    }

    // 电量有效范围 1~100，否则显示 "---"
    private String formatPercent(int percent) {
        // 0 and negative values, including the -1 used for unknown, and anything over 100 give
        // "---"; 100 gives "100%".
        if (percent <= 0 || percent > 100) {
            return "---";
        } else {
            return percent + "%";
        }
    }

    /**
     * May be set or replaced at any time, since both click handlers read the field when tapped.
     */
    public void setListener(DeviceFuncListener listener) {
        this.listener = listener;
    }
}
