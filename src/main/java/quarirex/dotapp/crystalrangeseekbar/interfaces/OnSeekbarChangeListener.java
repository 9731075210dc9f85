package quarirex.dotapp.crystalrangeseekbar.interfaces;

/**
 * Interface to check thumb change on any case
 */
public interface OnSeekbarChangeListener {
    /**
     * Called with the current value of the single thumb.
     */
    void valueChanged(Number value);
}
