// Stand-in for miuix.smooth.SmoothPathProvider2 (MIUI's miuix smooth-corner library): the maker of
// rounded-corner outline paths. The app only creates one (its outlines come from the view's background),
// so it has no members beyond its constructor; SmoothDrawHelper builds such paths.
package miuix.smooth;

public class SmoothPathProvider2 {
}
