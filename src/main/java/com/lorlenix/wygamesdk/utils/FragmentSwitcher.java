/*
 * Swaps the fragment shown in container id for the given one and adds the transaction to the back
 * stack, so Back restores the previous fragment; the second overload also tags it for lookup by
 * tag.
 */
package com.lorlenix.wygamesdk.utils;

import android.app.Fragment;
import android.app.FragmentManager;

public class FragmentSwitcher {

    public static void replaceFragment(FragmentManager fragmentManager, Fragment fragment, int id) {
        AppContext.checkNotNull(fragmentManager);
        AppContext.checkNotNull(fragment);
        // commit schedules the transaction rather than running it at once.
        fragmentManager.beginTransaction().replace(id,fragment)
                .addToBackStack(null).commit();
    }

    public static void replaceFragment(FragmentManager fragmentManager, Fragment fragment, int id,String flag) {
        AppContext.checkNotNull(fragmentManager);
        AppContext.checkNotNull(fragment);
        fragmentManager.beginTransaction().replace(id,fragment,flag)
                .addToBackStack(null).commit();
    }
}
