// Stand-in for the TwoWayView library's grid (not served here): one horizontal row of items.
package com.jess.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

public class TwoWayGridView extends TwoWayAdapterView<ListAdapter> {

	public TwoWayGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// The row always scrolls horizontally, the only direction the app asks for (1).
	public void setScrollDirectionPortrait(int direction) {
	}
}
