/*
 * Feeds entry titles to a ListView. addData stores each BaseEntry and its title under the next
 * integer key, so the two maps act as parallel arrays indexed by list position and getCount is the
 * entry count. getView inflates a row or reuses a recycled one through the ViewHolder kept in its
 * tag, then updateHolder writes the title stored for that position. The title is copied when the
 * entry is added, so later changes to the entry are not shown.
 */
package jp.norletor.gallop.android.utubetakerfree.youtube;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;

import jp.norletor.gallop.android.utubetakerfree.R;

public class EntriesAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private HashMap<Integer, BaseEntry> mHashBaseEntry;
	private HashMap<Integer, String> mHashTitle;
	
	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 */
	public EntriesAdapter(Context context) {

		mInflater = LayoutInflater.from(context);

		// エントリオブジェクト用のハッシュマップ作成
		mHashBaseEntry = new HashMap<Integer, BaseEntry>();
		mHashTitle = new HashMap<Integer, String>();
	}

	/**
	 * 各Viewへのデータ追加メソッド
	 * @param baseentry エントリーオブジェクト
	 */
	public void addData(BaseEntry baseentry) {
				
		// The key is the map's size before the put, so the third entry gets key 2; this class only
		// adds, so keys stay 0 to count minus 1.
		mHashBaseEntry.put(new Integer(mHashBaseEntry.size()), baseentry);
		mHashTitle.put(new Integer(mHashTitle.size()), baseentry.getTitle());
	}
	
	/**
	 * ItemDataの個数を返す。
	 * （HashMapの個数をかえせば良い）
	 * @return mHashBaseEntryの件数
	 */
	public int getCount() {
		return mHashBaseEntry.size();
	}
	
	/**
	 * positionにあるitemを返す。
	 * @param position
	 * @return 指定位置のエントリーオブジェクト
	 */
	public BaseEntry getItem(int position) {
		return mHashBaseEntry.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * View（TextView）に値セット
	 * @param position
	 * @param convertView
	 * @param parent
	 * @return convertView
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {

			// リストを構成するViewの設定
			convertView = mInflater.inflate(
					R.layout.youtube_entrieslist_item, null);
			// Viewのキャッシュ設定 HolderがViewを1つ持つ場合
			holder = new ViewHolder();

			holder.title = (TextView) convertView
					.findViewById(R.id.PLAYLIST_ITEM_TEXTVIEW_TITLE);

			convertView.setTag(holder);

		} else {
			// Viewのキャッシュ取り出し
			holder = (ViewHolder) convertView.getTag();
		}

		// 値セット
		updateHolder(position, holder);

		return convertView;
	}

	/**
	 * 指定位置のタイトルをセットする
	 * @param position
	 * @param holder
	 */
	public void updateHolder(int position, ViewHolder holder) {

		holder.title.setText(mHashTitle.get(position));

	}

	/**
	 * リスト項目用ＶｉｅｗＨｏｌｄｅｒ
	 *
	 */
	static class ViewHolder {
		TextView title;
	}
	
}
