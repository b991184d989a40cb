/*
 * Feeds a list view with header rows, each showing a thumbnail, a title and a description. Callers
 * append rows through addData, which files the three values under the same next integer key in
 * three parallel maps. getView then inflates or recycles a row layout, caches its child views in a
 * ViewHolder tag, and updateHolder copies the values for that position into them.
 */
package jp.norletor.gallop.android.utubetakerfree.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

import jp.norletor.gallop.android.utubetakerfree.R;

public class DetailHeadAdapter extends BaseAdapter {
	/**
	 * Keyed by row position; the three maps grow together, so the same key in each map belongs to
	 * one row.
	 */
	private HashMap<Integer, Bitmap> mHashThumbnail;
	private HashMap<Integer, String> mHashTitle;
	private HashMap<Integer, String> mHashDescription;

    private LayoutInflater mInflater;

    public DetailHeadAdapter(Context context) {
        mInflater = LayoutInflater.from(context);

        mHashThumbnail = new HashMap<Integer, Bitmap>();
        mHashTitle = new HashMap<Integer,String>();
        mHashDescription = new HashMap<Integer,String>();
    }
    public void addData(Bitmap thumbnail, String title, String description){
    	// Each map's current size becomes the next key, so keys run 0, 1, 2 in call order: after
    	// two calls, the third row goes under key 2 in every map.
    	mHashThumbnail.put(new Integer(mHashThumbnail.size()), thumbnail);
    	mHashTitle.put(new Integer(mHashTitle.size()), title);
    	mHashDescription.put(new Integer(mHashDescription.size()), description);
    }

    @Override
    public int getCount() {
        return mHashThumbnail.size();
    }
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        View v = convertView;
        // A null convertView means there is no row to recycle, so a fresh layout is inflated and
        // its child lookups are cached in the tag; a recycled view reuses that cached holder.
        if (v == null) {
            v = mInflater.inflate(R.layout.detail_header, null);

            holder = new ViewHolder();
            holder.thumbnail = (ImageView)v.findViewById(R.id.DETAIL_HEADER_IMAGEVIEW_THUMBNAIL);
            holder.title = (TextView)v.findViewById(R.id.DETAIL_HEADER_TEXTVIEW_TITLE);
            holder.description = (TextView)v.findViewById(R.id.DETAIL_HEADER_TEXTVIEW_DESCRIPTION);

            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        updateHolder(position, holder);

        return v;
    }

    static class ViewHolder {
        ImageView thumbnail;
        TextView title;
        TextView description;
    }

    public void updateHolder(int position, ViewHolder holder) {
        holder.thumbnail.setImageBitmap(mHashThumbnail.get(position));
        holder.title.setText(mHashTitle.get(position));
        holder.description.setText(mHashDescription.get(position));
    }
}
