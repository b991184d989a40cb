/*
 * Serves a list view whose rows are views already built and held by each DownloadInfo. Two
 * synchronized lists run in parallel, holding the row views and their DownloadInfo objects at the
 * same index, so getItem and getClass return the matching pair for a position. getView hands back
 * the stored view instead of inflating one.
 */
package jp.norletor.gallop.android.utubetakerfree.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.norletor.gallop.android.utubetakerfree.DownloadInfo;

public class DownloadListAdapter extends BaseAdapter {
    static class ViewHolder {
        View view;
    }

    private List<View> viewList;
    private List<DownloadInfo> classList;

    public DownloadListAdapter(Context context) {
        viewList = Collections.synchronizedList(new ArrayList<View>());
        classList = Collections.synchronizedList(new ArrayList<DownloadInfo>());
    }

    public void addView(DownloadInfo dlInfo) {
        viewList.add(dlInfo.getDlItemView());
        // For a newly appended view, indexOf gives the last index, so the info lands at the same
        // index as its view.
        classList.add(viewList.indexOf(dlInfo.getDlItemView()), dlInfo);
    }
    public synchronized void removeView(View view) {
        // The index is looked up before the view is removed; once the view is gone, indexOf would
        // no longer find it.
        classList.remove(viewList.indexOf(view));
        viewList.remove(view);
    }

    @Override
    public int getCount() {
        return viewList.size();
    }
    @Override
    public View getItem(int position) {
        return viewList.get(position);
    }
    public DownloadInfo getClass(int position) {
        return classList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        View v = convertView;
        // Each download keeps its own row view, so a recycled view of another row is not reused.
        if (v != viewList.get(position)) {
            v = viewList.get(position);

            holder = new ViewHolder();
            holder.view = v;

            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        updateHolder(viewList.get(position), holder);

        return v;
    }

    public void updateHolder(View view, ViewHolder holder) {
        holder.view = view;
    }
}
