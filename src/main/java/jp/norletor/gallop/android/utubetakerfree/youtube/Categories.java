/*
 * ArrayList whose element type is the type parameter Category, chosen by the caller; add just
 * appends.
 */
package jp.norletor.gallop.android.utubetakerfree.youtube;

import java.util.ArrayList;

public class Categories<Category> extends ArrayList<Category> {
	private static final long serialVersionUID = 1L;

	public boolean add(Category category) {
		return super.add(category);
	}

}
