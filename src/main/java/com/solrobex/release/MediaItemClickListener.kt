/*
 * Routes taps in the release page's media grid to the presenter, which either picks new media or
 * previews the existing items.
 */
package com.solrobex.release

import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import cn.tortaren.www.frame.util.previewImage

/**
 * 发布页媒体格: 末尾的加号选图片或视频, 其余预览
 */
class MediaItemClickListener(private val presenter: ReleaseActivityContract.ReleaseActivityPresenter) :
    BaseRecyclerViewAdapter.ItemClickListener {
    override fun onClick(holder: BaseRecyclerViewAdapter.BaseViewHolder, position: Int) {
        // A position equal to the list size is the extra cell after the last item, e.g. position 3
        // when there are three items.
        if (position == presenter.mMediaList.size) {
            presenter.chooseMedia()
        } else {
            presenter.v.mActivity.previewImage(position, presenter.mMediaList)
        }
    }
}
