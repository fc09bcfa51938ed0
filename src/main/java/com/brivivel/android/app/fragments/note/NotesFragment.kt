/*
 * Shows the user's notes on one item. It filters the briefcase state for notes whose target
 * matches the id in the arguments and joins them with a blank line between each. The button opens
 * NewNoteFragment for the same target.
 */
package com.brivivel.android.app.fragments.note

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.brivivel.android.app.R
import com.brivivel.android.app.activities.base.BaseAppActivity
import com.brivivel.android.app.dagger.components.AppStageComponent
import com.brivivel.android.app.data.Followable
import com.brivivel.android.app.fragments.base.BaseAppFragmentKt
import com.brivivel.android.app.model.briefcase.bookmarks.NoteBriefcase
import com.brivivel.android.app.persistance.BriefcaseHelper
import com.brivivel.android.app.utils.AppStageInjectable
import javax.inject.Inject

/** The user's notes on an item, with a button for a new one. */
class NotesFragment : BaseAppFragmentKt(), AppStageInjectable {
    @Inject
    lateinit var briefcaseHelper: BriefcaseHelper

    override fun getLayoutResource() = R.layout.fragment_notes

    override fun injectMembers(component: AppStageComponent) = component.inject(this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val targetId = requireArguments().getString(TARGET_ID)!!
        // Read once when the view is created, so a note saved in the editor shows up only after
        // this view is created again. No matching notes gives empty text.
        view.findViewById<TextView>(R.id.notes_text).text = briefcaseHelper.state().briefcases()
                .filterIsInstance<NoteBriefcase>().filter { it.targetId == targetId }.joinToString("\n\n") { it.text }
        view.findViewById<View>(R.id.note_new).setOnClickListener {
            baseActivity.switchContent(NewNoteFragment.newInstance(targetId), true)
        }
    }

    companion object {
        /**
         * Argument key shared with NewNoteFragment.
         */
        internal const val TARGET_ID = "target_id"

        @JvmStatic
        fun newInstance(activity: BaseAppActivity, owner: Followable): Fragment =
                NotesFragment().apply { arguments = Bundle().apply { putString(TARGET_ID, owner.id) } }
    }
}
