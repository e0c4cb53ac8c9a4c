package app.util3;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Puts fragments into an activity's container. A fragment that goes over another one in the
 * same container is put on the back stack, so Back returns to the one below; the first fragment
 * of a container is not.
 */
public class FragmentNavigator {

    /** Adds fragment to the container, over whatever is shown there. */
    public static void addFragment(FragmentManager fragmentManager, Fragment fragment, int containerId) {
        boolean hasCurrent = fragmentManager.findFragmentById(containerId) != null;
        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction()
                .add(containerId, fragment, fragment.getClass().getSimpleName());
        if (hasCurrent) {
            transaction.addToBackStack(fragment.getClass().getSimpleName());
        }
        transaction.commitAllowingStateLoss();
    }

    /** Replaces what the container shows with fragment. */
    public static void replaceFragment(FragmentManager fragmentManager, Fragment fragment, int containerId) {
        boolean hasCurrent = fragmentManager.findFragmentById(containerId) != null;
        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction()
                .replace(containerId, fragment, fragment.getClass().getSimpleName());
        if (hasCurrent) {
            transaction.addToBackStack(fragment.getClass().getSimpleName());
        }
        transaction.commitAllowingStateLoss();
    }

    /** Shows the award detail page in the container. */
    public static void replaceAwardDetail(FragmentManager fragmentManager, Fragment detailFragment, int containerId) {
        replaceFragment(fragmentManager, detailFragment, containerId);
    }
}
