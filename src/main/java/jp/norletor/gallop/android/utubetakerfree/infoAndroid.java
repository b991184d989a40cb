/*
 * Wraps a context so the app's version name can be read through Help.getVerName.
 */
package jp.norletor.gallop.android.utubetakerfree;

import android.content.Context;

public class infoAndroid{
	private Context mContext;
	public infoAndroid(Context context){
		mContext = context;
	}

	public String getVerName(){
		return Help.getVerName(mContext);
	}
}
