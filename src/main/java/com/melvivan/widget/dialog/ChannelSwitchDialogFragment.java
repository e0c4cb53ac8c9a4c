/*
 * Switches between talk channels 1 and 2 and shows chat-room servers in a three-column grid.
 * onCreateView inflates the layout, then onViewCreated makes the dialog non-cancelable and calls
 * initViews. initViews loads the server list, marks the channel saved under KEY_TEAM_TALK_CHANNEL,
 * and wires the clicks. A channel tap changes the highlight, sets the VoicePlayManager recorder
 * mode and saves the choice. The FAQ icon opens a web page only when the network is up. Taps on
 * unselected servers go to channelSelectListener, which onDestroy clears.
 */
package com.melvivan.widget.dialog;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvivan.api.retrofit.model.ChatRoomServerData;
import com.melvivan.application.ElnetroApp;
import com.melvivan.module.html.WebViewActivity;
import com.melvivan.module.team.ChatRoomServerRegistry;
import com.melvivan.widget.itemdecoration.ChatRoomServerItemDecoration;
import com.elnoto.R;

import java.util.List;

import app.config.ApiUrls;
import app.pref.SharedPrefs;
import app.util3.DeviceUtils;
import util.NetworkUtils;
import app.chatroom.transport.VoicePlayManager;

/**
 * Dialog for switching between talk channel 1 and 2 and for listing chat-room servers; server
 * picks go to channelSelectListener instead of being applied here.
 */
public class ChannelSwitchDialogFragment extends CommAlertDialog implements View.OnClickListener{

    /**
     * These four views are assigned in initViews and must be set before bindClickListeners runs.
     */
    private TextView channel1Tv;
    private TextView channel2Tv;
    private ImageView faqIv;
    private ImageView closeIv;


    /**
     * Only the server grid uses it. onDestroy sets it to null, so the dialog stops holding a
     * reference to the caller.
     */
    private ChannelSelectListener channelSelectListener;


    /**
     * Must run after initViews has looked up all four views, or setOnClickListener would be called
     * on null.
     */
    private void bindClickListeners() {
        channel1Tv.setOnClickListener(this);
        channel2Tv.setOnClickListener(this);
        faqIv.setOnClickListener(this);
        closeIv.setOnClickListener(this);
    }

    public void setChannelSelectListener(ChannelSelectListener channelSelectListener) {
        this.channelSelectListener = channelSelectListener;
    }

    /**
     * A null bundle leaves the arguments unset. This class never reads its arguments.
     */
    public static ChannelSwitchDialogFragment newWithArguments(Bundle bundle) {
        ChannelSwitchDialogFragment bf = new ChannelSwitchDialogFragment();
        if(null != bundle){
            bf.setArguments(bundle);
        }
        return bf;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Back presses and outside touches do not close the dialog, so the close icon is the only
        // way out.
        setCancelable(false);
        initViews(view);
    }

    private void initViews(View view) {
        channel1Tv = view.findViewById(R.id.dialog_voice_channel_1_tv);
        channel2Tv = view.findViewById(R.id.dialog_voice_channel_2_tv);
        faqIv = view.findViewById(R.id.dialog_voice_channel_faq_iv);
        closeIv = view.findViewById(R.id.dialog_voice_channel_close_iv);

        RecyclerView recyclerView = view.findViewById(R.id.region_channel_rv);
        ChatRoomServerItemDecoration itemDecoration = new ChatRoomServerItemDecoration(getContext(),
                new ColorDrawable(getResources().getColor(R.color.color_999999)),3);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),3));
        List<ChatRoomServerData> list;
        // An empty registry is loaded here. Otherwise its cached list is shown as it is.
        if(ChatRoomServerRegistry.getInstance().isServerListEmpty()){
            list = ChatRoomServerRegistry.getInstance().loadServers();
        }else {
            list = ChatRoomServerRegistry.getInstance().getServers();

        }
        ChannelAdapter adapter = new ChannelAdapter(list);
        recyclerView.setAdapter(adapter);

        //设置已经选中的内容
        int channel = SharedPrefs.getInt(ElnetroApp.appContext, "KEY_TEAM_TALK_CHANNEL", 1);
        // The highlight is restored before the click listeners are attached. A saved value other
        // than 1 or 2 leaves both channels unselected.
        selectChannel(channel);
        bindClickListeners();
    }

    private void selectChannel(int channel) {
        // Both are cleared first, so at most one channel shows as selected after any call.
        channel1Tv.setSelected(false);
        channel2Tv.setSelected(false);
        switch (channel) {
            case 1:
                channel1Tv.setSelected(true);
                break;
            case 2:
                channel2Tv.setSelected(true);
                break;
            default:
                break;
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_voice_channel_1_tv:
                selectChannel(1);
                // After the highlight changes, the recorder mode is switched and the channel is
                // saved, so the next opening restores it through initViews.
                VoicePlayManager.getInstance().setRecorderMode(1);
                SharedPrefs.putInt(getContext().getApplicationContext(), "KEY_TEAM_TALK_CHANNEL", 1);
                break;
            case R.id.dialog_voice_channel_2_tv:
                selectChannel(2);
                VoicePlayManager.getInstance().setRecorderMode(2);
                SharedPrefs.putInt(getContext().getApplicationContext(), "KEY_TEAM_TALK_CHANNEL", 2);
                break;
            case R.id.dialog_voice_channel_faq_iv:
                // Connectivity is checked only before the web page is launched; with no network, a
                // toast is shown instead.
                if (NetworkUtils.isNetworkConnected(getContext().getApplicationContext())) {
                    Intent intent = new Intent(getContext().getApplicationContext(), WebViewActivity.class);
                    intent.putExtra("url", ApiUrls.notApeHelpUrl);
                    startActivity(intent);
                } else {
                    Toast.makeText(getContext(), getString(R.string.net_is_not_open), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.dialog_voice_channel_close_iv:
                // With no break, this falls through to default, which returns.
                dismiss();
            default:
                return;
        }
    }


    public interface ChannelSelectListener{
        void onChannelSelected(ChatRoomServerData channelData);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The dialog inflates its own layout here.
        return inflater.inflate(R.layout.dialog_voice_channel,container,false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        channelSelectListener = null;
    }

    private class ChannelAdapter extends RecyclerView.Adapter<ChannelViewHolder>{

        private List<ChatRoomServerData> channels;

        ChannelAdapter(List<ChatRoomServerData> channels){
            this.channels = channels;
        }

        @NonNull
        @Override
        public ChannelViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
            return new ChannelViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_chatroom_server_list,viewGroup,false));
        }

        @Override
        public void onBindViewHolder(@NonNull ChannelViewHolder viewHolder, int position) {
            // Rows map by position onto the list passed to the constructor.
            final ChatRoomServerData data = channels.get(position);

            // The server name is shown in Chinese when the device language is Chinese and in
            // English otherwise.
            if(DeviceUtils.isChineseLanguage(getContext())){
                viewHolder.titleTv.setText(data.getName().getCn());
            }else {
                viewHolder.titleTv.setText(data.getName().getEn());
            }
            viewHolder.titleTv.setSelected(data.isSelected());
            // Each bind sets a new listener that keeps this row's data object.
            viewHolder.titleTv.setOnClickListener(view -> onItemClick(data,view));
        }

        private void onItemClick(ChatRoomServerData data, View view) {
            // Taps on a server already marked selected, or taps with no listener, are ignored.
            // This adapter never changes isSelected itself and does not dismiss the dialog.
            if(data.isSelected() || channelSelectListener == null){
                return;
            }

            channelSelectListener.onChannelSelected(data);
        }

        @Override
        public int getItemCount() {
            return channels.size();
        }
    }
    private static class ChannelViewHolder extends RecyclerView.ViewHolder{

        TextView titleTv;

        ChannelViewHolder(@NonNull View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.item_list_tv);
        }
    }
}
