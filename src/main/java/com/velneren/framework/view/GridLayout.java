/*
 * Lays out its children as a grid of fixed-size cells, filling rows left to right. onMeasure sets
 * cell width, height and row spacing from dp values, derives the column count from the available
 * width, and sizes itself to hold every child. onLayout then places each child in its cell using
 * the column count that measuring left in columnNum. Children are measured with the parent's
 * specs, but each is laid out at exactly the cell size.
 */
package com.velneren.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.velneren.framework.utils.DisplayUtil;
import com.velneren.framework.utils.LogUtil;

public class GridLayout extends ViewGroup {
	
  private static final String TAG = "GridLayout";
  
  /**
   * Rewritten on every measure pass; onLayout places children only while it is at least 1.
   */
  private int columnNum = 3;
  private int gridWidth = 200;
  private int gridHeight = 80;
  private int verticalSpacing = 20;
  
  public GridLayout(Context context) {
    super(context);
  }

  public GridLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public GridLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }
  
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    
    // Cell sizes are converted from dp on each measure, so the field initializers above hold only
    // until the first pass.
    gridWidth = DisplayUtil.dip2px(getContext(), 80);
	gridHeight = DisplayUtil.dip2px(getContext(), 35);
	verticalSpacing = DisplayUtil.dip2px(getContext(), 10);;
	    
    // Width must be measured before the height, since it sets the columnNum that measureSelfHeight
    // divides by.
    int measureWidth = measureWidth(widthMeasureSpec);
    int measureHeight = measureHeight(heightMeasureSpec);
    measureChildren( widthMeasureSpec, heightMeasureSpec);
    int selfHeight = measureSelfHeight(measureHeight);
    setMeasuredDimension(measureWidth, selfHeight);
  }

  private int measureWidth(int pWidthMeasureSpec) {
	    int result = 0;
	    int widthMode = MeasureSpec.getMode(pWidthMeasureSpec);
	    int widthSize = MeasureSpec.getSize(pWidthMeasureSpec);
	    LogUtil.e(TAG, "widthMode:"+widthMode+", widthSize:"+widthSize);
	    switch (widthMode) {
	      default:
	    	  // as many whole grids as fit into the available width
	    	  columnNum = widthSize / gridWidth;
	  		// For example, 500 px available with 240 px cells gives 2 columns and a width of 480
	  		// px; a width smaller than one cell gives 0 columns and a width of 0.
	  		result = columnNum * gridWidth;
		      break;
	    }
	    return result;
  }

  /**
   * Returns the spec size for AT_MOST and EXACTLY, and 0 when the height is unspecified.
   */
  private int measureHeight(int pHeightMeasureSpec) {
	    int result = 0;
	    int heightMode = MeasureSpec.getMode(pHeightMeasureSpec);
	    int heightSize = MeasureSpec.getSize(pHeightMeasureSpec);
	    LogUtil.e(TAG, "heightMode:"+heightMode+", heightSize:"+heightSize);
	    switch (heightMode) {
	      case MeasureSpec.AT_MOST:
	      case MeasureSpec.EXACTLY:
	        result = heightSize;
	        break;
	      case MeasureSpec.UNSPECIFIED:
	      default:
	        break;
	    }
	    return result;
  }
  
  /**
   * Rows round up: 7 children in 3 columns give 2 full rows plus 1 partial row, so 3 rows and a
   * height of 3 cells plus 2 spacings.
   */
  private int measureSelfHeight(int measureHeight){
	  int selfHeight = 0;
	  int childCount = getChildCount();
	  // With 0 columns the height stays 0, and the division below is skipped.
	  if(columnNum > 0){
		  int rowNum = childCount / columnNum;
		  rowNum = childCount % columnNum > 0 ? rowNum + 1 : rowNum;
		  
		  // With no children there are no rows and no spacing, so the height is 0.
		  selfHeight = rowNum * gridHeight + Math.max(rowNum - 1, 0) * verticalSpacing;
		  
		  LogUtil.d(TAG, "measureSelfHeight:"+selfHeight);
	  }
	  return selfHeight;
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    if (columnNum > 0) {
      int topMargin = 0;
      int leftMargin = 0;
      int childCount = getChildCount();
      for (int i = 0; i < childCount; i++) {
        View childView = getChildAt(i);
        LogUtil.d(TAG, "left:" + leftMargin
            + " ,top:" + topMargin
            + " ,right:" + (leftMargin + gridWidth)
            + " ,bottom:" + (topMargin + gridHeight)
            );
        childView.layout(leftMargin, topMargin, leftMargin + gridWidth, topMargin + gridHeight);
        leftMargin += gridWidth;
        // After each full row the cursor returns to the left edge and moves down one cell plus the
        // spacing; with 3 columns this happens after children at index 2, 5 and 8.
        if((i+1) % columnNum == 0){
        	leftMargin = 0;
        	topMargin += gridHeight + verticalSpacing;
        }
      }
    }
  }
}
