/*
 * Recent search suggestions provider registered under AUTHORITY, saving query text only
 * (DATABASE_MODE_QUERIES).
 */
package jp.norletor.gallop.android.utubetakerfree;

import android.content.SearchRecentSuggestionsProvider;

public class ExtendSearchRecentSuggestionsProvider extends SearchRecentSuggestionsProvider {
    public final static String AUTHORITY = "jp.norletor.gallop.android.utubetakerfree.ExtendSearchRecentSuggestionsProvider";
    public final static int MODE = DATABASE_MODE_QUERIES;

    public ExtendSearchRecentSuggestionsProvider() {
        setupSuggestions(AUTHORITY, MODE);
    }
}
