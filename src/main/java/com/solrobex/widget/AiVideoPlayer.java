package com.solrobex.widget;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

/**
 * Describe：自定义视频播放控制器
 */
public class AiVideoPlayer extends JzvdStd {

    public AiVideoPlayer(Context context) {
        super(context);
    }

    public AiVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Seconds are truncated before subtracting, so 9500 ms of 10400 ms gives 10 - 9 = 1 and
     * rewinds; zero duration also rewinds.
     */
    @Override
    public void onProgress(int progress, long position, long duration) {
        super.onProgress(progress, position, duration);

        // 时间相同认为进度已经播放结束,设置Seek到0
        if((duration / 1000) - (position / 1000) <= 1){
            mediaInterface.seekTo(0);
        }
    }
}
