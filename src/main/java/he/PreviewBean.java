package he;

/**
 * One note's title and text in a tap-share preview of several notes.
 */
public class PreviewBean {
    public final String title;
    public final String content;

    public PreviewBean(String title, String content) {
        this.title = title;
        this.content = content;
    }
}
