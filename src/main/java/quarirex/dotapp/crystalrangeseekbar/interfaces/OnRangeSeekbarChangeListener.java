package quarirex.dotapp.crystalrangeseekbar.interfaces;

/**
 * Interface to check thumb change on any case
 */
public interface OnRangeSeekbarChangeListener {
    /**
     * Called with the current lower and upper values of the range.
     */
    void valueChanged(Number minValue, Number maxValue);
}
