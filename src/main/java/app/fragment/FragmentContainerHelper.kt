/*
 * Supplies the container view id and the activity's support fragment manager, used together to
 * host fragments.
 */
package app.fragment

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import zendesk.messaging.R

class FragmentContainerHelper {

    fun getFragmentContainerId(): Int = R.id.zma_fragment_container

    fun getFragmentManager(activity: AppCompatActivity): FragmentManager = activity.supportFragmentManager
}
