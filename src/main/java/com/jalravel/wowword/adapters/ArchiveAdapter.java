/*
 * Displays Archive items in a list, showing each item's term as HTML in a single TextView. getView
 * reuses recycled rows through a Holder kept as the view's tag, and bindView fills that holder
 * from the item at the row's position.
 */
package com.jalravel.wowword.adapters;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalravel.wowword.R;
import com.jalravel.wowword.models.Archive;

/**
 * Adapter class for list view of archive contents
 **/
public class ArchiveAdapter extends ArrayAdapter<Archive> {
    /**
     * Layout inflated for each new row; it must contain archive_inner_text, which Holder looks up.
     */
    private final int mResourceId;
    /**
     * Overwritten on every bind, so it holds the term id of the most recently bound row, not of
     * any particular row.
     */
    private String mTermId;

    /**
     * Instantiates a new Archive Adapter.
     * @param context  the context
     * @param resource the resource
     */
    public ArchiveAdapter(Context context, int resource) {
        super(context, resource);
        this.mResourceId = resource;
    }

    // returns view of each list item
    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        ArchiveAdapter.Holder holder;
        // A new row is inflated with no parent, and the Holder constructor tags it; a recycled row
        // gets its holder back from that tag, which works because every row passed in was built
        // here.
        if (convertView == null) {
            convertView = View.inflate(getContext(), mResourceId, null);
            holder = new Holder(convertView);
        }
        else {
            holder = (Holder) convertView.getTag();
        }
        bindView(holder,position);
        return convertView;
    }


    private void bindView(Holder holder, int position) {
        Archive archive = getItem(position);
        mTermId = archive.getTermId();
        // On API 24 and later the term is parsed with FROM_HTML_MODE_COMPACT; older releases only
        // have the single-argument fromHtml.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.mName.setText(Html.fromHtml(archive.getTerm(), Html.FROM_HTML_MODE_COMPACT));
        } else {
            holder.mName.setText(Html.fromHtml(archive.getTerm()));
        }

    }

    private class Holder {
        TextView mName;

        Holder(View view) {
            // The tag is set before the lookup so that getView can recover this holder when the
            // row is recycled.
            view.setTag(this);
            mName = view.findViewById(R.id.archive_inner_text);
        }
    }
}
