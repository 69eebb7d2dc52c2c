/*
 * Abstract base for touch-handling decorators that keeps, for subclasses, a shared refresh-layout
 * context and a second IDecorator, both stored exactly as passed in.
 */
package com.zalmevel.teams.custom.swiperefresh.processor;

import com.zalmevel.teams.custom.swiperefresh.TwinklingRefreshLayout;

public abstract class Decorator implements IDecorator
{
    protected TwinklingRefreshLayout.CoContext cp;
    protected IDecorator decorator;

    public Decorator(TwinklingRefreshLayout.CoContext cp, IDecorator decorator)
    {
        this.cp = cp;
        this.decorator = decorator;
    }
}
