/*
 * Gives MVP presenters a coroutine scope on the main thread that is tied to whether a view is
 * attached. attachView and detachView cancel every coroutine started in the scope, then set or
 * clear the view. The helpers launch flow collections or run blocks only while a view is present,
 * and drop values otherwise.
 */
package com.brivivel.android.app.mvp

import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

open class BasePresenterKt<View> : Presenter<View>, CoroutineScope {
    protected var view: View? = null
    /**
     * Parent of every coroutine launched here. Only its children are ever cancelled, so the scope
     * stays usable across attach and detach cycles.
     */
    private val job: CompletableJob = Job()

    override fun attachView(view: View) {
        // Stops coroutines left over from an earlier view before the new one is set.
        // onViewAttached then runs before onAttach.
        job.cancelChildren()
        this.view = view
        onViewAttached()
        onAttach()
    }

    /** Called once the view is attached: where a presenter starts its subscriptions. */
    open fun onAttach() {
    }

    open fun onViewAttached() {

    }

    override fun detachView() {
        job.cancelChildren()
        this.view = null
    }

    protected fun <T> T.runWithView(block: (View, T) -> Unit) {
        view?.let { block(it, this) }
    }

    /**
     * Collects on the main thread until the next attach or detach cancels it. Values that arrive
     * while no view is attached are skipped. A CancellationException thrown by block is swallowed,
     * so collection continues.
     */
    protected fun <T> Flow<T>.launchWithView(block: (View, T) -> Unit): Job {
        return launch {
            collect { value ->
                try {
                    value.runWithView(block)
                } catch (ce: CancellationException) {
                    /* ignore */
                }
            }
        }
    }

    /** Like LiveData, passes on only a changed value. */
    protected fun <T> Flow<T>.liveData(): Flow<T> = distinctUntilChanged()

    @JvmName("launchWithViewOf")
    protected fun <T> launchWithView(flow: Flow<T>, block: View.(T) -> Unit): Job = flow.launchWithView { view, value -> view.block(value) }

    protected fun withView(block: View.() -> Unit) {
        view?.block()
    }

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * Returns false instead of throwing when the channel is closed for sending or offer throws
     * CancellationException. Otherwise it returns offer's own result.
     */
    protected fun <E> SendChannel<E>.safeOffer(value: E): Boolean {
        return if (isClosedForSend) {
            false
        } else try {
            offer(value)
        } catch (e: CancellationException) {
            false
        }
    }
}
