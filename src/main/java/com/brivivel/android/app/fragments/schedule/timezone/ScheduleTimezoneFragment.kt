/*
 * Shows the time zone choices for one schedule, identified by the featureId in
 * ScheduleTimezoneParams, and saves the chosen one through the presenter. The presenter is
 * attached in onStart and detached in onStop, and it pushes lists into the adapter through
 * onTimezonesUpdated. The adapter's selectedTimeZone LiveData holds the user's pick. That pick
 * drives the save button's enabled state and is read when saving.
 */
package com.brivivel.android.app.fragments.schedule.timezone

import android.os.Bundle
import android.view.View
import android.widget.Button

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.distinctUntilChanged
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brivivel.android.app.navigation.params.paramsOf

import com.brivivel.android.app.R
import com.brivivel.android.app.adapters.base.swap
import com.brivivel.android.app.dagger.components.AppStageComponent
import com.brivivel.android.app.data.reductor.ScheduleTimeZoneType
import com.brivivel.android.app.data.reductor.meta.AppearanceSettings
import com.brivivel.android.app.fragments.base.BaseAppFragmentKt
import com.brivivel.android.app.ui.navigation.ContentParams
import com.brivivel.android.app.ui.navigation.ParametrizedFragment
import com.brivivel.android.app.utils.AppStageInjectable
import com.brivivel.android.app.utils.Utils
import com.brivivel.android.app.utils.binding.bindView
import com.yheriatovych.reductor.Cursor

import javax.inject.Inject

import timber.log.Timber

class ScheduleTimezoneFragment : BaseAppFragmentKt(), AppStageInjectable, ParametrizedFragment,
    ScheduleTimezonePresenter.View {

    /**
     * Supplies the stored type, the save operations and the check for other non-local schedules;
     * it is attached only between onStart and onStop.
     */
    @Inject lateinit var presenter: ScheduleTimezonePresenter
    /**
     * Read once in setupToolbar, so later colour changes do not restyle a toolbar that is already
     * built.
     */
    @Inject lateinit var colorsCursor: Cursor<AppearanceSettings.Colors>

    private val toolbar: Toolbar by bindView(R.id.toolbar)
    private val recyclerView: RecyclerView by bindView(R.id.recycler_view)
    private val saveChangesButton : Button by bindView(R.id.button_save_changes)
    private val cancelButton : Button by bindView(R.id.cancel_button)

    private val adapter = TimezoneAdapter()

    override fun getLayoutResource() = R.layout.fragment_schedule_timezone

    override fun getParams(): ContentParams = paramsOf()

    override fun hideSystemToolbar(): Boolean = true

    /**
     * The dialog cannot be dismissed, so Yes saves for all schedules and No saves for this one
     * only, and both then close the fragment.
     */
    private fun askIfTimezoneShouldBeAppliedForAllSchedules(timeZoneType: ScheduleTimeZoneType) {
        val alertDialogBuilder = AlertDialog.Builder(requireContext())
            .setTitle(R.string.app_name)
            .setMessage(R.string.apply_timezone_for_whole_event)
            .setCancelable(false)
            .setPositiveButton(R.string.yes) { _, _ ->
                saveTimeZone(timeZoneType, true)
            }
            .setNegativeButton(R.string.no) { _, _ ->
                saveTimeZone(timeZoneType, false)
            }
        alertDialogBuilder.show()
    }

    /**
     * Saving always ends the screen; forAllSchedules decides whether the presenter updates every
     * schedule or only this one.
     */
    private fun saveTimeZone(timeZoneType: ScheduleTimeZoneType, forAllSchedules: Boolean) {
        presenter.saveTimeZone(timeZoneType, forAllSchedules)
        closeFragment()
    }

    private fun setupRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = adapter

        val scheduleId = params<ScheduleTimezoneParams>().featureId
        // Seeds the selection with the stored type, so the save button observer first sees an
        // unchanged value and starts disabled.
        adapter.selectedTimeZone.value = presenter.initialTimeZoneType(scheduleId)
    }

    private fun setupToolbar() {
        val colors = colorsCursor.state
        toolbar.setTitle(R.string.action_select_timezone)
        toolbar.setBackgroundColor(colors.background())
        toolbar.setTitleTextColor(colors.text())

        // The close icon is tinted with the foreground colour, and pressing it closes without
        // saving.
        val drawableUp = Utils.tintedDrawable(toolbar.context, R.drawable.ic_close, colors.foreground())
        toolbar.navigationIcon = drawableUp

        toolbar.setNavigationOnClickListener { closeFragment() }
    }

    override fun injectMembers(component: AppStageComponent) {
        component.inject(this)
    }

    override fun onStart() {
        super.onStart()
        // featureId tells the presenter which schedule to load and update.
        presenter.attachView(this, params<ScheduleTimezoneParams>().featureId)
    }

    override fun onStop() {
        super.onStop()
        presenter.detachView()
    }

    override fun onTimezonesUpdated(timezones: List<ScheduleTimeZone>) {
        adapter.swap(timezones)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupToolbar()

        setupRecyclerView()

        // distinctUntilChanged drops repeated values, and the button is enabled only while the
        // pick differs from the stored type. For example, with LOCAL stored, choosing another type
        // enables it and choosing LOCAL again disables it.
        adapter.selectedTimeZone.distinctUntilChanged().observe(viewLifecycleOwner, Observer {
            val scheduleId = params<ScheduleTimezoneParams>().featureId
            saveChangesButton.isEnabled = it != presenter.initialTimeZoneType(scheduleId)
        })

        saveChangesButton.setOnClickListener {
            // A null selection makes the click do nothing.
            val tzType = adapter.selectedTimeZone.value
            if(tzType != null) {
                Timber.d("Changing schedule timezone to $tzType")
                // Only a switch to LOCAL, while another schedule still shows a non-local zone,
                // asks about all schedules; any other pick saves for this schedule alone.
                if(tzType == ScheduleTimeZoneType.LOCAL && presenter.hasOtherSchedulesWithNonLocalTimezone()) {
                    askIfTimezoneShouldBeAppliedForAllSchedules(tzType)
                } else {
                    saveTimeZone(tzType, false)
                }
            }
        }

        cancelButton.setOnClickListener {
            // Leaves without saving, discarding the selection.
            closeFragment()
        }
    }

}
