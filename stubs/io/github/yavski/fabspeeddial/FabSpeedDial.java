// Stand-in for yavski's FabSpeedDial (not served): a FAB that pops up its app:fabMenu and reports the picked item.
package io.github.yavski.fabspeeddial;

import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.widget.PopupMenu;

public class FabSpeedDial extends FloatingActionButton {

    private int menuRes;
    private SimpleMenuListenerAdapter menuListener;

    /**
     * Only this layout constructor exists. The real view can also be built from a Context alone.
     */
    public FabSpeedDial(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Read by name, so the stand-in needs no R class of its own.
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("fabMenu".equals(attrs.getAttributeName(i))) {
                menuRes = attrs.getAttributeResourceValue(i, 0);
            }
        }
        setOnClickListener(v -> showMenu());
    }

    public void setMenuListener(SimpleMenuListenerAdapter menuListener) {
        this.menuListener = menuListener;
    }

    private void showMenu() {
        PopupMenu popupMenu = new PopupMenu(getContext(), this);
        if (menuRes != 0) {
            popupMenu.inflate(menuRes);
        }
        popupMenu.setOnMenuItemClickListener(item -> menuListener != null && menuListener.onMenuItemSelected(item));
        popupMenu.show();
    }
}
