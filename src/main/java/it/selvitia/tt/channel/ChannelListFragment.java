/*
 * Shows the channel picker list and lets the user hide channels or reorder groups through an
 * action mode. Rows come from a ChannelViewModel shared with the host activity.
 * applyChannelChanges copies the adapter's rows back into viewModel.channels, and onStop saves
 * that configuration, or deletes the stored file when it matches the defaults. Outside action mode
 * a tap returns the channel number as the activity result and closes; inside it, taps and checkbox
 * events toggle selection, while editMode switches the rows to one header per group. On first
 * creation the list scrolls to a suggested or locale-matched channel's group.
 */
package it.selvitia.tt.channel;

import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.snackbar.Snackbar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import ui.ChannelListMenu;
import app.channel.preview.ChannelAdapter;
import app.channel.preview.ChannelGroupList;
import app.channel.preview.ChannelItem;
import app.channel.preview.ChannelViewModel;
import app.dispatch.IndexedClickListener;
import app.dispatch.ListNotifyRunnable;
import app.selection.NotifyRunnable;
import app.selection.SelectionFragment;
import app.selection.SelectionItemDecoration;
import app.teletext.page.ChannelInfo;
import app.teletext.page.PageKey;
import app.teletext.providers.ChannelRegistry;

import it.selvitia.tt.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;
import java.util.Map;

import util.CrashReporter;

import androidx.appcompat.view.ActionMode;

import widget.compat.DebugConfig;

public class ChannelListFragment extends SelectionFragment {
    /**
     * Host activity, cast in onViewCreated; inside any other activity that cast throws a
     * ClassCastException.
     */
    public SelectChannelActivity activity;
    /**
     * Obtained through the activity's ViewModelProvider, so the working channel configuration
     * outlives this fragment's view and survives configuration changes.
     */
    public ChannelViewModel viewModel;

    public ChannelAdapter channelAdapter; // stesso oggetto di SelectionFragment.adapter

    /**
     * The latest reset message with its undo action; each reset replaces it.
     */
    public Snackbar snackbar;

    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container, Bundle savedInstanceState) {
        if (DebugConfig.isDebug)
            Log.d("ChannelListFragment", "onCreateView");

        return inflater.inflate(R.layout.fragment_channel_list, container, false);
    }

    /**
     * Saves the working configuration each time the fragment stops, and does nothing when the view
     * model has no storage. When the configuration equals the defaults, the cached copy is cleared
     * and the file is deleted instead of written, so no override is kept. Any storage failure goes
     * to the crash reporter instead of escaping onStop.
     */
    @Override
    public final void onStop() {
        if (DebugConfig.isDebug)
            Log.d("ChannelListFragment", "onStop");

        super.onStop();

        if (viewModel.storage != null) {
            try {
                if (ChannelViewModel.defaultChannels.equals(viewModel.channels)) {
                    if (DebugConfig.isDebug)
                        Log.d("ChannelsConfFile", "Deleting channel configuration file");
                    viewModel.storage.cached = null;
                    viewModel.storage.file.delete();
                    return;
                }
                viewModel.storage.write(viewModel.channels);
            } catch (Exception e) {
                CrashReporter.report(e);
            }
        }
    }

    /**
     * applyChannelChanges does nothing when passed false, so edits reach the model here only while
     * action mode is active, before onStop saves them.
     */
    @Override
    public final void onPause() {
        if (DebugConfig.isDebug)
            Log.d("ChannelListFragment", "onPause");

        super.onPause();
        applyChannelChanges(channelAdapter.isActionModeActive());
    }

    /**
     * Only the edit-mode flag is saved, and only while action mode is active. onViewCreated relies
     * on whether this key is present to tell a restored action mode from a fresh list.
     */
    public final void onSaveInstanceState(Bundle outState) {
        if (DebugConfig.isDebug)
            Log.d("ChannelListFragment", "onSaveInstanceState");

        if(channelAdapter.isActionModeActive())
            outState.putBoolean("ACTION_MODE_GROUP_EDIT_KEY", channelAdapter.editMode);

        super.onSaveInstanceState(outState);
    }

    /**
     * Connects a new adapter to the shared view model and restores or builds the rows. On first
     * creation it scrolls to a suggested or locale-matched channel group. Last, it adds the
     * options menu provider.
     */
    @Override
    public final void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (DebugConfig.isDebug)
            Log.d("ChannelListFragment", "onActivityCreated");

        activity = (SelectChannelActivity) requireActivity();

        ViewModelProvider provider = new ViewModelProvider(activity);
        viewModel = provider.get(ChannelViewModel.class);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerList.setLayoutManager(layoutManager);

        ChannelAdapter channelAdapter = new ChannelAdapter(getContext(), viewModel);
        this.channelAdapter = channelAdapter;
        this.adapter = channelAdapter; // due riferimenti alla stessa istanza
        channelAdapter.setListener(this);

        recyclerList.setAdapter(channelAdapter);
        channelAdapter.adapter.registerAdapterDataObserver(dataObserver);
        observerRegistered = true;

        SelectionItemDecoration itemDecoration = new SelectionItemDecoration(getContext());
        recyclerList.addItemDecoration(itemDecoration);

        // When a saved flag exists, only editMode is restored and no rows are built here.
        // Otherwise the plain, non-action-mode display list is built.
        if (savedInstanceState != null
                && savedInstanceState.containsKey("ACTION_MODE_GROUP_EDIT_KEY"))
            channelAdapter.editMode = savedInstanceState.getBoolean("ACTION_MODE_GROUP_EDIT_KEY");
        else
            updateSelection(false);

        if (savedInstanceState == null) {
            // Snapshot of the rows just built, searched below for the scroll position.
            final ArrayList items = new ArrayList<>(channelAdapter.items);

            // Check if a channel was suggested
            int suggestedChannelId = requireArguments().getInt("it.selvitia.tt.channel_id", 0);
            // A missing extra yields 0. When no channel has the requested id the lookup returns
            // null and the locale search runs.
            ChannelInfo selectedChannelInfo = ChannelRegistry.channelsById
                    .get(suggestedChannelId);

            if (selectedChannelInfo == null) {
                // Attempt to find a best match for current language and locale
                String country = Locale.getDefault().getCountry();
                String language = Locale.getDefault().getLanguage();

                if (DebugConfig.isDebug)
                    Log.i("Teletext", "Looking for best match for: " + country + "-" + language);

                ChannelInfo bestChannelInfo = null;
                ChannelInfo languageChannelInfo = null;

                // Scans the channels once by comparing their codes with the default locale's
                // country and language strings. A channel matching both wins at once; otherwise
                // the first country-only match and the first language-only match are remembered.
                // With locale it-IT, an Italian-language channel from another country is kept as a
                // fallback until a channel from Italy in Italian turns up.
                for (Map.Entry<Integer, ChannelInfo> entry : ChannelRegistry.channelsById.entrySet()) {
                    ChannelInfo channel = entry.getValue();
                    boolean channelCountryMatches = channel.network.country.getCode().equals(country);
                    boolean channelLanguageMatches = channel.language.getCode().equals(language);

                    if (channelCountryMatches && channelLanguageMatches) {
                        if (DebugConfig.isDebug)
                            Log.i("Teletext", "Match found: " + channel);

                        // Found best possible match
                        selectedChannelInfo = channel;
                        break;
                    }

                    if (channelCountryMatches && bestChannelInfo == null)
                        bestChannelInfo = channel;

                    if (channelLanguageMatches && languageChannelInfo == null)
                        languageChannelInfo = channel;
                }

                // Without an exact match, a country match is preferred over a language match, and
                // after both comes the first entry of channelsByKey.
                if (selectedChannelInfo == null) {
                    if (bestChannelInfo != null) {
                        // Found best possible match by country
                        selectedChannelInfo = bestChannelInfo;

                        if (DebugConfig.isDebug)
                            Log.i("Teletext", "Best match found for country: " + selectedChannelInfo);
                    } else if (languageChannelInfo != null) {
                        // Found best possible match by language
                        if (DebugConfig.isDebug)
                            Log.i("Teletext", "Best match found for language: " + languageChannelInfo);
                        selectedChannelInfo = languageChannelInfo;
                    } else {
                        // Fallback to first one
                        selectedChannelInfo = ChannelRegistry.channelsByKey.values().iterator().next();

                        if (DebugConfig.isDebug)
                            Log.i("Teletext", "No match found, reverting to first one: " + selectedChannelInfo);
                    }
                }
            }

            // Groups are compared by reference, so the network must be the same instance the rows
            // hold. Only the first row of that group is scrolled to, and the list does not scroll
            // if no row matches.
            if (selectedChannelInfo != null) {
                for (int index = 0; index < items.size(); ++index) {
                    ChannelItem item = (ChannelItem) items.get(index);

                    if (item.group == selectedChannelInfo.network) {
                        layoutManager.scrollToPosition(index);
                        break;
                    }
                }
            }
        }

        // Bound to the view's lifecycle owner, so the menu provider is removed when the view is
        // destroyed.
        activity.addMenuProvider(new ChannelListMenu(this), getViewLifecycleOwner());
    }

    /**
     * Rebuilds the rows for the current mode. Edit mode gives one header item per group in the
     * stored order, hide mode gives the display list built with true, and outside action mode the
     * display list is built with false. Inside action mode the menu is then invalidated so titles
     * and item visibility follow editMode.
     */
    public final void updateSelection(boolean inActionMode) {
        if (inActionMode) {
            if (channelAdapter.editMode) {
                final ArrayList<ChannelItem> items = new ArrayList<>();

                for (PageKey group : viewModel.channels.order)
                    items.add(new ChannelItem(group));

                channelAdapter.setItems(items);
            } else
                channelAdapter.setItems(viewModel.buildDisplayList(true));

            if (channelAdapter.actionMode != null)
                channelAdapter.actionMode.invalidate();
        } else
            channelAdapter.setItems(viewModel.buildDisplayList(false));
    }

    /**
     * Inflates the action-mode menu and switches the rows to their action-mode form; returning
     * true lets the action mode start.
     */
    public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
        if (DebugConfig.isDebug)
            Log.d("ChannelListFragment", "onCreateActionMode");

        MenuInflater inflater = activity.getMenuInflater();
        inflater.inflate(R.menu.channel_list_action_mode, menu);
        updateSelection(true);

        return true;
    }

    /**
     * Titles and menu items follow editMode. The reset entry shows only in hide mode and only
     * while the configuration differs from the defaults, so it disappears after a reset.
     */
    @Override
    public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        if (DebugConfig.isDebug)
            Log.d("ChannelListFragment", "onPrepareActionMode");

        if (channelAdapter.editMode) {
            mode.setTitle(R.string.channels_order_title);
            mode.setSubtitle(R.string.channels_order_subtitle);
        } else {
            mode.setTitle(R.string.channels_hide_title);
            mode.setSubtitle(R.string.channels_hide_subtitle);
        }

        menu.findItem(R.id.menu_edit_mode_start).setVisible(!channelAdapter.editMode);
        menu.findItem(R.id.menu_edit_mode_end).setVisible(channelAdapter.editMode);
        MenuItem selectAll = menu.findItem(R.id.menu_select_all);
        boolean visible = (!channelAdapter.editMode
                && !ChannelViewModel.defaultChannels.equals(viewModel.channels));
        selectAll.setVisible(visible);
        menu.findItem(R.id.menu_toggle_selection).setVisible(!channelAdapter.editMode);

        return true;
    }

    @Override
    public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        final int itemId = item.getItemId();
        final ChannelGroupList groupList;
        View rootView;

        // The current configuration is copied before viewModel.channels is replaced with one built
        // from the defaults, so the undo action receives the pre-reset state.
        if (itemId == R.id.menu_select_all) {
            // Reset to the default channels, offering an undo action
            groupList = new ChannelGroupList(viewModel.channels);
            rootView = requireActivity().findViewById(R.id.main_coordinator);
            snackbar = Snackbar.make(rootView, rootView.getResources()
                    .getText(R.string.channels_reset), Snackbar.LENGTH_LONG);
            snackbar.setAction(R.string.channels_undo,
                    new IndexedClickListener(this, 6, groupList));

            viewModel.channels = (new ChannelGroupList(ChannelViewModel.defaultChannels));

            updateSelection(true);
            snackbar.show();

            return true;
        }

        // Hide-mode selections are saved before editMode flips, because applyChannelChanges reads
        // editMode to decide how to interpret the rows.
        if (itemId == R.id.menu_edit_mode_start) {
            applyChannelChanges(true);
            channelAdapter.editMode = (true);

            updateSelection(true);
            return true;
        }

        // Likewise, the group order is saved while the rows are still headers, before switching
        // back to hide mode.
        if (itemId == R.id.menu_edit_mode_end) {
            applyChannelChanges(true);
            channelAdapter.editMode = (false);

            updateSelection(true);
            return true;
        }

        if (itemId == R.id.menu_toggle_selection) {
            toggleChannelSelection(-1);
            return true;
        }

        // Any other item id goes to the fragment's options-item handler.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Leaving action mode saves pending changes in the current mode, returns to hide mode,
     * rebuilds the plain list and refreshes the activity's options menu.
     */
    @Override
    public final void onDestroyActionMode(ActionMode mode) {
        super.onDestroyActionMode(mode);

        applyChannelChanges(true);
        channelAdapter.editMode = (false);
        updateSelection(false);
        requireActivity().invalidateOptionsMenu();
    }

    /**
     * Does nothing when apply is false. In edit mode the existing order list is cleared in place
     * and refilled with the group of each header row (channel null), in adapter order, so headers
     * B then A give an order of [B, A]. In hide mode the whole configuration is replaced by one
     * built from a copy of the rows.
     */
    public final void applyChannelChanges(boolean apply) {
        if (apply) {
            if (channelAdapter.editMode) {
                final ArrayList items = new ArrayList<>(channelAdapter.items);
                ArrayList order = (viewModel.channels.order);
                order.clear();

                for (ChannelItem item : (ArrayList<ChannelItem>) items) {
                    if (item.channel == null)
                        order.add(item.group);
                }
            } else {
                final ArrayList items = new ArrayList<>(channelAdapter.items);
                viewModel.channels = new ChannelGroupList(items);
            }
        }
    }

    /**
     * Position -1 targets every channel row; any other position limits the toggle to channels in
     * that row's group, compared by reference. Header rows are never counted or changed.
     */
    public final void toggleChannelSelection(int selectedPosition) {
        final ArrayList items = new ArrayList<>(channelAdapter.items);
        PageKey groupFilter = null;

        if (selectedPosition != -1) {
            ChannelItem selectedItem = (ChannelItem) items.get(selectedPosition);
            groupFilter = selectedItem.group;
        }

        int totalItems = 0;
        int unselectedItems = 0;

        for (ChannelItem item : (ArrayList<ChannelItem>) items) {
            if (item.isChannel() && (groupFilter == null || groupFilter == item.group)) {
                ++totalItems;

                if (!item.selected)
                    ++unselectedItems;
            }
        }

        // Seleziona tutto se la maggior parte non è selezionata
        boolean selectAll = (unselectedItems > totalItems / 2);

        // Every matched row gets the same state: selected when more than half are unselected,
        // using integer division. With 5 rows and 3 unselected, 3 > 2 selects all; with 4 rows and
        // 2 unselected, 2 > 2 fails and all are deselected; with no matched rows nothing changes.
        for (ChannelItem item : (ArrayList<ChannelItem>) items) {
            if (item.isChannel() && (groupFilter == null || groupFilter == item.group))
                item.selected = (selectAll);
        }

        // Notifica la modifica
        channelAdapter.runWhenLaidOut(new NotifyRunnable(channelAdapter, 1));
        // The model is updated before the menu is refreshed, since the reset entry's visibility
        // depends on it.
        applyChannelChanges(channelAdapter.isActionModeActive());

        channelAdapter.actionMode.invalidate();
    }

    /**
     * In action mode a tap toggles that row, redraws only that row and saves the change. Otherwise
     * a channel row sets RESULT_OK with its channel number, while a header or null item sets no
     * result; the activity finishes either way.
     */
    @Override
    public final void onItemClick(int position) {
        if (DebugConfig.isDebug)
            Log.d("ChannelListFragment", "onItemClicked: " + position);

        final ChannelItem item = (ChannelItem) channelAdapter.getItem(position);

        if (channelAdapter.isActionModeActive()) {
            // ##### Selection Mode
            item.selected = (!item.selected);
            // Notifica la modifica
            channelAdapter.runWhenLaidOut(new ListNotifyRunnable(channelAdapter, position, new Object(), 3));

            applyChannelChanges(true);
            channelAdapter.actionMode.invalidate();
            return;
        }
        Intent intent = new Intent();
        if (item != null && item.isChannel()) {
            intent.putExtra("it.selvitia.tt.channel_id", item.channel.channelNumber);
            activity.setResult(Activity.RESULT_OK, intent);
        }
        activity.finish();
    }

    /**
     * Saves pending changes, refreshes the menu, then redraws the first row belonging to the
     * pressed row's group.
     */
    @Override
    public final void onItemLongPressed(int position) {
        applyChannelChanges(true);
        channelAdapter.actionMode.invalidate();

        final ArrayList items = new ArrayList<>(channelAdapter.items);

        ChannelItem item = (ChannelItem) items.get(position);
        PageKey group = item.group;

        for (int i = 0; i < items.size(); i++) {
            item = (ChannelItem)items.get(i);
            if (item.group == group) {

                // Notifica il primo elemento del gruppo
                channelAdapter.runWhenLaidOut(new ListNotifyRunnable(channelAdapter, i, new Object(), 3));
                break;
            }
        }
    }

    /**
     * GROUP_RESET replaces that group's channel list in the working configuration with the group's
     * default list and rebuilds the rows. TOGGLE_CHECKBOX toggles the channels of the row's group.
     * Any other event, such as the menu update sent by a checkbox, saves changes and refreshes the
     * menu.
     */
    @Override
    public final void onItemEvent(int index, Object event) {
        if (event == ChannelAdapter.Event.GROUP_RESET) {
            ChannelItem item = (ChannelItem) channelAdapter.getItem(index);
            PageKey group = item.group;

            ChannelGroupList channels = viewModel.channels;
            // A new ArrayList, so later edits to this group change a separate list and not the one
            // held by the defaults.
            final ArrayList list = new ArrayList<>((Collection)
                            ChannelViewModel.defaultChannels.channelsByGroup.get(group));
            channels.channelsByGroup.put(group, list);

            // I box possono essere cambiati
            updateSelection(channelAdapter.isActionModeActive());
        } else if (event == ChannelAdapter.Event.TOGGLE_CHECKBOX) {
            // ##### Selection Mode
            toggleChannelSelection(index);
        } else {
            applyChannelChanges(true);
            channelAdapter.actionMode.invalidate();
        }
    }

}
