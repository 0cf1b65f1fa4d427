// Stand-in for miuix.animation.base.AnimSpecialConfig (MIUI's Folme animation library): the config of a
// single property within an animation.
package miuix.animation.base;

public class AnimSpecialConfig extends AnimConfig {
}
