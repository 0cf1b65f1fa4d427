// Stand-in for miuix.animation.FolmeStyle (MIUI's Folme animation library): the state animator handed out
// for a FolmeObject.
package miuix.animation;

public interface FolmeStyle extends IStateStyle {
}
