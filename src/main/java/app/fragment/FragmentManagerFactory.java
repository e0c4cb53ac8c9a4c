/*
 * Supplies the FragmentManager that a FragmentContainerHelper gives for an activity, passing the
 * lookup through a non-null check before returning it.
 */
package app.fragment;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import inject.NonNullChecks;
import inject.ProvidingFactory;

public final class FragmentManagerFactory implements ProvidingFactory<FragmentManager> {

    /**
     * Static, so it can be called without creating a factory instance.
     */
    public static FragmentManager getFragmentManager(FragmentContainerHelper instance, AppCompatActivity appCompatActivity) {
        return NonNullChecks.checkNotNull(instance.getFragmentManager(appCompatActivity));
    }

}
