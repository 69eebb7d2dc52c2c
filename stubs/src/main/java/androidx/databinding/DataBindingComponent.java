// Stand-in for androidx.databinding.DataBindingComponent, which the data binding compiler generates per app: it
// would list the instance binding-adapter getters; the tree declares none, so the interface is empty.
package androidx.databinding;

public interface DataBindingComponent {
}
