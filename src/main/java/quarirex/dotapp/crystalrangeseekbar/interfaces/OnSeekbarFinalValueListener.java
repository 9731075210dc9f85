package quarirex.dotapp.crystalrangeseekbar.interfaces;

/**
 * Interface to check thumb that the touch or untouch event
 */
public interface OnSeekbarFinalValueListener {
    /**
     * Called with the value that a touch event settles on.
     */
    void finalValue(Number value);
}
