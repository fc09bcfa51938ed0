/*
 * Lists time zone choices in a RecyclerView and keeps one shared selection in a LiveData. Clicking
 * a row writes that row's type into selectedTimeZone. Each holder observes the LiveData between
 * onAppear and onDisappear and checks its radio button when its row's type matches. bind fills
 * only the two labels, so the checked state comes from the observer.
 */
package com.brivivel.android.app.fragments.schedule.timezone

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.brivivel.android.app.R
import com.brivivel.android.app.adapters.base.AbstractAdapterKt
import com.brivivel.android.app.adapters.base.BaseViewHolderKt
import com.brivivel.android.app.data.reductor.ScheduleTimeZoneType
import com.brivivel.android.app.utils.binding.bindView

import org.threeten.bp.ZonedDateTime

class TimezoneAdapter : AbstractAdapterKt<ScheduleTimeZone, TimezoneAdapter.TimezoneViewHolder>() {

    /**
     * Row clicks write to this value, and every holder that has appeared reads from it.
     */
    val selectedTimeZone = MutableLiveData<ScheduleTimeZoneType>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimezoneViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_item_timezone, parent, false)
        return TimezoneViewHolder(view)
    }

    override fun onBindViewHolder(holder: TimezoneViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item)
    }

    inner class TimezoneViewHolder(itemView: View) : BaseViewHolderKt<ScheduleTimeZone>(itemView) {

        private val radioButton: RadioButton by bindView(R.id.timeZoneSelectionRadioButton)
        private val timeZoneTypeTextView: TextView by bindView(R.id.timeZoneTypeTextView)
        private val timeZoneValueTextView: TextView by bindView(R.id.timeZoneValueTextView)

        /**
         * Reads the item at the holder's current position rather than a stored item, so a recycled
         * holder reflects its new row. NO_POSITION skips holders that are no longer tied to data.
         */
        private val selectionObserver = Observer<ScheduleTimeZoneType> { selectedType ->
            if (adapterPosition != RecyclerView.NO_POSITION) {
                val type = items[adapterPosition].type
                radioButton.isChecked = type == selectedType
            }
        }

        init {
            // The click only publishes the type. The observers then check this row and uncheck the
            // previously selected one.
            itemView.setOnClickListener {
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    selectedTimeZone.value = items[position].type
                }
            }
        }

        fun bind(tz: ScheduleTimeZone) {
            with(tz) {
                // name is used as a string resource id.
                timeZoneTypeTextView.text = context.getString(name)
                ZonedDateTime.now(timezone).let {
                    val offset = it.offset
                    // The offset is taken at the current instant, so daylight saving can change
                    // it. A zone at UTC+2 shows its id plus " (+02:00)", and a zero offset shows
                    // the bare id.
                    val offsetId = if (offset.totalSeconds == 0) "" else " (${offset.id})"
                    timeZoneValueTextView.text = "${timezone.id}$offsetId"
                }
            }
        }

        override fun onAppear() {
            super.onAppear()
            // observeForever is not tied to a lifecycle, so onDisappear must remove the observer.
            // Because LiveData delivers any current value on registration, a newly shown row gets
            // its radio state at once.
            selectedTimeZone.observeForever(selectionObserver)
        }

        override fun onDisappear() {
            super.onDisappear()
            selectedTimeZone.removeObserver(selectionObserver)
        }
    }

}
