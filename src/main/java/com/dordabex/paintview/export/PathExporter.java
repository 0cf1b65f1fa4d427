package com.dordabex.paintview.export;

import com.dordabex.paintview.view.SerPath;

import org.xmlpull.v1.XmlSerializer;

/**
 * Writes one stroke into an SVG document.
 */
public abstract class PathExporter {
    public abstract void exportPath(SerPath path, XmlSerializer serializer);
}
