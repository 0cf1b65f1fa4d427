// Stand-in for miui.media.Mp3Encoder, the older name of MIUI's native LAME MP3 encoder (no registry serves it):
// the same as the miuix stand-in, whose settings are kept and whose encode writes no MP3 bytes.
package miui.media;

public class Mp3Encoder extends miuix.media.Mp3Encoder {
}
