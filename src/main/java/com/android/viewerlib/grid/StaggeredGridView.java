package com.android.viewerlib.grid;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Grid whose number of columns is set separately for portrait and landscape.
 */
public class StaggeredGridView extends GridView {

	private int columnCountPortrait = 2;
	private int columnCountLandscape = 2;

	public StaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Applies the default of two columns before any setter is called.
		applyColumnCount();
	}

	public void setColumnCountPortrait(int columnCount) {
		columnCountPortrait = columnCount;
		applyColumnCount();
	}

	public void setColumnCountLandscape(int columnCount) {
		columnCountLandscape = columnCount;
		applyColumnCount();
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The column count depends on the current orientation, so it is chosen again after a
		// rotation.
		applyColumnCount();
	}

	private void applyColumnCount() {
		boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		setNumColumns(landscape ? columnCountLandscape : columnCountPortrait);
	}
}
