/*
 * Backs a grid with Button views supplied in advance. add appends a cell, a position indexes the
 * stored list, and an item's id is its position.
 */
package jp.norletor.gallop.android.utubetakerfree.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import java.util.ArrayList;

/**
 * Grid adapter over ready-made buttons. Each cell shows its own button, so its listener stays.
 */
public class ImageAdapter extends BaseAdapter {
	private ArrayList<Button> mButtons = new ArrayList<Button>();

    /**
     * Adds a button as the next cell.
     */
    public void add(Button button){
    	// The order of the add calls is the cell order. add does not call notifyDataSetChanged, so
    	// the grid sees new cells only when it next reads the count.
    	mButtons.add(button);
    }

    @Override
    public int getCount() {
        return mButtons.size();
    }

    @Override
    public Button getItem(int position) {
        return mButtons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the stored button; convertView is not reused.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Because the stored view itself is returned, any listener or state set on a button before
        // add stays with that cell.
        return mButtons.get(position);
    }
}
