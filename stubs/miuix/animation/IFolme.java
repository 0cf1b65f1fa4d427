// Stand-in for miuix.animation.IFolme (MIUI's Folme animation library): the animation styles of one
// target.
package miuix.animation;

public interface IFolme {
    IStateStyle state();

    ITouchStyle touch();

    IVisibleStyle visible();

    IHoverStyle hover();
}
