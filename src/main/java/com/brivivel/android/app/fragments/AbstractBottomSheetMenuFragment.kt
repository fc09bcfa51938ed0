/*
 * Base for bottom-sheet menus whose items arrive as a parcelable list in the arguments; subclasses
 * supply the adapter and may override the title. onViewCreated fills the adapter and wraps its
 * click, so the sheet dismisses before the caller's listener runs.
 */
package com.brivivel.android.app.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivivel.android.app.R
import com.brivivel.android.app.adapters.base.BaseViewHolderKt
import com.brivivel.android.app.adapters.base.swap
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** A bottom sheet listing the menu items of its arguments ("menu_items"); a tap closes it and goes to the listener. */
abstract class AbstractBottomSheetMenuFragment<T : BottomMenuItem> : BottomSheetDialogFragment() {
    open val title: String? = null
    open val isMultilineTitle: Boolean = false
    abstract val menuAdapter: AbstractBottomSheetMenuAdapter<T, out BaseViewHolderKt<T>>
    private var onItemClick: ((T) -> Unit)? = null

    /**
     * The listener is read only when a row is tapped, so it can be set any time before then,
     * including after the sheet is shown.
     */
    fun setOnItemClick(listener: (T) -> Unit) {
        onItemClick = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_bottom_sheet_menu, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A null title hides the header; otherwise the title shows on one line unless
        // isMultilineTitle is true.
        view.findViewById<TextView>(R.id.bottom_menu_title).apply {
            text = title
            visibility = if (title == null) View.GONE else View.VISIBLE
            maxLines = if (isMultilineTitle) Int.MAX_VALUE else 1
        }
        // The arguments must hold "menu_items", or this throws; requireArguments also throws when
        // no arguments were set.
        menuAdapter.swap(requireArguments().getParcelableArrayList<T>("menu_items")!!)
        menuAdapter.onItemClick = {
            dismiss()
            onItemClick?.invoke(it)
        }
        view.findViewById<RecyclerView>(R.id.bottom_menu_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = menuAdapter
        }
    }
}
