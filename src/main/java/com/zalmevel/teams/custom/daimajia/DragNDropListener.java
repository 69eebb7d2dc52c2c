package com.zalmevel.teams.custom.daimajia;

/**
 * Events of dragging a child row of an expandable list; positions are {group, child}.
 */
public interface DragNDropListener {

	void onPick(int[] position);

	void onDrag(float x, float y);

	void onDrop(int[] from, int[] to);
}
