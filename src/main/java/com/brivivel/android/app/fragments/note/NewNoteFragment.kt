/*
 * Editor for a new note on an item, whose id arrives in the arguments. Saving stores the trimmed
 * note in the briefcase only when the text is not blank, and closes the editor either way.
 */
package com.brivivel.android.app.fragments.note

import android.os.Bundle
import android.view.View
import android.widget.EditText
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

/** Writes a new note on an item; saving keeps it in the briefcase and closes the editor. */
class NewNoteFragment : BaseAppFragmentKt(), AppStageInjectable {
    @Inject
    lateinit var briefcaseHelper: BriefcaseHelper

    override fun getLayoutResource() = R.layout.fragment_new_note

    override fun injectMembers(component: AppStageComponent) = component.inject(this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val text = view.findViewById<EditText>(R.id.note_edit)
        view.findViewById<View>(R.id.note_save).setOnClickListener {
            // Blank or whitespace-only text saves nothing but still closes the editor, so Save
            // also acts as discard.
            if (text.text.isNotBlank()) {
                // The target id comes from the arguments set by newInstance; a fragment built
                // without them throws on the !! here.
                briefcaseHelper.save(NoteBriefcase(requireArguments().getString(NotesFragment.TARGET_ID)!!, text.text.toString().trim()))
            }
            closeFragment()
        }
    }

    companion object {
        /**
         * Uses NotesFragment's argument key, so both screens read the target id under the same
         * name.
         */
        internal fun newInstance(targetId: String): Fragment =
                NewNoteFragment().apply { arguments = Bundle().apply { putString(NotesFragment.TARGET_ID, targetId) } }

        @JvmStatic
        fun newInstanceCreateNote(activity: BaseAppActivity, owner: Followable): Fragment = newInstance(owner.id)
    }
}
