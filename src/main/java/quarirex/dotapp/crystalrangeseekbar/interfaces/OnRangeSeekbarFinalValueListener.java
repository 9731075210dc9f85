package quarirex.dotapp.crystalrangeseekbar.interfaces;

/**
 * Interface to check thumb that the touch or untouch event
 */
public interface OnRangeSeekbarFinalValueListener {
    /**
     * Called with the lower and upper values once a touch event settles them.
     */
    void finalValue(Number minValue, Number maxValue);
}
