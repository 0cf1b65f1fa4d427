// Stand-in for miui.media.Mp3Encoder, the older name of MIUI's native LAME MP3 encoder (no registry serves it):
// the same as the miuix stand-in, which encodes with jump3r, a plain-Java port of LAME.
package miui.media;

public class Mp3Encoder extends miuix.media.Mp3Encoder {
}
