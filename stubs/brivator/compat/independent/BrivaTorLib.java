// Stand-in for the cloud SDK's compat library (brivator.compat.independent), which no registry serves. The cloud
// service is not rebuilt, so setting the library up has nothing to register.
package brivator.compat.independent;

public class BrivaTorLib {
    public static void init() {
    }
}
