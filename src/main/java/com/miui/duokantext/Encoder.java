/*
 * Contract for writing an image file in batches of rows: createEncoder, startCompress, savePixels
 * repeatedly, then finishCompress, in that order.
 */
package com.miui.duokantext;

import java.io.IOException;

public interface Encoder
{
    public void createEncoder(final String filename, final int quality, final int total_width, final int total_height) throws IOException;

    public void startCompress();

    public void savePixels(final int[] pixels, final int writelines);

    public void finishCompress();
}
