/*
 * Dialog fragment that renames the bookmark passed as its parcelable argument. createDialog builds
 * an EditText filled with the current label. The positive button finds the BookmarkListFragment in
 * the general_fragment container and applies the trimmed text to matching bookmarks in its store.
 * It then marks the store dirty, ends any action mode and rebuilds the list.
 */
package app.bookmarks.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;

import app.base.BaseDialogFragment;
import it.selvitia.tt.R;
import it.selvitia.tt.bookmarks.Bookmark;

import java.util.List;

/**
 * Asks for a new label of the bookmark given as the BOOKMARK_KEY argument and sets it on the
 * bookmark list's store (saved when the list pauses or returns).
 */
public final class EditBookmarkNameDialog extends BaseDialogFragment implements DialogInterface.OnClickListener {

    /**
     * Kept as a field because onClick reads the entered text after createDialog has built the
     * view.
     */
    public EditText nameView;

    @Override
    public Dialog createDialog() {
        Bookmark bookmark = requireArguments().getParcelable("BOOKMARK_KEY");
        nameView = new EditText(requireContext());
        nameView.setInputType(InputType.TYPE_CLASS_TEXT);
        nameView.setSingleLine(true);
        if (bookmark != null && bookmark.label != null) {
            nameView.setText(bookmark.label);
            // Places the cursor after the prefilled label.
            nameView.setSelection(bookmark.label.length());
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle(R.string.bookmark_rename);
        builder.setView(nameView);
        // This button only dismisses the dialog; nothing is changed.
        builder.setNegativeButton(R.string.edit, new DismissListener());
        builder.setPositiveButton(android.R.string.ok, this);
        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The argument object need not be the store's own instance, so bookmarks are matched with
        // equals below, not by identity.
        Bookmark edited = requireArguments().getParcelable("BOOKMARK_KEY");
        Fragment list = requireActivity().getSupportFragmentManager().findFragmentById(R.id.general_fragment);
        // If the list is no longer shown or the argument is missing, the new label is dropped
        // silently.
        if (edited == null || !(list instanceof BookmarkListFragment))
            return;
        BookmarkListFragment fragment = (BookmarkListFragment) list;
        if (fragment.bookmarkStore == null)
            return;
        // Surrounding spaces are removed; an empty label is accepted as it is.
        String label = nameView.getText().toString().trim();
        List<Bookmark> bookmarks = fragment.bookmarkStore.forChannel(edited.channel);
        // Only bookmarks of the same channel are searched, and every one equal to the edited
        // bookmark gets the new label.
        for (Bookmark bookmark : bookmarks)
            if (bookmark.equals(edited))
                bookmark.label = label;
        fragment.dirty = true;
        ActionMode actionMode = fragment.bookmarkAdapter.actionMode;
        // The action mode is finished before the rebuild, so its selection does not carry over to
        // the new rows.
        if (actionMode != null)
            actionMode.finish();
        fragment.rebuildList();
    }
}
