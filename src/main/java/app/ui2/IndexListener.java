/*
 * Callbacks for an index being selected, scrolled with a ratio, or removed.
 */
package app.ui2;

public interface IndexListener {
    void onIndexRemoved(int index);
    void onIndexScrolled(int index, float ratio);
    void onIndexSelected(int index);
}
