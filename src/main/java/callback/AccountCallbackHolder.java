package callback;

import accountflow.AccountResultCallback;

/**
 * The sign-in the AI text widget service waits for, while its account screen is open.
 */
public final class AccountCallbackHolder {
    public static AccountResultCallback callback;

    private AccountCallbackHolder() {
    }
}
