// Stand-in for miuix.os.Environment (MIUI's miuix os utilities): Android's Environment, whose static
// directories (getExternalStoragePublicDirectory, DIRECTORY_DOWNLOADS, ...) it inherits.
package miuix.os;

public class Environment extends android.os.Environment {
}
