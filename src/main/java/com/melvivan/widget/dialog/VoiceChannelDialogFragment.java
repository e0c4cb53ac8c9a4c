/*
 * Dialog for choosing voice channel 1 or 2. It opens with the saved channel selected, or channel 1
 * if none was saved. Picking a channel marks it, switches the VoicePlayManager recorder mode to
 * match and saves it under KEY_TEAM_TALK_CHANNEL. The FAQ icon opens the help page in
 * WebViewActivity when a network is available, and only the close icon dismisses the dialog.
 */
package com.melvivan.widget.dialog;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.pref.SharedPrefs;
import util.NetworkUtils;
import com.elnoto.R;
import app.config.ApiUrls;
import app.chatroom.transport.VoicePlayManager;
import com.melvivan.module.html.WebViewActivity;

/**
 * 群组语音频道对话框
 */

public class VoiceChannelDialogFragment extends CommAlertDialog implements View.OnClickListener{
    private TextView channel1Tv;
    private TextView channel2Tv;
    private ImageView faqIcon;
    private ImageView closeIcon;

    /**
     * Takes no arguments; all state comes from SharedPrefs when the view is created.
     */
    public static VoiceChannelDialogFragment newInstance(){
        return new VoiceChannelDialogFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_voice_channel, container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Back presses and outside touches do not close the dialog, so the close icon is the only
        // way out.
        setCancelable(false);
        channel1Tv = view.findViewById(R.id.dialog_voice_channel_1_tv);
        channel2Tv = view.findViewById(R.id.dialog_voice_channel_2_tv);
        faqIcon = view.findViewById(R.id.dialog_voice_channel_faq_iv);
        closeIcon = view.findViewById(R.id.dialog_voice_channel_close_iv);

        // A saved value other than 1 or 2 leaves both channels unselected.
        int channel = SharedPrefs.getInt(getContext().getApplicationContext(), "KEY_TEAM_TALK_CHANNEL",1);
        selectChannel(channel);

        channel1Tv.setOnClickListener(this);
        channel2Tv.setOnClickListener(this);
        faqIcon.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dialog_voice_channel_close_iv:
                dismiss();
                break;
            case R.id.dialog_voice_channel_faq_iv:
                // Without a network connection, only a toast is shown and no activity is started.
                if(NetworkUtils.isNetworkAvailable(getContext().getApplicationContext())){
                    Intent intent = new Intent(getContext().getApplicationContext(), WebViewActivity.class);
                    // The voice-channel help page, as ChannelSwitchDialogFragment opens it.
                    intent.putExtra("url",ApiUrls.notApeHelpUrl);
                    intent.putExtra("KEY_START_FROM_WEB_VIEW",true);
                    startActivity(intent);
                }else{
                    Toast.makeText(getContext(),getString(R.string.net_is_not_open),Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.dialog_voice_channel_1_tv:
                // The recorder is rebuilt for the channel's mode. The choice is then saved so the
                // next onViewCreated shows the same selection.
                selectChannel(1);
                VoicePlayManager.getInstance().setRecorderMode(1);
                SharedPrefs.putInt(getContext().getApplicationContext(), "KEY_TEAM_TALK_CHANNEL",1);
                break;
            case R.id.dialog_voice_channel_2_tv:
                // Same steps as channel 1, with value 2 for the selection, the recorder mode and
                // the saved pref.
                selectChannel(2);
                VoicePlayManager.getInstance().setRecorderMode(2);
                SharedPrefs.putInt(getContext().getApplicationContext(), "KEY_TEAM_TALK_CHANNEL",2);
                break;
        }
    }

    /**
     * Both views are cleared first, so exactly one channel is marked for 1 or 2 and none for any
     * other value.
     */
    private void selectChannel(int channel){
        channel1Tv.setSelected(false);
        channel2Tv.setSelected(false);
        switch (channel){
            case 1:
                channel1Tv.setSelected(true);
                break;
            case 2:
                channel2Tv.setSelected(true);
                break;
        }
    }
}
