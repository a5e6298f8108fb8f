/*
 * Html.fromHtml calls handleTag for tags it does not know, once on opening and once on closing,
 * passing the text built so far. An opening mTagName tag records the current text length and its
 * parsed color and size on a stack. The matching close pops that entry and spans everything added
 * since. Attributes are not passed to handleTag, so getAttributes reads them from the XMLReader's
 * private fields by reflection.
 */
package com.android.spiderscan.common.utils;

import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import org.xml.sax.Attributes;
import org.xml.sax.XMLReader;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Html.fromHtml 的自定义标签：给标签 mTagName 里的文字加上 color（如 '#02d6dc'）和 size（如 '45px'、'16dp'）
 */
public class HtmlTagHandler implements Html.TagHandler {

    /**
     * Compared without regard to case.
     */
    private final String mTagName;
    /**
     * A stack, so nested tags of this name each close against the innermost open one.
     */
    private final Deque<OpenTag> mOpenTags = new ArrayDeque<>();

    public HtmlTagHandler(String tagName) {
        this.mTagName = tagName;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (!tag.equalsIgnoreCase(mTagName)) return;
        if (opening) {
            OpenTag openTag = new OpenTag();
            // Where the tagged text begins; the span ends at the text length when the tag closes.
            openTag.mStart = output.length();
            Attributes attributes = getAttributes(xmlReader);
            String color = attributes != null ? attributes.getValue("color") : null;
            if (color != null) {
                try {
                    // Accepts forms such as '#02d6dc'; an unparsable value is logged and leaves
                    // mColor null, so no color span is added.
                    openTag.mColor = Color.parseColor(color.trim());
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
            String size = attributes != null ? attributes.getValue("size") : null;
            if (size != null) {
                String value = size.trim().toLowerCase();
                // Only a dp or dip suffix selects density-independent size; any other suffix, such
                // as px, is taken as pixels.
                openTag.mSizeInDip = value.endsWith("dp") || value.endsWith("dip");
                try {
                    // Non-digits are dropped, so '45px' gives 45; with no digits left parseInt
                    // fails and mSize stays 0, so no size span is added.
                    openTag.mSize = Integer.parseInt(value.replaceAll("[^0-9]", ""));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            mOpenTags.push(openTag);
        } else if (!mOpenTags.isEmpty()) {
            OpenTag openTag = mOpenTags.pop();
            int end = output.length();
            // A tag with empty content gets no span.
            if (openTag.mStart >= end) return;
            if (openTag.mColor != null) {
                output.setSpan(new ForegroundColorSpan(openTag.mColor), openTag.mStart, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (openTag.mSize > 0) {
                output.setSpan(new AbsoluteSizeSpan(openTag.mSize, openTag.mSizeInDip), openTag.mStart, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * The handler gets no attributes from Html; they are read from the parser's element being opened.
     */
    private static Attributes getAttributes(XMLReader xmlReader) {
        try {
            // The field names are the parser's own. If any field is missing or unreadable, null is
            // returned and the tag gets no color or size.
            Field elementField = xmlReader.getClass().getDeclaredField("theNewElement");
            elementField.setAccessible(true);
            Object element = elementField.get(xmlReader);
            if (element == null) return null;
            Field attsField = element.getClass().getDeclaredField("theAtts");
            attsField.setAccessible(true);
            Object atts = attsField.get(element);
            return atts instanceof Attributes ? (Attributes) atts : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static class OpenTag {
        int mStart;
        Integer mColor;
        int mSize;
        boolean mSizeInDip;
    }
}
