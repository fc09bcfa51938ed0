/*
 * A suspending callback that hands stored player HTML to the presenter's web player view. If the
 * view is null when it runs, it does nothing.
 */
package app.mvp.schedule.webplayer

import com.brivivel.android.app.mvp.schedule.stream.WebPlayerPresenter
import com.brivivel.android.app.mvp.schedule.stream.WebPlayerPresenterImpl
import kotlinx.coroutines.CoroutineScope

class WebPlayerLoadContinuation(private val block: WebPlayerPresenterImpl.OnLoadPlayerBlock, private val playerHtml: String) : suspend (CoroutineScope) -> Unit {
   override suspend fun invoke(scope: CoroutineScope) {
      (block.presenter.view as WebPlayerPresenter.View?)?.onLoadPlayer(playerHtml);
   }
}
