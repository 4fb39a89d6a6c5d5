package viewstate;

/**
 * Plain stand-in for androidx.concurrent.futures' internal {@code Waiter} type, which the library
 * code merged into widget.compat.DebugConfig names in abstract method signatures. Nothing creates it.
 */
public class ViewState {
}
