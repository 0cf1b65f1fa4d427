// Stand-in for miui.app.backup.BackupMeta (MIUI's backup service): what the service tells an agent about
// the backup being restored, its data version and feature.
package miui.app.backup;

public class BackupMeta {
    public int version;
    public int feature;
}
