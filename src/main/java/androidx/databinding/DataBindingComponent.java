package androidx.databinding;

/**
 * The application's binding component, which a binding compiler would generate with one getter per
 * class holding instance binding adapters. The app's binding layouts use no such adapters, so it
 * has no members.
 */
public interface DataBindingComponent {
}
