// Stand-in for miuix.app.Application (MIUI's miuix library): android.app.Application.
package miuix.app;

public class Application extends android.app.Application {
}
