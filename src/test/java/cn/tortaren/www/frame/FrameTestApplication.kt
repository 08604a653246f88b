package cn.tortaren.www.frame

import cn.tortaren.www.frame.ui.BaseApplication

/**
 * The frame's application alone, for tests of the frame and of what is stored through SpUtil.
 */
class FrameTestApplication : BaseApplication() {
    override fun getBaseRequestUrl(): String = "http://127.0.0.1/"
}
