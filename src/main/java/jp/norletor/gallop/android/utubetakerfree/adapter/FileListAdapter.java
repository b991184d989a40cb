/*
 * Adapts a list of file rows, each with an icon, a title and a size text, plus an optional path
 * read back through getString. addData appends one row by storing its values under the next
 * integer key in parallel maps, and removeAll empties every map. getView inflates or recycles a
 * row layout whose child views are cached in a ViewHolder for updateHolder to fill.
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

public class FileListAdapter extends BaseAdapter {
	private HashMap<Integer, Bitmap> mHashIcon;
	private HashMap<Integer, String> mHashTitle;
	private HashMap<Integer, String> mHashSize;
	private HashMap<Integer, String> mHashPath;

    private LayoutInflater mInflater;

    public FileListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);

        mHashIcon = new HashMap<Integer, Bitmap>();
        mHashTitle = new HashMap<Integer,String>();
        mHashSize = new HashMap<Integer,String>();
        mHashPath = new HashMap<Integer,String>();
    }
    /**
     * This form leaves the path map untouched, so path keys line up with row keys only while every
     * row is added through the four-argument form.
     */
    public void addData(Bitmap iconBmp, String title, String size){
    	mHashIcon.put(new Integer(mHashIcon.size()), iconBmp);
    	mHashTitle.put(new Integer(mHashTitle.size()), title);
    	mHashSize.put(new Integer(mHashSize.size()), size);
    }
    public void addData(Bitmap iconBmp, String title, String size, String path){
    	mHashIcon.put(new Integer(mHashIcon.size()), iconBmp);
    	mHashTitle.put(new Integer(mHashTitle.size()), title);
    	mHashSize.put(new Integer(mHashSize.size()), size);
    	mHashPath.put(new Integer(mHashPath.size()), path);
    }
    public void removeAll(){
    	mHashIcon.clear();
    	mHashTitle.clear();
    	mHashSize.clear();
    	mHashPath.clear();
    }

    @Override
    public int getCount() {
        // Rows are counted by the icon map, which both addData forms grow.
        return mHashIcon.size();
    }
    @Override
    public Object getItem(int position) {
        return position;
    }
    /**
     * Returns the path stored under the position's key, or null from the map when no path was
     * added under that key.
     */
    public String getString(int position){
    	return mHashPath.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        View v = convertView;
        // Inflates only when there is no view to recycle; otherwise the holder cached in the tag
        // saves the three findViewById lookups.
        if (v == null) {
            v = mInflater.inflate(R.layout.file_list_item, null);

            holder = new ViewHolder();
            holder.icon = (ImageView)v.findViewById(R.id.FILE_LIST_ITEM_IMAGEVIEW_THUMBNAIL);
            holder.title = (TextView)v.findViewById(R.id.FILE_LIST_ITEM_TEXTVIEW_TITLE);
            holder.size = (TextView)v.findViewById(R.id.FILE_LIST_ITEM_TEXTVIEW_SIZE);

            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        updateHolder(position, holder);

        return v;
    }

    static class ViewHolder {
        ImageView icon;
        TextView title;
        TextView size;
    }

    public void updateHolder(int position, ViewHolder holder) {
        holder.icon.setImageBitmap(mHashIcon.get(position));
        holder.title.setText(mHashTitle.get(position));
        holder.size.setText(mHashSize.get(position));
    }
}
