/*
 * Backs a list in one of two modes fixed by the constructor used: the menu-controller constructor
 * sets mode 0 for BookmarkItem rows, and the activity constructor sets mode 1 for Provider rows.
 * In mode 0, getItemViewType picks one of three row layouts, so a recycled view is only reused for
 * a row of the same kind. getView then caches each row's text views in an ItemViewHolder stored as
 * the view's tag. Mode 1 uses a single layout with an ItemHolder.
 */
package app.teletext;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.ui.ItemHolder;
import it.selvitia.tt.R;
import it.selvitia.tt.TeletextMenuController;
import app.teletext.page.ChannelInfo;
import app.teletext.page.Provider;

/**
 * Mode 0 shows bookmark rows with three layouts; mode 1 shows plain provider names.
 */
public final class BookmarkListAdapter extends ArrayAdapter {
    public final LayoutInflater inflater;
    public final int viewMode;

    public BookmarkListAdapter(TeletextMenuController owner) {
        super(owner.activity, R.layout.row_selectbookmarks, R.id.bookmark_text);
        this.viewMode = 0;
        this.inflater = LayoutInflater.from(owner.activity);
    }

    public BookmarkListAdapter(FragmentActivity activity) {
        super(activity, 0);
        this.viewMode = 1;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getViewTypeCount() {
        switch (viewMode) {
            case 0:
                // Must match the three values getItemViewType returns in mode 0 (0, 1 and 2),
                // since the list keeps a separate recycling pool per type.
                return 3;
            default:
                return super.getViewTypeCount();
        }
    }

    @Override
    public int getItemViewType(int position) {
        switch (viewMode) {
            case 0:
                BookmarkItem item = (BookmarkItem) getItem(position);
                // Channel entries take type 2, and page bookmarks take 1 with a title or 0 with an
                // empty one, so a page bookmark with an empty title uses the plain layout.
                return item.channel != null ? 2 : !item.title.isEmpty() ? 1 : 0;
            default:
                return super.getItemViewType(position);
        }
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        switch (viewMode) {
            case 0:
                ItemViewHolder holder;
                if (view == null) {
                    int itemViewType = getItemViewType(position);
                    // A recycled view comes from the same view type as this position, so the
                    // holder in its tag was built for the same layout as the one inflated here.
                    int layoutResource = itemViewType == 0 ? R.layout.row_selectbookmarks : itemViewType == 1 ? R.layout.row_bookmarkprogramme : R.layout.row_bookmarkchannel;
                    view = this.inflater.inflate(layoutResource, null);
                    holder = new ItemViewHolder();
                    holder.titleView = view.findViewById(R.id.bookmark_text);
                    holder.subtitleView = view.findViewById(R.id.programmetitle_text);
                    view.setTag(holder);
                } else {
                    holder = (ItemViewHolder) view.getTag();
                }

                BookmarkItem data = (BookmarkItem) getItem(position);
                ChannelInfo channel = data.channel;
                if (channel == null) {
                    holder.titleView.setText(Integer.toString(data.pageNumber));
                    TextView subtitle = holder.subtitleView;
                    // The chosen layout may have no subtitle view, so it is checked before the
                    // title is written.
                    if (subtitle != null) {
                        subtitle.setText(data.title);
                    }
                } else {
                    // Channel rows show only the channel title, written into the subtitle view;
                    // the page number is not displayed.
                    holder.subtitleView.setText(channel.getTitle());
                }
                return view;
            default:
                ItemHolder nameHolder;
                if (view == null) {
                    view = this.inflater.inflate(R.layout.channel_item, parent, false);
                    nameHolder = new ItemHolder();
                    nameHolder.textView = view.findViewById(R.id.channel_list_item_name);
                    view.setTag(nameHolder);
                } else {
                    nameHolder = (ItemHolder) view.getTag();
                }

                Provider provider = (Provider) getItem(position);
                // A null item leaves the recycled view's previous text in place.
                if (provider != null) {
                    nameHolder.textView.setText(provider.name);
                }
                return view;
        }
    }
}
