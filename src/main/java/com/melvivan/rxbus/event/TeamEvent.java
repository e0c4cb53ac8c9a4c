package com.melvivan.rxbus.event;

/**
 * @Function 耳机群组事件提醒
 */

public class TeamEvent extends RxEvent{

    //进入聊天频道成功
    public static final int ENTER_CHAT_ROOM_SUCCESS = 2;

    //语音频道接收标识开启语音接收
    public static final int RECEIVER_VOICE_ENABLE_FLAG = 3;

    //语音频道接收标识开始接收语音
    public static final int RECEIVER_VOICE_START_FLAG = 5;

    //语音频道接收标识结束接收语音
    public static final int RECEIVER_VOICE_END_FLAG = 6;

    //摇滚对讲键状态:按下
    public static final int ROCK_TALK_DOWN_EVENT = 7;

    //摇滚对讲键状态:抬起
    public static final int ROCK_TALK_UP_EVENT = 8;

    //设置可启动对讲状态
    public static final int ENABLE_ROCK_TALK_EVENT = 9;

    /**
     * 摇滚对讲按键是否开启标识
     */
    public boolean isEnabledRockEvent = true;

    /**
     * 当前操作耳机用户唯一标识
     */
    public String userAccount;

}
