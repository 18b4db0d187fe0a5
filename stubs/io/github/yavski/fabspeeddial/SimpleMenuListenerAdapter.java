// Stand-in for yavski's SimpleMenuListenerAdapter (not served): callers override onMenuItemSelected.
package io.github.yavski.fabspeeddial;

import android.view.MenuItem;

/**
 * Lacks onPrepareMenu and onMenuClosed.
 */
public class SimpleMenuListenerAdapter {

    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }
}
