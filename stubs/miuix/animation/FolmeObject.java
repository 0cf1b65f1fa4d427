// Stand-in for miuix.animation.FolmeObject (MIUI's Folme animation library): an object that keeps its own
// Folme animator.
package miuix.animation;

public interface FolmeObject {
    Folme.ObjectFolmeImpl folme();

    void setFolmeImpl(Folme.ObjectFolmeImpl impl);
}
