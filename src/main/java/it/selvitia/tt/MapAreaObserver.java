/*
 * Reacts to each new page map: a real map goes into the teletext view and updates the spinner and
 * menu items, while null only shows the spinner, and only while connected.
 */
package it.selvitia.tt;

import androidx.lifecycle.Observer;

import app.teletext.page.PageMap;

public final class MapAreaObserver implements Observer {

    public final TeletextActivityMain activity;

    public MapAreaObserver(TeletextActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Object value) {
        PageMap mapArea = (PageMap) value;
        if (mapArea == null) {
            if (activity.viewModel.connected)
                activity.menuController.setMapStatus(TeletextMenuController.MapStatus.MAP_LOADING);
        } else {
            activity.teletextView.setMapArea(mapArea);
            // ERROR, NOT_PRESENT and EMPTY are matched by reference and hide both spinner and
            // icon; any other map shows the loaded icon.
            activity.menuController.setMapStatus(mapArea == PageMap.ERROR ||
                    mapArea == PageMap.NOT_PRESENT || mapArea == PageMap.EMPTY ?
                TeletextMenuController.MapStatus.MAP_NOT_AVAILABLE : TeletextMenuController.MapStatus.MAP_LOADED);
            activity.menuController.refreshMenuItems();
        }
    }
}
