/*
 * A ListView that caps its measured height at a maxHeight attribute read from the
 * MaxHeightRecyclerView styleable, and measures normally when no positive cap is set.
 */
package com.sl.carrier.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ListView;

import com.sl.carrier.R;

public class MaxHeightListView extends ListView {
	private int maxHeight;

	public MaxHeightListView(Context context) {
		super(context);
	}

	public MaxHeightListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	public MaxHeightListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
	}

	/**
	 * 获取自定义属性:maxHeight
	 */
	private void readAttributes(Context context, AttributeSet attrs) {
		final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView);
		// Stays 0 when the attribute is absent. match_parent and wrap_content come back negative,
		// so they also mean no cap, and the one-argument constructor never reads the attribute.
		maxHeight = a.getLayoutDimension(R.styleable.MaxHeightRecyclerView_maxHeight, maxHeight);
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST spec lets the list shrink to its content but never exceed the cap; with
		// maxHeight 300 px, a list wanting 500 is measured at 300.
		int actualHeightMeasureSpec = maxHeight > 0 ? MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST) : heightMeasureSpec;
		super.onMeasure(widthMeasureSpec, actualHeightMeasureSpec);
	}
}
