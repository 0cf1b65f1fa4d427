/*
 * Cleans a binary stroke bitmap in place, with ink as 0 and background as nonzero, in three passes
 * that all depend on a stroke width estimated from the bitmap's distance field. First, components
 * with too few pixels are painted white and dropped from the component list. Then, for every run
 * of each remaining component, short white gaps to its right and narrow straight or diagonal white
 * gaps below it are filled with ink. Finally, white regions returned by
 * ConnectedComponentAnalyzer.analyzeWhite that are small or thin are filled. All passes read and
 * write the same pixels array, so each step sees the earlier edits.
 */
package com.galnolia.HTREngine.textrecog.han.mathocr.engine;

import com.galnolia.HTREngine.textrecog.han.mathocr.engine.extractor.ConnectedComponentAnalyzer;

import java.util.ListIterator;

public class StrokeCleaner {
    public static BinaryBitmap clean(BinaryBitmap image) {
        // 1. remove components that are too small
        // 2. bridge short gaps after runs and fill narrow white notches below them
        // 3. fill tiny white holes

        DistanceField df = image.getDistanceField();
        // Signed distance-vector sums and the counts of masked pixels that fed each one; they are
        // averaged into the stroke width below.
        long sx = 0, sy = 0;
        int cx = 0, cy = 0;
        int idf = 0;
        for (int y = 0; y < df.height; ++y) {
            for (int x = 0; x < df.width; ++x, ++idf) {
                if (df.mask[idf] == 0) {
                    continue;
                }
                short dx = df.dx[idf];
                short dy = df.dy[idf];
                // A pixel whose |dx| is at most √2·|dy| adds its dx to sx; any other pixel adds
                // its dy to sy, and sy is scaled by √2 in the average.
                if (dx * dx <= dy * dy * 2) {
                    sx += dx;
                    ++cx;
                } else {
                    sy += dy;
                    ++cy;
                }
            }
        }
        // estimated stroke width
        int lineWidth = (int) ((sx + sy * sqrtTwo) / (cx + cy) + 0.5f);
        // lineWidth is the mean rounded to nearest, e.g. sx=30 over cx=10 with no sy pixels gives
        // (3+0.5) → 3. areaMin uses integer division, so width 6 gives 36/5 = 7 pixels, and widths
        // of 2 or less give 0, where any component with at least one run passes.
        int areaMin = lineWidth * lineWidth / 5;

        byte[] pixels = image.pixels;
        // Remove the smallest components
        ListIterator<Component> iterator = image.getComponents().listIterator();
        while (iterator.hasNext()) {
            Component component = iterator.next();
            // failed stays true unless the running pixel total reaches areaMin; the loop stops
            // there, so large components are not fully summed. A component with no runs counts as
            // failed.
            boolean failed = true;
            int px  = 0;
            for (Run run : component.runs) {
                px += run.length();
                if (px >= areaMin) {
                    failed = false;
                    break;
                }
            }
            if(!failed) {
                continue;
            }
            // Removing through the iterator drops the component from the list getComponents
            // returned, so the per-run pass below never visits it; its pixels are then set to 0xFF
            // so they read as background.
            iterator.remove();
            // erase its pixels
            for (Run run : component.runs) {
                int start = run.start;
                int end = run.end;
                for (; start < end; ++start) {
                    pixels[start] = (byte) 0xFF;
                }
            }
        }

        // shorter side (hor/ver) of a target rectangle used to check for connectivity
        int connectivityTieBreaker = 2 * lineWidth / 3;
        int width = image.width;
        int height = image.height;
        // Walks the surviving components; each run covers pixel indices from start up to, but not
        // including, end.
        iterator = image.getComponents().listIterator();
        while (iterator.hasNext()) {
            Component component = iterator.next();
            for (Run run : component.runs) {
                int start = run.start;
                int end = run.end;
                // Row and column of end, the first pixel past the run. The h_* bounds mark rows
                // lineWidth above and below it and a left edge ctb columns back, clamped to the
                // image.
                int head_y = end / width;
                int head_x = end % width;
                int h_tail_y = Math.max(head_y - lineWidth, 0);
                int h_head_y = Math.min(head_y + lineWidth, height - 1);
                int h_tail_x = Math.max(head_x - connectivityTieBreaker, 0);
                // The search ends ctb pixels to the right, or at the end of the row, whichever
                // comes first. For example, lineWidth 6 gives ctb 4.
                // A run that ends at the right edge has no pixels to its right, so nothing is
                // searched.
                int ds = head_x == 0 ? end : head_y * width + Math.min(head_x + connectivityTieBreaker, width);

                // look for ink shortly to the right of the run's end
                boolean bridge = false;
                // Scans right from end+1 for ink, so length ends as candidate − end. For example,
                // end=100 with ink first at 103 gives length 3, and the fill below paints 100, 101
                // and 102. If no ink appears before ds, bridge stays false.
                int candidate = end + 1;
                int length = 1;
                for (; candidate < ds; ++candidate, ++length) {
                    if (pixels[candidate] == 0) {
                        bridge = true;
                        break;
                    }
                }
                // bridge the gap when the rows above and below are clear
                if (bridge && length > 0) {
                    // The right edge of the check extends ctb columns past the ink found. Only the
                    // two boundary rows, lineWidth above and lineWidth below, are scanned from
                    // h_tail_x to h_head_x, and ink anywhere on either row cancels the bridge.
                    int h_head_x = Math.min(head_x + length + connectivityTieBreaker, width);
                    ds = h_tail_y * width + h_head_x;
                    for (int i = h_tail_y * width + h_tail_x; i < ds; ++i) {
                        if (pixels[i] == 0) {
                            bridge = false;
                            break;
                        }
                    }
                    if (bridge) {
                        ds = h_head_y * width + h_head_x;
                        for (int i = h_head_y * width + h_tail_x; i < ds; ++i) {
                            if (pixels[i] == 0) {
                                bridge = false;
                                break;
                            }
                        }
                        if (bridge) {
                            // Paints end itself through end+length−1, stopping just before the ink
                            // found.
                            for (int i = end; i < end + length; ++i) {
                                pixels[i] = 0;
                            }
                        }
                    }
                }

                // q is the pixel directly below i; the bound on i skips pixels on the last row,
                // which has no row below it.
                for (int i = start; i < end && i < (height - 1) * width; ++i) {
                    int q = i + width;
                    // remove chamfered white corners (down-left diagonal)
                    int p = q - 1;
                    if (pixels[p] != 0) {
                        // cornerLength is lineWidth·√2 rounded, e.g. width 6 gives 8. l = width−1
                        // is the index step one row down and one column left, and w and h count
                        // the columns left of p and the rows below it, p included.
                        int cornerLength = (int) (lineWidth * sqrtTwo + 0.5f);
                        int l = width - 1;
                        int x = p % width;
                        int y = p / width;
                        int s = p + l;
                        int w = x + 1;
                        int h = height - y;
                        // m caps the diagonal search at the room left to the image edge and at
                        // ctb/√2 rounded; e.g. ctb 4 gives 3, so only steps 1 and 2 are checked. k
                        // ends as the step of the first ink found.
                        int m = Math.min(Math.min(w, h), (int) (connectivityTieBreaker / sqrtTwo + 0.5f));
                        boolean filled = false;
                        int k = 1;
                        for (; k < m; ++k, s += l) {
                            if (pixels[s] != 0) {
                                continue;
                            }
                            filled = true;
                            break;
                        }
                        if (filled) {
                            // Two diagonals parallel to the searched one must be entirely white.
                            // The first starts cornerLength rows above p, at row y0, and the
                            // second cornerLength columns to its right, at column x0. X1 and the
                            // upper bounds clamp each diagonal to the image and to k +
                            // cornerLength steps, and ink on either one leaves the corner
                            // untouched.
                            int X1 = Math.max(cornerLength - y, 0);
                            int X2 = Math.min(h + cornerLength, w);
                            int Y1 = k + cornerLength;
                            int Y2 = Math.min(X2, Y1);
                            int y0 = y - cornerLength;
                            int v1 = (y0 + Y2) * width + (x - Y2);
                            int v2 = (y0 + X1) * width + (x - X1);
                            for (; v2 < v1; v2 += l) {
                                if (pixels[v2] != 0) {
                                    continue;
                                }
                                filled = false;
                                break;
                            }
                            if (filled) {
                                int x0 = x + cornerLength;
                                X1 = Math.max(x0 - width + 1, 0);
                                X2 = Math.min(Math.min(h, x0 + 1), Y1);
                                v1 = (y + X2) * width + (x0 - X2);
                                v2 = (y + X1) * width + (x0 - X1);
                                for (; v2 < v1; v2 += l) {
                                    if (pixels[v2] != 0) {
                                        continue;
                                    }
                                    filled = false;
                                    break;
                                }
                                if (filled) {
                                    // Fills a two-pixel-wide staircase: at each of the k steps it
                                    // fills p and the pixel to its right. After the loop p sits on
                                    // the ink found, and the pixel to the right of that ink is set
                                    // last.
                                    for (int i2 = 0; i2 < k; ++i2) {
                                        pixels[p] = 0;
                                        pixels[p + 1] = 0;
                                        p += l;
                                    }
                                    ++p;
                                    pixels[p] = 0;
                                }
                            }
                        }
                    }

                    // fill narrow white notches straight below
                    if (pixels[q] != 0) {
                        // For a white pixel under the run, the search goes straight down for ink
                        // within ctb rows, and k ends as the row distance from q to that ink. For
                        // example, ctb 4 at y=10 scans rows 11 to 13; ink at row 12 gives k=2, and
                        // rows 10 and 11 are filled.
                        int x = q % width;
                        int y = q / width;
                        int y0 = Math.max(y - connectivityTieBreaker, 0);
                        int y1 = Math.min(y + connectivityTieBreaker, height);
                        int x0 = Math.max(x - lineWidth, 0);
                        int x1 = Math.min(x + lineWidth, width - 1);
                        int s = q + width;
                        int limit = y1 * width + x;
                        boolean filled = false;
                        int k = 1;
                        for (; s < limit; s += width, ++k) {
                            if (pixels[s] != 0) {
                                continue;
                            }
                            filled = true;
                            break;
                        }
                        if (filled) {
                            // The notch is filled only if column x0 (lineWidth to the left) and
                            // column x1 (lineWidth to the right) are white. Each column is checked
                            // from ctb rows above q to ctb rows past the ink, clamped to the
                            // image, and then rows y through y+k−1 at column x become ink.
                            int y2 = Math.min(y + k + connectivityTieBreaker, height);
                            int v1 = y2 * width + x0;
                            for (int v2 = y0 * width + x0; v2 < v1; v2 += width) {
                                if (pixels[v2] == 0) {
                                    filled = false;
                                    break;
                                }
                            }
                            if (filled) {
                                v1 = y2 * width + x1;
                                for (int v2 = y0 * width + x1; v2 < v1; v2 += width) {
                                    if (pixels[v2] == 0) {
                                        filled = false;
                                        break;
                                    }
                                }
                                if (filled) {
                                    v1 = k * width + q;
                                    for (int v2 = q; v2 < v1; v2 += width) {
                                        pixels[v2] = 0;
                                    }
                                }
                            }
                        }
                    }

                    // remove chamfered white corners (down-right diagonal)
                    q = i + width + 1;
                    if (pixels[q] != 0) {
                        int cornerLength = (int) (lineWidth * sqrtTwo + 0.5f);
                        // Mirror of the down-left case: l = width+1 steps one row down and one
                        // column right, and w counts the columns from q to the right edge.
                        int l = width + 1;
                        int x = q % width;
                        int y = q / width;
                        int s = q + l;
                        int w = width - x;
                        int h = height - y;
                        int m = Math.min(Math.min(w, h), (int) (connectivityTieBreaker / sqrtTwo + 0.5f));
                        boolean cut = false;
                        int k = 1;
                        for (; k < m; ++k, s += l) {
                            if (pixels[s] != 0) {
                                continue;
                            }
                            cut = true;
                            break;
                        }
                        if (cut) {
                            int X1 = Math.max(cornerLength - y, 0);
                            int X2 = Math.min(h + cornerLength, w);
                            int Y1 = k + cornerLength;
                            int Y2 = Math.min(X2, Y1);
                            int y0 = y - cornerLength;
                            int v1 = (y0 + Y2) * width + (Y2 + x);
                            int v2 = (y0 + X1) * width + (X1 + x);
                            for (; v2 < v1; v2 += l) {
                                if (pixels[v2] != 0) {
                                    continue;
                                }
                                cut = false;
                                break;
                            }
                            if (cut) {
                                X1 = Math.max(cornerLength - x, 0);
                                X2 = Math.min(Math.min(w + cornerLength, h), Y1);
                                int x0 = x - cornerLength;
                                v1 = (y + X2) * width + (x0 + X2);
                                v2 = (y + X1) * width + (X1 + x0);
                                for (; v2 < v1; v2 += l) {
                                    if (pixels[v2] != 0) {
                                        continue;
                                    }
                                    cut = false;
                                    break;
                                }
                                if (cut) {
                                    // Here each diagonal pixel is paired with its left neighbour,
                                    // and the pixel to the left of the ink found is set after the
                                    // loop.
                                    for (int i2 = 0; i2 < k; ++i2) {
                                        pixels[q - 1] = 0;
                                        pixels[q] = 0;
                                        q += l;
                                    }
                                    --q;
                                    pixels[q] = 0;
                                }
                            }
                        }
                    }
                }
            }
        }

        // fill tiny white holes
        int S = lineWidth / 4;
        // A bounding box is built from each white component's run starts. x0 and y1 are the
        // minimum column and row, x1 is the largest start column plus run length, and y2 is the
        // largest row, made exclusive by the increment below.
        for (Component htr_lib_component : ConnectedComponentAnalyzer.analyzeWhite(image.pixels, image.width, image.height)) {
            int x1 = Integer.MIN_VALUE;
            int y1 = Integer.MAX_VALUE;
            int x0 = Integer.MAX_VALUE;
            int y2 = Integer.MIN_VALUE;
            int area = 0;
            for (Run run : htr_lib_component.runs) {
                area += run.length();
                int y = run.start / width;
                int x = run.start % width;
                int xr = x + run.length();
                if (y < y1) {
                    y1 = y;
                }
                if (y > y2) {
                    y2 = y;
                }
                if (x < x0) {
                    x0 = x;
                }
                if (xr > x1) {
                    x1 = xr;
                }
            }
            y2 += 1;

            int dw = x1 - x0;
            int dh = y2 - y1;
            boolean b = false;
            // A region is filled with ink when its area is under areaMin or under S times its
            // longer side, meaning it is on average narrower than S. For lineWidth 8, S is 2 and
            // areaMin is 12, so a 1×40 sliver (40 < 80) is filled while a 10×10 square (100 ≥ 20)
            // stays white.
            if (area < areaMin || area < S * (dw > dh ? dw : dh)) {
                b = true;
            }
            if (b) {
                for (Run run : htr_lib_component.runs) {
                    int start = run.start;
                    int end = run.end;
                    for (int i = start; i < end; i++) {
                        pixels[i] = (byte) 0x00;
                    }
                }
            }

        }

        // clean edits image.pixels in place and returns the same object, so both fields are reset
        // after the pixels have changed.
        image.components = null;                    // components removed so they shall be re-run if needed
        image.result = null;
        return image;
    }
    /**
     * √2 scales the diagonal step counts and the sy sum in the width estimate.
     */
    public static final double sqrtTwo = Math.sqrt(2);
}
