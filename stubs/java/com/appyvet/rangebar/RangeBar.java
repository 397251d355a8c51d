// A stand-in for com.appyvet.rangebar.RangeBar (material range bar, not served): a small working
// bar of ticks from 0 to 300 (millilitres) in steps of 1, whose right pin is dragged to a tick;
// the left pin stays where it is set. Like the library, a pin value outside the ticks is refused.
package com.appyvet.rangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeBar extends View {

    public interface OnRangeBarChangeListener {
        void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex,
                                   String leftPinValue, String rightPinValue);
    }

    /**
     * The ticks are fixed at 0 to 300 in steps of 1, and the constructor ignores attrs. The
     * library reads the tick start, end and interval from the view's XML attributes instead.
     */
    private final float tickStart = 0, tickEnd = 300, tickInterval = 1;
    private int leftIndex, rightIndex;
    private OnRangeBarChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        this.listener = listener;
    }

    public void setSeekPinByValue(float value) {
        setPins(leftIndex, indexOf(value));
    }

    public void setRangePinsByValue(float leftPinValue, float rightPinValue) {
        setPins(indexOf(leftPinValue), indexOf(rightPinValue));
    }

    public String getRightPinValue() {
        return pinValue(rightIndex);
    }

    private int tickCount() {
        return (int) ((tickEnd - tickStart) / tickInterval) + 1;
    }

    private int indexOf(float value) {
        if (value < tickStart || value > tickEnd)
            throw new IllegalArgumentException("Pin value is out of bounds: " + value);
        return Math.round((value - tickStart) / tickInterval);
    }

    private String pinValue(int index) {
        float value = index == tickCount() - 1 ? tickEnd : tickStart + index * tickInterval;
        return value == Math.ceil(value) ? String.valueOf((int) value) : String.valueOf(value);
    }

    private void setPins(int left, int right) {
        leftIndex = left;
        rightIndex = right;
        invalidate();
        if (listener != null)
            listener.onRangeChangeListener(this, left, right, pinValue(left), pinValue(right));
    }

    private float tickX(int index) {
        float radius = getHeight() / 4f;
        return radius + (getWidth() - 2 * radius) * index / Math.max(1, tickCount() - 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        int color = isEnabled() ? Color.rgb(0, 124, 146) : Color.GRAY;
        paint.setStrokeWidth(y / 6);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(tickX(0), y, tickX(tickCount() - 1), y, paint);
        paint.setColor(color);
        canvas.drawLine(tickX(leftIndex), y, tickX(rightIndex), y, paint);
        // Only the right pin is drawn. In range mode the library draws a pin at each end.
        canvas.drawCircle(tickX(rightIndex), y, y / 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
            float radius = getHeight() / 4f;
            float fraction = (event.getX() - radius) / Math.max(1f, getWidth() - 2 * radius);
            int index = Math.round(Math.min(1f, Math.max(0f, fraction)) * (tickCount() - 1));
            index = Math.max(index, leftIndex);
            // A touch moves only the right pin, and that pin stops at the left pin's tick. In
            // range mode the library lets either pin be dragged.
            if (index != rightIndex) setPins(leftIndex, index);
        }
        return true;
    }
}
