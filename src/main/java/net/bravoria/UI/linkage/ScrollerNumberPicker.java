package net.bravoria.UI.linkage;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.bravoria.R;

/**
 * 滚轮选择器：上下拖动选择一项，选中项居中显示
 */
public class ScrollerNumberPicker extends View {
	/** 选中项改变时的回调 */
	public interface OnSelectListener {
		void onSelect(int index, String text);
	}

	private List<String> data = new ArrayList<String>();
	private int selected;
	private int normalColor, selectedColor, lineColor;
	private float normalSize, selectedSize;
	private int unitHeight, itemNumber, maskHeight;
	private boolean noEmpty, enabled;
	private float downY;
	private int downSelected;
	private OnSelectListener listener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ScrollerNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NumberPicker);
		normalColor = a.getColor(R.styleable.NumberPicker_normalTextColor, 0xFF757575);
		normalSize = a.getDimension(R.styleable.NumberPicker_normalTextSize, 28);
		selectedColor = a.getColor(R.styleable.NumberPicker_selecredTextColor, 0xFF000000);
		selectedSize = a.getDimension(R.styleable.NumberPicker_selecredTextSize, 34);
		unitHeight = (int) a.getDimension(R.styleable.NumberPicker_unitHight, 60);
		itemNumber = a.getInt(R.styleable.NumberPicker_itemNumber, 5);
		lineColor = a.getColor(R.styleable.NumberPicker_lineColor, 0xFF1565C0);
		maskHeight = (int) a.getDimension(R.styleable.NumberPicker_maskHight, 0);
		noEmpty = a.getBoolean(R.styleable.NumberPicker_noEmpty, true);
		enabled = a.getBoolean(R.styleable.NumberPicker_isEnable, true);
		a.recycle();
	}

	public void setData(List<String> data) {
		this.data = data;
		selected = noEmpty && !data.isEmpty() ? 0 : -1;
		invalidate();
	}

	public String getSelectedText() {
		return selected >= 0 && selected < data.size() ? data.get(selected) : "";
	}

	public void setOnSelectListener(OnSelectListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), unitHeight * itemNumber);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!enabled || data.isEmpty()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			downSelected = selected;
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			// 向上拖动一格高度选下一项
			int moved = Math.round((downY - event.getY()) / unitHeight);
			selected = Math.max(0, Math.min(data.size() - 1, downSelected + moved));
			invalidate();
			if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
				listener.onSelect(selected, getSelectedText());
			}
			break;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int centre = getHeight() / 2;
		paint.setColor(lineColor);
		canvas.drawLine(0, centre - unitHeight / 2, getWidth(), centre - unitHeight / 2, paint);
		canvas.drawLine(0, centre + unitHeight / 2, getWidth(), centre + unitHeight / 2, paint);
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < data.size(); i++) {
			int y = centre + (i - selected) * unitHeight;
			if (y < maskHeight || y > getHeight() - maskHeight) {
				continue;
			}
			paint.setColor(i == selected ? selectedColor : normalColor);
			paint.setTextSize(i == selected ? selectedSize : normalSize);
			canvas.drawText(data.get(i), getWidth() / 2, y + paint.getTextSize() / 3, paint);
		}
	}
}
