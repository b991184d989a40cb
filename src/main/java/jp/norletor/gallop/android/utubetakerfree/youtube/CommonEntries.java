/*
 * ArrayList of entries that also stores the link to the next page of results; BaseEntry here is a
 * type parameter, so callers pick the element type.
 */
package jp.norletor.gallop.android.utubetakerfree.youtube;

import java.util.ArrayList;

public class CommonEntries<BaseEntry> extends ArrayList<BaseEntry> {

	private static final long serialVersionUID = 1L;

	/** 次ページへのリンク */
	private String next_page;


	public boolean add(BaseEntry baseentry) {
		/*	エントリーオブジェクトの配列へ登録	*/
		return super.add(baseentry);
	}

	public void setNext_page(String next_page) {
		this.next_page = next_page;
	}

	public String getNext_page() {
		return next_page;
	}

}
