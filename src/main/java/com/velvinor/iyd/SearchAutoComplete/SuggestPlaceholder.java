/*
 * An empty class with only a package-private constructor and no state.
 */
package com.velvinor.iyd.SearchAutoComplete;

class SuggestPlaceholder {

	SuggestPlaceholder() {
	}
}
