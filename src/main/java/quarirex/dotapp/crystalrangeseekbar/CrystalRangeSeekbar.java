package quarirex.dotapp.crystalrangeseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import quarirex.dotapp.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;

/**
 * A seekbar with two thumbs that select a range of whole values between a minimum and a maximum.
 * The start values take effect on apply(). A thumb is dragged between the limits and never past
 * the other thumb, and each change is reported to the listener.
 */
public class CrystalRangeSeekbar extends View {

    private float minValue = 0, maxValue = 100;
    private float minStartValue = 0, maxStartValue = 100;
    private long selectedMin = 0, selectedMax = 100;
    private boolean draggingMin, tied;
    private OnRangeSeekbarChangeListener onRangeSeekbarChangeListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;

    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbRadius = 12 * getResources().getDisplayMetrics().density;
    }

    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener onRangeSeekbarChangeListener) {
        this.onRangeSeekbarChangeListener = onRangeSeekbarChangeListener;
    }

    public void setMinValue(float minValue) {
        this.minValue = minValue;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    public CrystalRangeSeekbar setMinStartValue(float minStartValue) {
        this.minStartValue = minStartValue;
        return this;
    }

    public CrystalRangeSeekbar setMaxStartValue(float maxStartValue) {
        this.maxStartValue = maxStartValue;
        return this;
    }

    /**
     * Moves the thumbs to the start values, kept inside the limits and in order.
     */
    public void apply() {
        selectedMin = Math.round(clamp(minStartValue, minValue, maxValue));
        selectedMax = Math.round(clamp(maxStartValue, selectedMin, maxValue));
        changed();
    }

    public Number getSelectedMinValue() {
        return selectedMin;
    }

    public Number getSelectedMaxValue() {
        return selectedMax;
    }

    private static float clamp(float value, float low, float high) {
        return Math.max(low, Math.min(high, value));
    }

    private void changed() {
        if (onRangeSeekbarChangeListener != null) {
            onRangeSeekbarChangeListener.valueChanged(selectedMin, selectedMax);
        }
        invalidate();
    }

    private float barWidth() {
        return getWidth() - 2 * thumbRadius;
    }

    private float toX(long value) {
        float span = maxValue - minValue;
        return thumbRadius + (span == 0 ? 0 : (value - minValue) / span * barWidth());
    }

    private long toValue(float x) {
        return Math.round(minValue + clamp((x - thumbRadius) / barWidth(), 0, 1) * (maxValue - minValue));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setStrokeWidth(thumbRadius / 3);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(thumbRadius, y, getWidth() - thumbRadius, y, paint);
        paint.setColor(Color.rgb(0x3F, 0x51, 0xB5));
        canvas.drawLine(toX(selectedMin), y, toX(selectedMax), y, paint);
        paint.setColor(Color.rgb(0xE5, 0x39, 0x35));
        canvas.drawCircle(toX(selectedMin), y, thumbRadius, paint);
        canvas.drawCircle(toX(selectedMax), y, thumbRadius, paint);
    }

    /**
     * A touch takes the nearer thumb and moves it with the finger. Where both thumbs stand
     * together, the first move decides: leftwards takes the lower one.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float toMin = Math.abs(x - toX(selectedMin)), toMax = Math.abs(x - toX(selectedMax));
            tied = toMin == toMax;
            draggingMin = toMin < toMax;
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (tied) {
                draggingMin = x < toX(selectedMin);
                tied = false;
            }
            long value = toValue(x);
            if (draggingMin) {
                selectedMin = Math.min(value, selectedMax);
            } else {
                selectedMax = Math.max(value, selectedMin);
            }
            changed();
        }
        return true;
    }
}
