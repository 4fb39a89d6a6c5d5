package it.selvitia.util.appcompat;

import android.content.Context;
import android.os.Build;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import androidx.core.internal.view.SupportMenu;
import androidx.core.view.MenuCompat;

/**
 * Extends {@link PopupMenu} adding {@link #setGroupDividerEnabled(boolean) setGroupDividerEnabled()}.
 */
public class XPopupMenu extends PopupMenu {

    /**
     * Constructor.
     *
     * @param context Context the context within which this popup menu should be constructed.
     * @param anchor View the {@link XPopupMenu} will attach to. Popup menus will appear below the anchor if there is room, or above it if there is
     *            not.
     */
    public XPopupMenu(Context context, View anchor) {
        super(context, anchor);
    }

    /**
     * Constructor.
     *
     * @param context Context the context within which this popup menu should be constructed.
     * @param anchor View the {@link XPopupMenu} will attach to. Popup menus will appear below the anchor if there is room, or above it if there is
     *            not.
     * @param gravity Horizontal gravity of the popup. Use {@link android.view.Gravity#LEFT} or {@link android.view.Gravity#RIGHT} to select a horizontal layout direction.
     */
    public XPopupMenu(Context context, View anchor, int gravity) {
        super(context, anchor, gravity);
    }

    /**
     * Constructor.
     *
     * @param context Context the context within which this popup menu should be constructed.
     * @param anchor View the {@link XPopupMenu} will attach to. Popup menus will appear below the anchor if there is room, or above it if there is
     *            not.
     * @param gravity Horizontal gravity of the popup. Use {@link android.view.Gravity#LEFT} or {@link android.view.Gravity#RIGHT} to select a horizontal layout direction.
     * @param popupStyleAttr An attribute in the current theme that contains a reference to a style resource that supplies default values for the
     *            {@link XPopupMenu}.
     * @param popupStyleRes A resource identifier of a style resource that supplies default values for the {@link XPopupMenu}, used only if
     *            {@code popupStyleAttr} is zero or can not be found in the theme.
     */
    public XPopupMenu(Context context, View anchor, int gravity, int popupStyleAttr, int popupStyleRes) {
        super(context, anchor, gravity, popupStyleAttr, popupStyleRes);
    }

    /**
     * Indicates if the divider between groups is visible or not.
     *
     * <BR><BR>Has no effect on menus without this support when {@code android.os.Build.VERSION.SDK_INT < 28}.
     *
     * @param enabled If {@code true} shows the divider between groups, otherwise not shown.
     */
    public void setGroupDividerEnabled(boolean enabled) {
        Menu menu = getMenu();
        // A SupportMenu takes the setting directly on every API level, so this check must stay
        // ahead of the SDK check. Other menus go through MenuCompat only from API 28; below that
        // the call does nothing and reports nothing.
        if (menu instanceof SupportMenu) {
            ((SupportMenu) menu).setGroupDividerEnabled(enabled);
        } else if (Build.VERSION.SDK_INT >= 28) {
            MenuCompat.setGroupDividerEnabled(menu, enabled);
        }
    }
}
