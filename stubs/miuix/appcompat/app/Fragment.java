// Stand-in for miuix.appcompat.app.Fragment (MIUI's miuix appcompat library): the fragment base of miuix
// screens (see AppCompatFragment).
package miuix.appcompat.app;

public class Fragment extends AppCompatFragment {
}
