package cn.rensaza.map.util;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * This provides methods to help Activities load their UI.
 */
public class ActivityUtils {

    /**
     * The {@code fragment} is added to the container view with id {@code frameId}. The operation is
     * performed by the {@code fragmentManager}.
     */
    public static void addFragmentToActivity (@NonNull FragmentManager fragmentManager,
                                              @NonNull Fragment fragment, int frameId, String tag) {
        // replace removes any fragment already in the container before adding this one, so the
        // container shows only the new fragment.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(frameId, fragment, tag);
        // commit() is asynchronous: the fragment is attached later, not when this method returns.
        transaction.commit();
    }

    /**
     * The {@code fragment} is added to the container view with id {@code frameId} and the
     * transaction is added to the back stack. The operation is performed by the {@code fragmentManager}.
     */
    public static void addFragmentToActivityStack(@NonNull FragmentManager fragmentManager,
                                              @NonNull Fragment fragment, int frameId, String tag) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(frameId, fragment, tag);
        // Using the tag as the back-stack name lets Back undo this replace and restore the
        // previous fragment.
        transaction.addToBackStack(tag);
        transaction.commit();
    }
}
