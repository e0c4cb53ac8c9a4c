/*
 * Fills in the label, value text and switch of each video-settings row according to the row's
 * numeric type, reading the helmet device's video info from DeviceManager on every bind. A re-bind
 * therefore shows whatever mVideoInfo holds at that moment, and with no device or no video info
 * only the labels and the switch/arrow visibility are set. Device values arrive as hex strings
 * that are parsed in base 16, and a switch row is checked only when its parsed value equals 1.
 */
package com.melvivan.module.device.mcpro.adapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvivan.model.DeviceFuncItem;
import com.melvivan.model.DeviceModel;
import com.melvivan.model.DeviceVideoInfo;
import com.elnoto.R;

import app.headset.DeviceManager;

public class VideoSettingsAdapter extends DeviceFuncAdapter {
    public VideoSettingsAdapter(Context context, RecyclerView rv) {
        super(context, rv);
    }

    /**
     * Per-row binding hook of DeviceFuncAdapter; deviceVideoInfo stays null when there is no
     * helmet device or it has no video info, and every case below guards on that before touching
     * values.
     */
    @Override
    protected void bindFuncItem(@NonNull DeviceFuncViewHolder holder, DeviceFuncItem item) {
        DeviceModel deviceModel = DeviceManager.getInstance().getHelmetDevice();
        DeviceVideoInfo deviceVideoInfo = null;
        if (deviceModel != null) {
            deviceVideoInfo = deviceModel.mVideoInfo;
        }

        switch (item.type) {
            case 9:{
                //视频分辨率
                if (deviceVideoInfo != null){
                    holder.valueTv.setVisibility(View.VISIBLE);
                    // The displayed text comes from DeviceVideoInfo.getVideoResolutionVal, which
                    // maps the stored resolution value to a string.
                    String val = DeviceVideoInfo.getVideoResolutionVal(deviceVideoInfo.videoResolution);
                    holder.valueTv.setText(val);
                }
                holder.nameTv.setText(R.string.video_resolution);
            }
            break;
            case 10:{
                //视频标清
                holder.switchView.setVisibility(View.VISIBLE);
                // Switch rows show the switch whether or not data exists and hide the arrow with
                // INVISIBLE, which keeps its layout space so the row does not shift.
                holder.arrowView.setVisibility(View.INVISIBLE);
                holder.nameTv.setText(R.string.video_tag);
                if (deviceVideoInfo != null){
                    holder.valueTv.setVisibility(View.VISIBLE);
                    if (deviceVideoInfo.videoSign != null){
                        // Parsed as hex: "01" gives 1 and checks the switch, "00" leaves it
                        // unchecked; a null videoSign leaves the switch as it was, and a non-hex
                        // string makes parseInt throw NumberFormatException, which nothing here
                        // catches.
                        int markVar = Integer.parseInt(deviceVideoInfo.videoSign, 16);
                        holder.switchView.setChecked(markVar == 1);
                    }
                }
            }
            break;
            case 11:{
                //视频时长
                if (deviceVideoInfo != null){
                    holder.valueTv.setVisibility(View.VISIBLE);
                    if (deviceVideoInfo.videoDuration != null){
                        int durationVar = Integer.parseInt(deviceVideoInfo.videoDuration, 16);
                        // Zero shows the keep-recording text instead of a number; for example "0A"
                        // parses to 10 and shows "10 " followed by the localized minutes string.
                        if (durationVar == 0){
                            holder.valueTv.setText(context.getString(R.string.keep_recording));
                        } else {
                            holder.valueTv.setText(durationVar + " "+ context.getString(R.string.minutes));
                        }
                    }
                }
                holder.nameTv.setText(R.string.elnetro_video_duration);
            }
            break;
            case 12:{
                //视频循环存储
                holder.switchView.setVisibility(View.VISIBLE);
                holder.arrowView.setVisibility(View.INVISIBLE);
                if (deviceVideoInfo != null){
                    holder.valueTv.setVisibility(View.VISIBLE);
                    if (deviceVideoInfo.videoCycleStore != null){
                        // Same hex rule as the other switches: only a parsed value of 1 turns the
                        // cyclic-storage switch on.
                        int var = Integer.parseInt(deviceVideoInfo.videoCycleStore, 16);
                        holder.switchView.setChecked(var == 1);
                    }
                }
                holder.nameTv.setText(R.string.elnetro_cyclic_strorage);
            }
            break;
            case 13:{
                //自动曝光
                holder.switchView.setVisibility(View.VISIBLE);
                holder.arrowView.setVisibility(View.INVISIBLE);
                if (deviceVideoInfo != null){
                    holder.valueTv.setVisibility(View.VISIBLE);
                    if (deviceVideoInfo.autoExposure != null){
                        int var = Integer.parseInt(deviceVideoInfo.autoExposure, 16);
                        holder.switchView.setChecked(var == 1);
                    }
                }
                holder.nameTv.setText(R.string.elnetro_auto_exposure);
            }
            break;
            // Types 14 and 15 set only the label; any other type value matches no case and the row
            // is left unchanged.
            case 14:
                holder.nameTv.setText(R.string.elnetro_export_tutorial);
                break;
            case 15:
                holder.nameTv.setText(R.string.elnetro_format);
                break;
        }

    }
}
