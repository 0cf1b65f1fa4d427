/*
 * Holds a flat row-major byte image whose zero pixels form the runs and strokes, with nonzero
 * pixels as background, and lazily derives its connected components and a per-pixel stroke-length
 * field. Both derivations first overwrite the one-pixel frame with -1, changing the pixel array in
 * place. getDistanceField walks the runs from getComponents, and both results are cached, so later
 * pixel changes are not reflected.
 */
package com.galnolia.HTREngine.textrecog.han.mathocr.engine;

import com.galnolia.HTREngine.textrecog.han.mathocr.engine.extractor.ConnectedComponentAnalyzer;

import java.util.Arrays;
import java.util.List;

public class BinaryBitmap {
    public byte[] pixels;

    public int width;

    public DistanceField result;

    public int height;
    public List<Component> components;

    public BinaryBitmap(byte[] pixels, int width, int height) {
        this.pixels = pixels;
        this.components = null;
        this.width = width;
        this.height = height;
    }

    // Sets the outer frame to -1 so that the scans below stop at the image edges.
    public void clearBorder() {
        int i, j;
        byte[] pixels = this.pixels;
        Arrays.fill(pixels, 0, this.width, (byte) -1);
        // Each step writes the last pixel of one row and the first of the next; for width 4 and
        // height 3, i takes 3 and 7, setting 3, 4, 7 and 8, then stops at 11.
        for (i = this.width - 1, j = this.width * this.height - 1; i < j; i += this.width) {
            pixels[i] = -1;
            pixels[i + 1] = -1;
        }
        Arrays.fill(pixels, (this.height - 1) * this.width, this.height * this.width, (byte) -1);
    }

    public List<Component> getComponents() {
        // clearBorder runs first so no run touches the frame, which lets getDistanceField read the
        // neighbour above-left of any run pixel without leaving the array.
        if (this.components == null) {
            clearBorder();
            this.components = ConnectedComponentAnalyzer.analyze(this.pixels, this.width, this.height);
        }
        return this.components;
    }

    // dir bits: 0x3 holds the horizontal/vertical choice, 0xC the two diagonal directions.
    public DistanceField getDistanceField() {
        if (this.result == null) {
            int h2;
            int i;
            clearBorder();
            int r = this.width + 1;
            int l = this.width - 1;
            int w = this.width;
            int h = this.height;
            byte[] pixels = this.pixels;
            short[] hDist = new short[w * h];
            short[] dDist = new short[w * h];
            byte[] dir = new byte[w * h];
            // Only pixels inside runs are visited; all others keep dir 0 and distance 0.
            for (Component c : getComponents()) {
                for (Run run : c.runs) {
                    i = run.start;
                    h2 = run.end;
                    int runLength = h2 - i;
                    for (; i < h2; i++) {
                        int d;
                        int j;
                        // hDist keeps the shorter of the horizontal run and the vertical segment
                        // through the pixel, and dDist the shorter of the two diagonals. A new
                        // value replaces the stored one only when strictly shorter, so ties keep
                        // the first.
                        if ((dir[i] & 0x3) == 0 || runLength < hDist[i]) {
                            dir[i] = (byte) (dir[i] & 0xFFFFFFFE | 0x2);
                            hDist[i] = (short) runLength;
                        }
                        // A segment is measured only from its upper end, where the previous pixel
                        // in that direction is background, so each is walked once and the frame
                        // stops it. Three ink pixels down-right from i give d = 3, written back to
                        // all three.
                        if (pixels[i - r] != 0) {
                            for (d = 1, j = i + r; pixels[j] == 0; d++, j += r);
                            for (j -= r; j >= i; j -= r) {
                                if ((dir[j] & 0xC) == 0 || d < dDist[j]) {
                                    dir[j] = (byte) (dir[j] & 0xFFFFFFF7 | 0x4);
                                    dDist[j] = (short) d;
                                }
                            }
                        }
                        // Straight down, competing with the horizontal run length in hDist.
                        if (pixels[i - this.width] != 0) {
                            for (d = 1, j = i + this.width; pixels[j] == 0; d++, j += this.width);
                            for (j -= this.width; j >= i; j -= this.width) {
                                if ((dir[j] & 0x3) == 0 || d < hDist[j]) {
                                    dir[j] = (byte) (dir[j] & 0xFFFFFFFD | 0x1);
                                    hDist[j] = (short) d;
                                }
                            }
                        }
                        if (pixels[i - l] != 0) {
                            for (d = 1, j = i + l; pixels[j] == 0; d++, j += l);
                            for (j -= l; j >= i; j -= l) {
                                if ((dir[j] & 0xC) == 0 || d < dDist[j]) {
                                    dir[j] = (byte) (dir[j] & 0xFFFFFFFB | 0x8);
                                    dDist[j] = (short) d;
                                }
                            }
                        }
                    }
                }
            }
            this.result = new DistanceField(dir, hDist, dDist, this.width, this.height);
        }
        return this.result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0, k = 0; i < this.height; i++) {
            for (int j = 0; j < this.width; j++, k++) {
                // Zero pixels print as 'x' and others as 'o', one text line per row.
                builder.append((this.pixels[k] != 0) ? 'o' : 'x');
            }
            builder.append('\n');
        }
        return builder.toString();
    }
}
