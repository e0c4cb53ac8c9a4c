package app.util3;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.melvivan.module.community.FansListFragment;
import com.melvivan.module.community.FavoriteListFragment;
import com.melvivan.module.community.FollowListFragment;
import com.melvivan.module.community.PostDetailNewFragment;
import com.melvivan.module.community.PreviewPictureFragment;
import com.melvivan.module.community.ShieldListFragment;
import com.melvivan.module.community.data.PublishData;

import java.util.ArrayList;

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

    /** Shows the detail of a post kept in the local database (tid is its row id). */
    public static void replacePostDetail(FragmentManager fragmentManager, int containerId, String tid, String postType) {
        replaceFragment(fragmentManager, PostDetailNewFragment.newInstanceWithType(tid, postType, true), containerId);
    }

    /** Shows the detail of a post loaded from the server by its id. */
    public static void replacePostDetailById(FragmentManager fragmentManager, int containerId, String tid, String postType) {
        replaceFragment(fragmentManager, PostDetailNewFragment.newInstanceWithType(tid, postType, false), containerId);
    }

    /** Shows the users that uid follows. */
    public static void replaceFollowList(FragmentManager fragmentManager, int containerId, String uid) {
        replaceFragment(fragmentManager, FollowListFragment.newInstance(uid), containerId);
    }

    /** Shows the users that follow uid. */
    public static void replaceFansList(FragmentManager fragmentManager, int containerId, String uid) {
        replaceFragment(fragmentManager, FansListFragment.newInstance(uid), containerId);
    }

    /** Shows the users that uid has blocked. */
    public static void replaceShieldList(FragmentManager fragmentManager, int containerId, String uid) {
        replaceFragment(fragmentManager, ShieldListFragment.newInstance(uid), containerId);
    }

    /** Shows the rider's saved posts. */
    public static void replaceFavoriteList(FragmentManager fragmentManager, int containerId) {
        replaceFragment(fragmentManager, FavoriteListFragment.newInstance(), containerId);
    }

    /** Shows the picked pictures full screen, starting at position. */
    public static void replacePreviewPicture(FragmentManager fragmentManager, int containerId,
                                             ArrayList<PublishData> data, int position) {
        replaceFragment(fragmentManager, PreviewPictureFragment.newInstance(data, position), containerId);
    }
}
