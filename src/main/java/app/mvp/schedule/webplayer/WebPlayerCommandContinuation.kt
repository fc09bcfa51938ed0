/*
 * A suspending callback that, when run in a coroutine scope, sends a stored command to the
 * presenter's web player view. If the view is null at that moment, nothing is sent.
 */
package app.mvp.schedule.webplayer

import com.brivivel.android.app.mvp.schedule.stream.WebPlayerPresenter
import com.brivivel.android.app.mvp.schedule.stream.WebPlayerPresenterImpl
import com.brivivel.android.app.utils.stream.webplayer.WebPlayerCommand
import kotlinx.coroutines.CoroutineScope

class WebPlayerCommandContinuation(private val block: WebPlayerPresenterImpl.OnWebPlayerInitializedBlock, private val restoreCommand: WebPlayerCommand) : suspend (CoroutineScope) -> Unit {
   override suspend fun invoke(scope: CoroutineScope) {
      (block.presenter.view as WebPlayerPresenter.View?)?.onPlayerCommand(restoreCommand);
   }
}
