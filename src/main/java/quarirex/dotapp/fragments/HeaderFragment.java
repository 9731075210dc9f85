/*
 * An empty class that holds no fields or methods.
 */
package quarirex.dotapp.fragments;

public class HeaderFragment {
}
