/*
 * ArrayList of Content elements, where Content is a caller-chosen type parameter.
 */
package jp.norletor.gallop.android.utubetakerfree.youtube;

import java.util.ArrayList;

public class Contents<Content> extends ArrayList<Content> {
	private static final long serialVersionUID = 1L;

	public boolean add(Content content) {
		return super.add(content);
	}

}
