// Stand-in for a miuix view interface (minified there as d_2, named here after its use), which no registry
// serves: a view whose background blur can be switched on and off.
package miuix.view;

public interface Blurrable {
    void applyBlur(boolean enable);
}
