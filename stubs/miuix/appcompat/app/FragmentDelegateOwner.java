// Stand-in for miuix.appcompat.app.FragmentDelegateOwner (MIUI's miuix appcompat library): a fragment
// that has an action-bar delegate.
package miuix.appcompat.app;

public interface FragmentDelegateOwner {
    ActionBarDelegate getDelegate();
}
