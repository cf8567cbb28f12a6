/*
 * A text view of a custom dialog, found by id, and the text it shows: a string resource id, or 0
 * and a literal text.
 */
package com.gi.androidutilitiesretro.gui.model;

public class TextSpec
{

    private int viewId;
    private int textId;
    private String text;

    public TextSpec(int viewId, int textId)
    {
        this.viewId = viewId;
        this.textId = textId;
    }

    public TextSpec(int viewId, String text)
    {
        this.viewId = viewId;
        this.text = text;
    }

    public int getViewId()
    {
        return this.viewId;
    }

    public int getTextId()
    {
        return this.textId;
    }

    public String getText()
    {
        return this.text;
    }

}
