/*
 * Lets a Toolbar show a menu item's action view in expanded form. Expanding attaches the item's
 * action view to the toolbar, moves every other child into the toolbar's list E, and records the
 * item in expandedItem. Collapsing removes the action view and puts those children back.
 * updateMenuView and initForMenu collapse the expanded item when it leaves the current menu or
 * when the menu is replaced. The save, restore, submenu and close callbacks do nothing.
 */
package app.ui2;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.appcompat.widget.Toolbar;

import app.menu.ActionMenu;
import app.menu.CollapsibleViewWrapper;
import app.menu.MenuEntry;
import app.menu.MenuHandler;
import app.menu.NestedMenu;
import app.views.CollapsibleView;

import java.util.ArrayList;

public final class ToolbarMenuPresenter implements MenuHandler {
    public ActionMenu menu;
    /**
     * Set only while an action view is expanded; collapseItemActionView resets it to null.
     */
    public MenuEntry expandedItem;
    public final Toolbar toolbar;

    public ToolbarMenuPresenter(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override // MenuHandler
    public final void onCloseMenu(ActionMenu closedMenu, boolean allMenusClosing) {
    }

    @Override // MenuHandler
    public final void onRestoreInstanceState(Parcelable parcelable) {
    }

    @Override // MenuHandler
    public final void updateMenuView() {
        if (this.expandedItem != null) {
            ActionMenu currentMenu = this.menu;
            if (currentMenu != null) {
                int size = currentMenu.items.size();
                // Items are compared by identity. If no item matches, or there is no menu, the
                // expanded view is collapsed, as when the item has been removed from a three-item
                // menu.
                for (int index = 0; index < size; index++) {
                    if (this.menu.getItem(index) == this.expandedItem) {
                        return;
                    }
                }
            }
            collapseItemActionView(this.expandedItem);
        }
    }

    @Override // MenuHandler
    public final boolean expandItemActionView(MenuEntry item) {
        Toolbar toolbar = this.toolbar;
        toolbar.d();
        ViewParent parent = toolbar.h.getParent();
        // A view can have only one parent, so it is detached from any other parent before being
        // added.
        if (parent != toolbar) {
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(toolbar.h);
            }
            toolbar.addView(toolbar.h);
        }
        View actionView = item.getActionView();
        toolbar.i = actionView;
        this.expandedItem = item;
        ViewParent actionParent = actionView.getParent();
        if (actionParent != toolbar) {
            if (actionParent instanceof ViewGroup) {
                ((ViewGroup) actionParent).removeView(toolbar.i);
            }
            ToolbarLayoutParams layoutParams = Toolbar.j();
            layoutParams.gravity = (toolbar.n_3 & 112) | 8388611;
            // Type 2 marks the action view so that the hiding loop below keeps it.
            layoutParams.viewType = 2;
            toolbar.i.setLayoutParams(layoutParams);
            toolbar.addView(toolbar.i);
        }
        // Hides every other child so that only the expanded action view remains.
        for (int childCount = toolbar.getChildCount() - 1; childCount >= 0; childCount--) {
            View childAt = toolbar.getChildAt(childCount);
            if (((ToolbarLayoutParams) childAt.getLayoutParams()).viewType != 2 && childAt != toolbar.a_4) {
                toolbar.removeViewAt(childCount);
                toolbar.E.add(childAt);
            }
        }
        toolbar.requestLayout();
        item.actionViewExpanded = true;
        item.menu.onItemsChanged(false);
        View view = toolbar.i;
        // The cast assumes that any CollapsibleView here is a CollapsibleViewWrapper.
        if (view instanceof CollapsibleView) {
            ((CollapsibleViewWrapper) ((CollapsibleView) view)).wrappedView.onActionViewExpanded();
        }
        toolbar.w();
        return true;
    }

    @Override // MenuHandler
    public final void initForMenu(Context context, ActionMenu newMenu) {
        ActionMenu previousMenu = this.menu;
        if (previousMenu != null) {
            MenuEntry item = this.expandedItem;
            if (item != null) {
                // Lets the old menu collapse its expanded item before the new menu replaces it.
                previousMenu.collapseItem(item);
            }
        }
        this.menu = newMenu;
    }

    @Override // MenuHandler
    public final int getId() {
        return 0;
    }

    @Override // MenuHandler
    public final boolean flagActionItems() {
        return false;
    }

    @Override // MenuHandler
    public final Parcelable onSaveInstanceState() {
        return null;
    }

    @Override // MenuHandler
    public final boolean onSubMenuSelected(NestedMenu subMenu) {
        return false;
    }

    @Override // MenuHandler
    public final boolean collapseItemActionView(MenuEntry item) {
        Toolbar toolbar = this.toolbar;
        View view = toolbar.i;
        if (view instanceof CollapsibleView) {
            ((CollapsibleViewWrapper) ((CollapsibleView) view)).wrappedView.onActionViewCollapsed();
        }
        toolbar.removeView(toolbar.i);
        toolbar.removeView(toolbar.h);
        toolbar.i = null;
        ArrayList hiddenViews = toolbar.E;
        // Re-adds from the end of E, so [C, B, A] is added as A, B, C and the children regain
        // their order.
        for (int size = hiddenViews.size() - 1; size >= 0; size--) {
            toolbar.addView((View) hiddenViews.get(size));
        }
        // Emptying E keeps the next expansion from re-adding these views twice.
        hiddenViews.clear();
        this.expandedItem = null;
        toolbar.requestLayout();
        item.actionViewExpanded = false;
        item.menu.onItemsChanged(false);
        toolbar.w();
        return true;
    }
}
