// Stand-in for miuix.text.util.Linkify (MIUI's miuix text utilities): Android's Linkify, whose static
// addLinks turns web addresses, e-mail addresses, phone numbers and map addresses into links.
package miuix.text.util;

public class Linkify extends android.text.util.Linkify {
}
