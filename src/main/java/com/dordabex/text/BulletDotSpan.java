package com.dordabex.text;

import android.text.style.BulletSpan;

/**
 * Round bullet of a list paragraph, set on the paragraph's leading placeholder.
 */
public class BulletDotSpan extends BulletSpan {
}
