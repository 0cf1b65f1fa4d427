package com.dordabex.text;

import android.text.style.BulletSpan;

/**
 * Round bullet of the letter-list tool, set on the paragraph's leading placeholder.
 */
public class BulletStyleSpan extends BulletSpan {
}
