/*
 * ArrayList whose element type is the caller-chosen type parameter Link.
 */
package jp.norletor.gallop.android.utubetakerfree.youtube;

import java.util.ArrayList;

public class Links<Link> extends ArrayList<Link> {
	private static final long serialVersionUID = 1L;

	public boolean add(Link link) {
		return super.add(link);
	}
}
