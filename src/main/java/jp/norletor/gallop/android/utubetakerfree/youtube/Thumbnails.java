/*
 * ArrayList whose element type is the type parameter Thumbnail, picked by the caller, not the
 * Thumbnail class.
 */
package jp.norletor.gallop.android.utubetakerfree.youtube;

import java.util.ArrayList;

public class Thumbnails<Thumbnail> extends ArrayList<Thumbnail> {
	private static final long serialVersionUID = 1L;

	public boolean add(Thumbnail thumbnail) {
		return super.add(thumbnail);
	}
}
