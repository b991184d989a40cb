/*
 * Turns YouTube feed entries into list rows showing a thumbnail, title, star rating, author and
 * duration. addData extracts those values from an Entry once and stores them, with the entry
 * itself, in parallel maps under the same next integer key, so rendering never touches the entry
 * again. getItem returns the stored Entry for a position. getView inflates or recycles a row
 * layout with a cached ViewHolder, and updateHolder copies the stored values for the position into
 * its views.
 */
package jp.norletor.gallop.android.utubetakerfree.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.HashMap;

import jp.norletor.gallop.android.utubetakerfree.R;
import jp.norletor.gallop.android.utubetakerfree.Util;
import jp.norletor.gallop.android.utubetakerfree.youtube.Entry;
import jp.norletor.gallop.android.utubetakerfree.youtube.Thumbnail;

public class YouTubeAdapter extends BaseAdapter {
	/**
	 * Each map holds one field per row; all six share keys 0 to count minus one because addData
	 * writes each of them once per call.
	 */
	private HashMap<Integer, Entry> mHashEntry;
	private HashMap<Integer, Bitmap> mHashImage;
	private HashMap<Integer, String> mHashTitle;
	private HashMap<Integer, Float> mHashRating;
	private HashMap<Integer, String> mHashAuthor;
	private HashMap<Integer, String> mHashDuration;

    private LayoutInflater mInflater;

    public YouTubeAdapter(Context context) {
        mInflater = LayoutInflater.from(context);

        mHashEntry = new HashMap<Integer, Entry>();
        mHashImage = new HashMap<Integer, Bitmap>();
        mHashTitle = new HashMap<Integer,String>();
        mHashRating = new HashMap<Integer,Float>();
        mHashAuthor = new HashMap<Integer,String>();
        mHashDuration = new HashMap<Integer,String>();
    }
    public void addData(Entry entry){
    	Bitmap bmp = null;
    	// Takes the first thumbnail whose bitmap is non-null, in the order the media lists them;
    	// if none has one, the substitute bitmap from Util is shown instead.
    	for(Thumbnail thumbnail : entry.getMedia().getThumbnails()){
	    	bmp = thumbnail.getBMP();
	    	if(bmp != null) break;
    	}
    	if(bmp == null)
    		bmp = Util.getSubstitutionBmp();
    	// The entry is keyed by the image map's size before the image is put, so for the third
    	// entry both maps use key 2.
    	mHashEntry.put(new Integer(mHashImage.size()), entry);
    	mHashImage.put(new Integer(mHashImage.size()), bmp);
    	mHashTitle.put(new Integer(mHashTitle.size()), entry.getTitle());
    	mHashRating.put(new Integer(mHashRating.size()), entry.getRating().getAverage());
    	mHashAuthor.put(new Integer(mHashAuthor.size()), entry.getAuthor().getName());
    	mHashDuration.put(new Integer(mHashDuration.size()), entry.getMedia().getDuration());
    }

    @Override
    public int getCount() {
        // Counted by the entry map, which addData grows along with the others.
        return mHashEntry.size();
    }
    @Override
    public Entry getItem(int position) {
        return mHashEntry.get(position);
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
            v = mInflater.inflate(R.layout.youtubelist_item, null);

            holder = new ViewHolder();
            holder.image = (ImageView)v.findViewById(R.id.YOUTUBELIST_IMAGEVIEW_THUMBNAIL);
            holder.title = (TextView)v.findViewById(R.id.YOUTUBELIST_TEXTVIEW_TITLE);
            holder.ratingbar = (RatingBar)v.findViewById(R.id.YOUTUBELIST_RATINGBAR);
            holder.author = (TextView)v.findViewById(R.id.YOUTUBELIST_TEXTVIEW_AUTHOR);
            holder.duration = (TextView)v.findViewById(R.id.YOUTUBELIST_TEXTVIEW_DURATION);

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
        RatingBar ratingbar;
        TextView author;
        TextView duration;
    }

    public void updateHolder(int position, ViewHolder holder) {
        holder.image.setImageBitmap(mHashImage.get(position));
        holder.title.setText(mHashTitle.get(position));
        // setRating takes a float, so the stored Float is unboxed here.
        holder.ratingbar.setRating(mHashRating.get(position));
        holder.author.setText(mHashAuthor.get(position));
        holder.duration.setText(mHashDuration.get(position));
    }
}
