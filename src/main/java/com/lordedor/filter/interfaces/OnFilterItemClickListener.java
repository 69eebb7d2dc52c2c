package com.lordedor.filter.interfaces;

/**
 * A choice of a filter list was tapped: the item and its position (as P, or as an int; an
 * implementation overrides the form it needs, and both are called).
 */
public interface OnFilterItemClickListener<T, P> {

	default void onItemClick(T item, P position) {
	}

	default void onItemClick(T item, int position) {
	}
}
