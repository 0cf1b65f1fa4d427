// Stand-in for the Xiaomi account SDK's account-manager lookup. The account service is not rebuilt: no account
// manager was ever set up on this device, so the lookup fails as the SDK's does before setup.
package accounts;

public final class AccountManagerProvider {
    private AccountManagerProvider() {
    }

    public static Object get() {
        throw new IllegalStateException("Xiaomi account manager is not set up (signed out)");
    }
}
