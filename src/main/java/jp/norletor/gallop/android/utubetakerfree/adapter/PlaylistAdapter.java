/*
 * Adapts PlaylistItem objects for a list view, one row per item holding an image view and a title.
 * Add appends an item under the next integer key and RemoveAll clears them. getItem returns the
 * stored item, so callers get the PlaylistItem for a clicked row. getView recycles row layouts
 * through a cached ViewHolder, and updateHolder sets the title.
 */
package jp.norletor.gallop.android.utubetakerfree.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

import jp.norletor.gallop.android.utubetakerfree.PlaylistItem;
import jp.norletor.gallop.android.utubetakerfree.R;

public class PlaylistAdapter extends BaseAdapter {
	private HashMap<Integer, PlaylistItem> mHashPlaylistItem;

    private LayoutInflater mInflater;

    public PlaylistAdapter(Context context) {
        mInflater = LayoutInflater.from(context);

        mHashPlaylistItem = new HashMap<Integer, PlaylistItem>();
    }

    public void Add(PlaylistItem item){
    	// Keys equal the map's size at insert time, so after RemoveAll numbering restarts at 0 and
    	// keys match positions 0 to count minus one.
    	mHashPlaylistItem.put(new Integer(mHashPlaylistItem.size()), item);
    }
    public void RemoveAll(){
    	mHashPlaylistItem.clear();
    }

    @Override
    public int getCount() {
        return mHashPlaylistItem.size();
    }
    @Override
    public PlaylistItem getItem(int position) {
        // The int position autoboxes to an Integer key; a position with no entry returns null.
        return mHashPlaylistItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View v = convertView;
        if (v == null) {
            v = mInflater.inflate(R.layout.playlist_item, null);

            holder = new ViewHolder();
            holder.image = (ImageView)v.findViewById(R.id.PLAYLIST_ITEM_IMAGEVIEW);
            holder.title = (TextView)v.findViewById(R.id.PLAYLIST_ITEM_TEXTVIEW_TITLE);

            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        updateHolder(position, holder);

        return v;
    }

    static class ViewHolder {
        ImageView image;
        TextView title;
    }

    public void updateHolder(int position, ViewHolder holder) {
        PlaylistItem item = mHashPlaylistItem.get(position);

        holder.title.setText(item.getTitle());
    }
}
