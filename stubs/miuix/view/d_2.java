// Stand-in for a miuix view interface under its minified name (miuix.view.d_2), which no registry serves:
// a view whose background blur can be switched on and off.
package miuix.view;

public interface d_2 {
    void applyBlur(boolean enable);
}
