/*
 * Adapts PlaylistVideoItem objects for a list view, showing each video's title, a length line and
 * an icon chosen from the file's extension. Add appends items under sequential integer keys and
 * RemoveAll drops them. getView inflates a row once and caches its three child views in a
 * ViewHolder tag. updateHolder fills them from the item at that position, using the inflater's
 * context to read the length label.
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

import jp.norletor.gallop.android.utubetakerfree.Define;
import jp.norletor.gallop.android.utubetakerfree.PlaylistVideoItem;
import jp.norletor.gallop.android.utubetakerfree.R;
import jp.norletor.gallop.android.utubetakerfree.Util;

public class PlaylistVideoItemAdapter extends BaseAdapter {
	private HashMap<Integer, PlaylistVideoItem> mHashPlaylistVideoItem;

    private LayoutInflater mInflater;

    public PlaylistVideoItemAdapter(Context context) {
        mInflater = LayoutInflater.from(context);

        mHashPlaylistVideoItem = new HashMap<Integer, PlaylistVideoItem>();
    }

    public void Add(PlaylistVideoItem item){
    	// The key is the count before insertion, so items take positions 0, 1, 2 in the order
    	// added.
    	mHashPlaylistVideoItem.put(new Integer(mHashPlaylistVideoItem.size()), item);
    }
    public void RemoveAll(){
    	mHashPlaylistVideoItem.clear();
    }

    @Override
    public int getCount() {
        return mHashPlaylistVideoItem.size();
    }
    @Override
    public PlaylistVideoItem getItem(int position) {
        return mHashPlaylistVideoItem.get(position);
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
            v = mInflater.inflate(R.layout.playlist_video_item, null);

            holder = new ViewHolder();
            holder.image = (ImageView)v.findViewById(R.id.PLAYLIST_VIDEO_ITEM_IMAGEVIEW);
            holder.title = (TextView)v.findViewById(R.id.PLAYLIST_VIDEO_ITEM_TEXTVIEW_TITLE);
            holder.duration = (TextView)v.findViewById(R.id.PLAYLIST_VIDEO_ITEM_TEXTVIEW_DURATION);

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
        TextView duration;
    }

    public void updateHolder(int position, ViewHolder holder) {
        PlaylistVideoItem item = mHashPlaylistVideoItem.get(position);

        holder.title.setText(item.getTitle());
        // The line is the label_length string followed by a colon and the item's duration exactly
        // as the item returns it.
        holder.duration.setText(mInflater.getContext().getText(R.string.label_length) + ":" + item.getDuration());
        try{
        	// Only the 3GP and MP4 extensions pick an icon; for any other extension, or when the
        	// extension lookup throws, no image resource is set here.
        	if (Util.GetExtension(item.getPath()).equals(Define.EXTENSION_3GP)){
        		holder.image.setImageResource(R.drawable.video_3gp);
        	}else if (Util.GetExtension(item.getPath()).equals(Define.EXTENSION_MP4)){
                holder.image.setImageResource(R.drawable.video_mp4);
        	}
        }catch (Exception e){
        
        }
    }
}
