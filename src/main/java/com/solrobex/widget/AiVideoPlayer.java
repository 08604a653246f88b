/*
 * Extends the JzvdStd video player and changes only setup: it sets the looping flag on each data
 * source it receives, then passes that same source on to the parent setup.
 */
package com.solrobex.widget;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JZDataSource;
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

    @Override
    public void setUp(JZDataSource jzDataSource, int screen, Class mediaInterfaceClass) {
        // 播放结束后从头循环播放
        jzDataSource.looping = true;
        super.setUp(jzDataSource, screen, mediaInterfaceClass);
    }
}
