/*
 * A header row for a sticky-header sectioned list that shows a date and reports taps on it. The
 * base constructor inflates the shared header layout and finds its text view; because the
 * constructor is private, only the nested Daily and Hourly variants can exist. Each variant
 * formats the bound date its own way and, on every bind, sets a click listener that passes that
 * date to the callback.
 */
package com.zalrobex.sdk.stats.view.utils

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.zalrobex.sdk.stats.R
import com.zalrobex.utils.date.WeplanDate

import org.joda.time.format.DateTimeFormat
import org.zakariya.stickyheaders.SectioningAdapter

abstract class DateHeader private constructor(
    parent: ViewGroup,
    viewHolder: View = LayoutInflater.from(parent.context).inflate(R.layout.date_header_item, parent, false),
    protected val callback: (WeplanDate) -> Unit
) : SectioningAdapter.HeaderViewHolder(viewHolder) {

    protected val textView: TextView = viewHolder.findViewById(R.id.dateTextView)

    abstract fun bind(date: WeplanDate)

    /**
     * The default callback ignores taps.
     */
    class Daily(parent: ViewGroup, callback: (WeplanDate) -> Unit = { _ -> })
        : DateHeader(
        parent,
        callback = callback) {

        private fun formatAsDay(date: WeplanDate): String {
            // Joda pattern giving weekday, two-digit day and month name, upper-cased, e.g. "MONDAY
            // 05 MARCH".
            return DateTimeFormat.forPattern("EEEE dd MMMM").print(date.millis).uppercase()
        }

        override fun bind(date: WeplanDate) {
            textView.text = formatAsDay(date)
            // The listener is replaced on each bind, so a recycled holder reports its current
            // date, not an earlier one.
            textView.setOnClickListener {
                callback(date)
            }
        }

    }

    class Hourly(parent: ViewGroup, callback: (WeplanDate) -> Unit = { _ -> })
        : DateHeader(
        parent,
        callback = callback) {

        private fun formatAsHour(date: WeplanDate): String {
            // Twenty-four-hour time, e.g. 14:30.
            return DateTimeFormat.forPattern("HH:mm").print(date.millis)
        }

        override fun bind(date: WeplanDate) {
            textView.text = formatAsHour(date)
            textView.setOnClickListener {
                callback(date)
            }
        }
    }

}
