package ctaresources;

import com.miui.notes.R;

/**
 * Strings of the AI tools' CTA statement, by the names its screen uses.
 */
public final class CtaStrings {
    public static final int cta_perm_read_contacts_desc = R.string.cta_perm_read_contacts_desc;
    public static final int cta_perm_microphone_desc = R.string.cta_perm_microphone_desc;
    public static final int cta_perm_storage_desc = R.string.cta_perm_storage_desc;
    public static final int ai_cta_dialog_message = R.string.ai_cta_dialog_message;
    public static final int ai_cta_agree_desc = R.string.ai_cta_agree_desc;

    private CtaStrings() {
    }
}
