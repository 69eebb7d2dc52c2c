package com.zalmevel.teams.custom.dragDrop;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Drag-to-reorder for a recycler view: startDrag lifts an item, and while it is dragged over
 * another item move(from, to) is asked to swap them in the data (true when it did); the adapter
 * is then told about the move. Subclasses map item ids to positions.
 */
public abstract class DragSortHelper {

	private final RecyclerView.Adapter<?> mAdapter;
	private final ItemTouchHelper mTouchHelper;

	public DragSortHelper(RecyclerView recyclerView, RecyclerView.Adapter<?> adapter) {
		this(recyclerView, adapter, recyclerView.getLayoutManager() instanceof GridLayoutManager ? 2 : 1);
	}

	/** @param orientation 1 for a vertical list (drag up and down), otherwise a grid (all directions) */
	public DragSortHelper(RecyclerView recyclerView, RecyclerView.Adapter<?> adapter, int orientation) {
		mAdapter = adapter;
		final int dragFlags = orientation == 1 ? ItemTouchHelper.UP | ItemTouchHelper.DOWN
				: ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
		mTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
			@Override
			public int getMovementFlags(RecyclerView rv, RecyclerView.ViewHolder viewHolder) {
				return makeMovementFlags(dragFlags, 0);
			}

			@Override
			public boolean isLongPressDragEnabled() {
				return false;
			}

			@Override
			public boolean onMove(RecyclerView rv, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
				int fromPosition = getPositionForId(from.getItemId());
				int toPosition = getPositionForId(to.getItemId());
				if (fromPosition < 0 || toPosition < 0) {
					fromPosition = from.getAdapterPosition();
					toPosition = to.getAdapterPosition();
				}
				if (move(fromPosition, toPosition)) {
					mAdapter.notifyItemMoved(from.getAdapterPosition(), to.getAdapterPosition());
					return true;
				}
				return false;
			}

			@Override
			public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
			}
		});
		mTouchHelper.attachToRecyclerView(recyclerView);
	}

	public void startDrag(RecyclerView.ViewHolder viewHolder) {
		mTouchHelper.startDrag(viewHolder);
	}

	/** The data position of the item with the id, -1 when none. */
	public abstract int getPositionForId(long id);

	/** Moves the item in the data; false when that move is not allowed. */
	public abstract boolean move(int fromPosition, int toPosition);
}
