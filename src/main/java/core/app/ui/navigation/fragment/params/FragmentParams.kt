package core.app.ui.navigation.fragment.params

import androidx.fragment.app.Fragment
import com.brivivel.android.app.ui.navigation.ContentParams
import com.brivivel.android.app.ui.navigation.fragmentParams as paramsOf

/** The params the fragment was opened with. */
val Fragment.fragmentParams: ContentParams
    get() = paramsOf()
