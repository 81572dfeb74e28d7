/*
 * Custom view that draws a string list as a wheel and turns vertical drags into selection changes.
 * Touch handling moves offset and shifts selected by a whole row each time the drag passes half a
 * row. onDraw paints the rows around selected, shifted by offset, and release snaps offset back to
 * zero. selected and offset are the only scroll state, shared by setData, setDefault and the touch
 * and draw paths. The listener hears selecting for each change during a drag and endSelect on
 * release or setDefault.
 */
package com.external.yh.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滚轮选择器：选中项画在中间两条横线之间，上下各画两项。
 * 上下拖动时逐项切换选中项并回调selecting，松手后对齐到选中项并回调endSelect。
 */
public class ScrollerNumberPicker extends View {

	/** 可见的行数（奇数，选中行居中） */
	private static final int SHOW_COUNT = 5;

	/**
	 * Starts empty so that drawing and getSelectedText work before setData is called.
	 */
	private String[] dataList = new String[0];
	private int selected = 0;
	/** 列表相对于“选中项居中”位置的纵向偏移，手指拖动时变化 */
	private float offset = 0;
	private float lastY;
	/**
	 * Set in onSizeChanged and zero until the view is laid out; onDraw and onTouchEvent bail out
	 * while it is zero.
	 */
	private int itemHeight;

	private Paint normalPaint;
	private Paint selectedPaint;
	private Paint linePaint;

	private OnSelectListener onSelectListener;

	public ScrollerNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		normalPaint.setTextAlign(Paint.Align.CENTER);
		normalPaint.setTextSize(sp(15));
		normalPaint.setColor(0xFF999999);

		selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		selectedPaint.setTextAlign(Paint.Align.CENTER);
		selectedPaint.setTextSize(sp(18));
		selectedPaint.setColor(0xFF333333);

		linePaint = new Paint();
		linePaint.setColor(0xFFCCCCCC);
		linePaint.setStrokeWidth(1);
	}

	/**
	 * Converts sp to pixels with the display's scaled density, so text size follows the user's
	 * font-size setting.
	 */
	private float sp(float value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value,
				getResources().getDisplayMetrics());
	}

	/**
	 * 设置数据，选中项回到第一项
	 */
	public void setData(String[] data) {
		dataList = data;
		selected = 0;
		offset = 0;
		invalidate();
	}

	/**
	 * 选中第index项。已设置监听时回调endSelect，使监听者记住的位置与当前选中项一致。
	 */
	public void setDefault(int index) {
		// Out-of-range indexes are ignored, including every index when the list is empty, and the
		// listener is not called.
		if (index < 0 || index >= dataList.length) {
			return;
		}
		selected = index;
		offset = 0;
		invalidate();
		if (onSelectListener != null) {
			onSelectListener.endSelect(selected, getSelectedText());
		}
	}

	/**
	 * 当前选中的文字，没有数据时为""
	 */
	public String getSelectedText() {
		// Also covers the empty list, where selected stays 0 but no item exists.
		if (selected < 0 || selected >= dataList.length) {
			return "";
		}
		return dataList[selected];
	}

	public int getSelected() {
		return selected;
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Integer division: a 250 px tall view gives 50 px rows, and any remainder is split above
		// and below because rows are centred on the middle.
		itemHeight = h / SHOW_COUNT;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (itemHeight == 0) {
			return;
		}
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;

		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY
				- itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY
				+ itemHeight / 2f, linePaint);

		// 多画一行，拖动时从边缘露出的项也能看到
		int half = SHOW_COUNT / 2 + 1;
		// half is 3, so seven rows from selected-3 to selected+3 are considered, and indexes
		// outside the list are skipped.
		for (int i = selected - half; i <= selected + half; i++) {
			if (i < 0 || i >= dataList.length) {
				continue;
			}
			Paint paint = (i == selected) ? selectedPaint : normalPaint;
			// Row i sits (i - selected) rows from the centre, plus the drag offset; with
			// itemHeight 50 and offset 10, the row below the selection is centred 60 px under the
			// middle.
			float itemCenterY = centerY + offset + (i - selected) * itemHeight;
			// 文字基线：使文字在行内竖直居中
			float baseline = itemCenterY - (paint.ascent() + paint.descent())
					/ 2f;
			canvas.drawText(dataList[i], centerX, baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without a size or data, the event falls to default View handling and no drag starts.
		if (itemHeight == 0 || dataList.length == 0) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float y = event.getY();
			// Example with itemHeight 50: dragging down 60 px from selected 4 passes the 25 px
			// threshold, so selected becomes 3 and offset 10; at selected 0 the loop stops and
			// offset is clamped to 25.
			offset += y - lastY;
			lastY = y;
			int oldSelected = selected;
			// 向下拖过半行，上一项成为选中项；向上拖过半行，下一项成为选中项
			while (offset > itemHeight / 2f && selected > 0) {
				selected--;
				offset -= itemHeight;
			}
			while (offset < -itemHeight / 2f && selected < dataList.length - 1) {
				selected++;
				offset += itemHeight;
			}
			// 到了两端不再继续拉出
			offset = Math.max(-itemHeight / 2f, Math.min(itemHeight / 2f, offset));
			invalidate();
			// selecting fires at most once per MOVE event even if several rows were passed, and it
			// reports only the final row.
			if (selected != oldSelected && onSelectListener != null) {
				onSelectListener.selecting(selected, getSelectedText());
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Releasing snaps the list back onto the selected row; the selection itself does not
			// change on release.
			offset = 0;
			invalidate();
			if (onSelectListener != null) {
				onSelectListener.endSelect(selected, getSelectedText());
			}
			break;
		default:
			break;
		}
		// Consuming ACTION_DOWN is what keeps the later MOVE and UP events coming to this view.
		return true;
	}

	public interface OnSelectListener {
		/**
		 * 松手后，停在第id项
		 */
		void endSelect(int id, String text);

		/**
		 * 拖动中，选中项变为第id项
		 */
		void selecting(int id, String text);
	}
}
