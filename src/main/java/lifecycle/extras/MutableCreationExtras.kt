package lifecycle.extras

/**
 * A mutable [CreationExtras].
 *
 * @constructor Create a mutable [CreationExtras] with initial values from [initialExtras].
 */
public class MutableCreationExtras(initialExtras: CreationExtras = Empty) : CreationExtras() {
    /**
     * Copies the entries present at construction. The default Empty yields an instance with no
     * entries.
     */
    init {
        extras.putAll(initialExtras.extras)
    }
}
