/*
 * Turns an HTML string into a SpannableStringBuilder, one SAX event at a time. Tags outside any
 * node are handled at once: del sets a strikethrough marker, input and img become single spans,
 * html and body are skipped, and the rest go to BaseHtmlParser. A video, audio, table or miui tag
 * starts a node tree on tagStack. Nested tags and text become children of that tree instead of
 * output, until the root's end tag closes it. The SpanFactory then turns the whole tree into one
 * span over a single object replacement char. startDocument must run first, because it creates the
 * stack that every other callback reads.
 */
package com.miui.notes.schema;

import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.style.StrikethroughSpan;

import java.util.Stack;

import org.ccil.cowan.tagsoup.Parser;
import org.xml.sax.Attributes;
import org.xml.sax.XMLReader;

public class HtmlParser extends BaseHtmlParser implements ParserHandler {
    /**
     * Each span placed by appendSpan covers exactly one of these chars.
     */
    public static final char OBJECT_REPLACEMENT_CHAR = ((char) 65532);
    private SpanFactory spanFactory;
    /**
     * Holds the open nodes of the current video, audio, table or miui element, with the root at
     * the bottom. When it is empty, text and tags go straight into the builder.
     */
    private Stack tagStack;

    public HtmlParser(String xml, Parser parser, SpanFactory factory) {
        super(xml, null, null, parser);
        this.spanFactory = factory;
        this.parserHandler = this;
    }

    @Override
    public void startDocument() {
        this.tagStack = new Stack();
    }

    @Override
    public void endDocument() {
        // If the document ends with elements still open, the loop pops down to the bottom node,
        // which is the root. For example, with [video, source] left open, source and then video
        // are popped, and the video is still appended.
        HtmlNode root = null;
        while (!this.tagStack.isEmpty()) {
            root = (HtmlNode) this.tagStack.pop();
        }
        if (root != null) {
            appendNode(root);
        }
    }

    @Override
    protected void startElement(String tag, Attributes atts) {
        // The special tags are recognised only at top level. Inside a node, every tag, even
        // another table, becomes a plain child.
        if (this.tagStack.isEmpty()) {
            if (tag.equalsIgnoreCase("del")) {
                // Pairs with the appendMarkerSpan call in endElement, which turns this marker into
                // a StrikethroughSpan.
                appendMarker(this.builder, new StrikethroughMarker());
            } else if (tag.equalsIgnoreCase("input")) {
                // input and img are appended at once and never pushed, so their end tags arrive
                // with an empty stack and go to super.endElement.
                appendInput(atts);
            } else if (tag.equalsIgnoreCase("img")) {
                appendImage(atts);
            } else if (tag.equalsIgnoreCase("video")) {
                // Nothing is appended yet. The span is built only when this node's matching end
                // tag pops it.
                startVideo(atts);
            } else if (tag.equalsIgnoreCase("audio")) {
                startAudio(atts);
            } else if (tag.equalsIgnoreCase("table")) {
                startTable(atts);
            } else if (tag.equalsIgnoreCase("miui")) {
                startMiuiNode(atts);
            } else if (tag.equalsIgnoreCase("html") || tag.equalsIgnoreCase("body")) {
                // html and body tags are ignored
            } else {
                super.startElement(tag, atts);
            }
        } else {
            // Each child is pushed, so its own children nest under it. It leaves the stack only on
            // a matching end tag.
            HtmlNode parent = (HtmlNode) this.tagStack.peek();
            HtmlNode child = HtmlNode.create(tag, atts);
            parent.addChild(child);
            this.tagStack.push(child);
        }
    }

    @Override
    protected void endElement(String tag) {
        if (this.tagStack.isEmpty()) {
            if (tag.equalsIgnoreCase("del")) {
                appendMarkerSpan(this.builder, StrikethroughMarker.class, new StrikethroughSpan());
                return;
            } else {
                super.endElement(tag);
                return;
            }
        }
        HtmlNode node = (HtmlNode) this.tagStack.peek();
        // An end tag that does not match the top node is ignored and the stack stays as it is. For
        // example, with tr on top, a stray </td> changes nothing.
        if (node.getTag().equalsIgnoreCase(tag)) {
            this.tagStack.pop();
            // The tree becomes a span only once its root has been popped.
            if (this.tagStack.isEmpty()) {
                appendNode(node);
            }
        }
    }

    /**
     * Node types other than these four are dropped without output.
     */
    private void appendNode(HtmlNode root) {
        if (root instanceof VideoNode) {
            appendVideo((VideoNode) root);
        } else if (root instanceof AudioNode) {
            appendAudio((AudioNode) root);
        } else if (root instanceof TableNode) {
            appendTable((TableNode) root);
        } else if (root instanceof MiuiNode) {
            appendMiuiNode((MiuiNode) root);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        String text = String.valueOf(ch, start, length);
        if (this.tagStack.isEmpty()) {
            // The factory gets the first chance at top-level text. A true result means it has
            // already written the text, so the raw text is not appended again.
            if (!this.spanFactory.handleText(this.builder, text)) {
                this.builder.append(text);
                return;
            }
            return;
        }
        HtmlNode parent = (HtmlNode) this.tagStack.peek();
        // Text inside a node is kept in the tree, not in the builder.
        HtmlNode child = new TextNode(text);
        parent.addChild(child);
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // Ignores the output and xmlReader arguments and always writes to this parser's builder.
        this.spanFactory.handleTag(this.builder, tag, opening);
    }

    protected void appendInput(Attributes atts) {
        InputNode node = InputNode.fromAttributes(atts);
        appendSpan(this.spanFactory.createSpan(this.builder, node));
    }

    protected void appendImage(Attributes atts) {
        ImageNode node = new ImageNode(atts);
        appendSpan(this.spanFactory.createSpan(this.builder, node));
    }

    protected void startVideo(Attributes atts) {
        this.tagStack.push(new VideoNode(atts));
    }

    protected void appendVideo(VideoNode node) {
        appendSpan(this.spanFactory.createSpan(this.builder, node));
    }

    protected void startAudio(Attributes atts) {
        this.tagStack.push(new AudioNode(atts));
    }

    protected void appendAudio(AudioNode node) {
        appendSpan(this.spanFactory.createSpan(this.builder, node));
    }

    protected void startTable(Attributes atts) {
        this.tagStack.push(new TableNode(atts));
    }

    protected void appendTable(TableNode node) {
        appendSpan(this.spanFactory.createSpan(this.builder, node));
    }

    protected void startMiuiNode(Attributes atts) {
        this.tagStack.push(MiuiNode.fromAttributes(atts));
    }

    protected void appendMiuiNode(MiuiNode root) {
        Object span;
        // The cast picks the createSpan overload for ContactInfo. Any other MiuiNode uses the
        // general one.
        if (root instanceof ContactInfo) {
            span = this.spanFactory.createSpan(this.builder, (ContactInfo) root);
        } else {
            span = this.spanFactory.createSpan(this.builder, root);
        }
        appendSpan(span);
    }

    protected void appendSpan(Object span) {
        // A null span means the factory declined, so not even the placeholder char is added.
        if (span != null) {
            SpannableStringBuilder editable = this.builder;
            int start = editable.length();
            editable.append(OBJECT_REPLACEMENT_CHAR);
            // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE. For example, with a builder of length 5, the
            // char goes at 5 and the span covers [5, 6).
            editable.setSpan(span, start, editable.length(), 33);
        }
    }
}
