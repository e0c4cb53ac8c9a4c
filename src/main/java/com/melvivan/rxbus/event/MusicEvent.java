package com.melvivan.rxbus.event;

/**
 * @Function 音乐播放事件提醒
 */

public class MusicEvent extends RxEvent{
    //音乐播放
    public static final int MUSIC_PLAY = 100;
    //音乐停止
    public static final int MUSIC_PAUSE = 200;
    //无音乐列表
    public static final int NO_MUSIC_LIST = 300;
}
