/*
 * Base fragment whose subclasses supply a name and a first-visibility hook; callers report
 * visibility through isVisibleToUser, which runs the hook only once.
 */
package daniel.rocha.carnaval2015.ui

import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment(){

    private var isFirstTimeVisible = true

    abstract val name: String

    abstract fun isVisibleToUserForTheFirstTime()

    fun isVisibleToUser(){
        if (isFirstTimeVisible)
            isVisibleToUserForTheFirstTime()

        isFirstTimeVisible = false
    }
}
