package com.brivivel.android.app.fragments.chat

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** Asks for older messages while scrolling toward them, [threshold] rows before the oldest. */
class PreloadScrollListener(private val threshold: Int, private val layoutManager: LinearLayoutManager,
                            private val fragment: BaseChatFragment) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dy < 0 && layoutManager.findLastVisibleItemPosition() >= layoutManager.itemCount - threshold) fragment.chatPresenter.loadMore()
    }
}

/** Asks for older messages when scrolling stops near the oldest (a fling that ended there). */
class LoadMoreScrollListener(private val threshold: Int, private val layoutManager: LinearLayoutManager,
                             private val fragment: BaseChatFragment) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager.findLastVisibleItemPosition() >= layoutManager.itemCount - threshold) {
            fragment.chatPresenter.loadMore()
        }
    }
}
