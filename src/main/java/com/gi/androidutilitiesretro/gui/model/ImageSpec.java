/*
 * A view of a custom dialog, found by id, and what to do with it: show a drawable as its image or
 * its background, or hide it.
 */
package com.gi.androidutilitiesretro.gui.model;

public class ImageSpec
{

    public enum Type
    {
        SRC, BACKGROUND, INVISIBLE, GONE
    }

    private int viewId;
    private Type type;
    private int resourceId;

    public ImageSpec(int viewId, Type type, int resourceId)
    {
        this.viewId = viewId;
        this.type = type;
        this.resourceId = resourceId;
    }

    public int getViewId()
    {
        return this.viewId;
    }

    public Type getType()
    {
        return this.type;
    }

    public int getResourceId()
    {
        return this.resourceId;
    }

}
