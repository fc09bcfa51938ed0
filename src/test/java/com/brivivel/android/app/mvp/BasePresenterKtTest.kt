/*
 * Tests BasePresenterKt through a small presenter whose view is a MutableList of strings. On each
 * attach it starts collecting a channel into the view via launchWithView and keeps the resulting
 * job. Launched work runs on the main looper, so each test idles it before looking at the view.
 * Detaching cancels the launches, and attaching again cancels the earlier ones while new launches
 * still run. safeOffer on a closed channel returns false.
 */
package com.brivivel.android.app.mvp

import android.os.Looper
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BasePresenterKtTest {

    /**
     * Each onViewAttached starts a new collection and replaces job, so job always refers to the
     * latest launch.
     */
    private class ListPresenter(private val values: Channel<String>) : BasePresenterKt<MutableList<String>>() {
        var attached = 0
        lateinit var job: kotlinx.coroutines.Job

        override fun onViewAttached() {
            attached++
            job = values.receiveAsFlow().launchWithView { view, value -> view.add(value) }
        }

        fun send(value: String) = values.safeOffer(value)
    }

    /**
     * Runs everything posted to the main looper; without it, launched collections would not yet
     * have delivered.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun launchesDeliverToTheAttachedViewUntilDetach() {
        val presenter = ListPresenter(Channel(Channel.UNLIMITED))
        val view = mutableListOf<String>()

        presenter.attachView(view)
        presenter.send("a")
        idle()
        assertEquals(listOf("a"), view)

        presenter.detachView()
        idle()
        assertTrue(presenter.job.isCancelled)
        // After detach the value stays in the channel because no collector is left, so the view
        // keeps only "a".
        presenter.send("b")
        idle()
        assertEquals(listOf("a"), view)
    }

    @Test
    fun reattachCancelsThePreviousLaunchesAndKeepsTheScopeUsable() {
        val presenter = ListPresenter(Channel(Channel.UNLIMITED))
        presenter.attachView(mutableListOf())
        val first = presenter.job

        val second = mutableListOf<String>()
        presenter.attachView(second)
        // Reattaching without a detach must cancel the first launch, while the second one stays
        // active.
        idle()

        assertTrue(first.isCancelled)
        assertFalse(presenter.job.isCancelled)
        // One onViewAttached call per attach: two in all.
        assertEquals(2, presenter.attached)
    }

    @Test
    fun safeOfferOnAClosedChannelIsFalse() {
        val channel = Channel<String>(Channel.UNLIMITED)
        val presenter = ListPresenter(channel)
        // Closing the channel before any send makes safeOffer report failure instead of throwing.
        channel.close()

        assertFalse(presenter.send("x"))
    }
}
