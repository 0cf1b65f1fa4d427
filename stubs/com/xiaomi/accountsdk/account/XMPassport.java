// Stand-in for the Xiaomi account SDK's XMPassport, which no registry serves: only the staging switch, on when
// the device carries the account preview marker file (as NoteEnvironmentUtils reads it).
package com.xiaomi.accountsdk.account;

import java.io.File;

public class XMPassport {
    public static final boolean USE_PREVIEW = new File("data/system/xiaomi_account_preview").exists();
}
