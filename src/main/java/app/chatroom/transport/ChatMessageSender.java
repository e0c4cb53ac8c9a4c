/*
 * Sends text as messages to the current chat room and, after each real message settles, follows it
 * with an end-marker message. write posts a message and registers this object as the SDK callback,
 * and every outcome (success, failure code or exception) ends in finishSend. The shared sending
 * flag lets the marker go out once per settled message, because the marker's own callback finds
 * the flag already cleared.
 */
package app.chatroom.transport;

import com.netease.chatroom.ChatRoomUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

import app.util3.Logger2;

public class ChatMessageSender implements RequestCallback<Void> , AudioDataSink {

    private Logger2 log=new Logger2("MsgTransport");

    private boolean sending;

    private void  finishSend(){
        // Clearing the flag before the marker is written is what keeps the marker's own callback
        // from sending another marker.
        if (sending){
            sending=false;
            ChatRoomUtils.getInstance().incrementVoiceCount();
            log.info("sendMsg  END_FLAG=");
            write("KMessageEndIdentifer");
        }

    }

    @Override
    public void write(String messageText) {
        // The marker text must not set the flag, or each marker would trigger a further marker.
        if (!"KMessageEndIdentifer".equals(messageText)) {
            sending=true;
        }
        ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomTextMessage(
                ChatRoomUtils.getInstance().getRoomId(),
                messageText
                );
        NIMClient.getService(ChatRoomService.class).sendMessage(message,true)
                .setCallback(this);

    }

    @Override
    public void onSuccess(Void aVoid) {
        finishSend();
    }

    @Override
    public void onFailed(int code) {
        log.info("sendMsg  onFailed=i=" + code);
        finishSend();
    }

    @Override
    public void onException(Throwable throwable) {
        log.info("sendMsg  onException=throwable=" + throwable.getMessage());
        finishSend();
    }

}
