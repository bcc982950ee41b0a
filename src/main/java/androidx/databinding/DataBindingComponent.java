package androidx.databinding;

/**
 * The app's binding component; the layouts declare no binding adapters, so it is empty.
 */
public interface DataBindingComponent {
}
