package xc.engine.api.listener;

/**
 * Maps a colour and a type to the colour actually drawn.
 */
public interface PageColorListener {


    /**
     *  transform color
     */
    int transformColor(int color, int type);


    /**
     *  transform Spanned color
     */
    int transformSpannedColor(int color, int type);
}
