/*
 * Stores recent search queries for the app's search box through the platform recent-suggestions
 * provider, using this class's fully qualified name as its authority.
 */
package com.jalvetro.acadia;

import android.content.SearchRecentSuggestionsProvider;

/**
 * Provider class for search history
 * 
 */
public class RecentSearchSuggestionsProvider extends SearchRecentSuggestionsProvider {
	public static final String AUTHORITY = RecentSearchSuggestionsProvider.class.getName();

	public RecentSearchSuggestionsProvider() {
		// DATABASE_MODE_QUERIES records only the query text; the authority must match the one
		// declared for this provider.
		setupSuggestions(AUTHORITY, DATABASE_MODE_QUERIES);
	}
}
