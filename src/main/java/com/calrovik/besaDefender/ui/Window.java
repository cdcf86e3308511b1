/*
 * Base for a screen layer shown by WindowManager: subclasses implement the lifecycle callbacks,
 * and helpers look views up through the owning manager, set fonts and text, and bind clicks to
 * public methods named by string. Bound views are recorded so their listeners can be cleared all
 * at once or for one view group. _parent is set by showWindow and must be set before any id-based
 * helper runs.
 */
package com.calrovik.besaDefender.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrovik.besaDefender.utils.GuiUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;

public abstract class Window
{
    //------------------------------------------------------------------------------
    protected WindowManager _parent;
    /**
     * Set by WindowManager so onCreate runs only the first time a window is shown.
     */
    boolean _created;
    /**
     * Views given a listener by setOnClick, kept so those listeners can be removed.
     */
    private ArrayList<View> _handled = new ArrayList<View>();

    //------------------------------------------------------------------------------
    public abstract void onCreate();
    public abstract void onShow();
    public abstract void onHide();
    public abstract void onDestroy();
    public abstract boolean onBackButton();

    //------------------------------------------------------------------------------
    protected void resetHandlers()
    {
        for( View v : _handled )
            v.setOnClickListener(null);
        _handled.clear();
    }

    //------------------------------------------------------------------------------
    protected void resetHandlersForChildren(ViewGroup group)
    {
        // Walks backward so removing an entry does not skip the next one.
        for( int i = _handled.size() - 1; i >= 0; --i )
        {
            View v = _handled.get(i);
            // Climbs the parent chain and stops at a parent that is not a View, such as the root's
            // ViewParent, before the cast would fail.
            for( Object p = v.getParent(); p != null; p = ((View) p).getParent() )
            {
                if( p == group )
                {
                    v.setOnClickListener(null);
                    _handled.remove(i);
                    break;
                }
                if( !(p instanceof View) )
                    break;
            }
        }
    }

    //------------------------------------------------------------------------------
    protected void setOnClick(int viewId, String handlerMethod)
    {
        setOnClick(_parent.findViewById(viewId), handlerMethod);
    }

    //------------------------------------------------------------------------------
    protected void setOnClick(View view, String handlerMethod)
    {
        final Method method;
        try {
            // getMethod finds only public methods, inherited ones included, that take one View; a
            // missing handler fails at bind time, not at click time.
            method = getClass().getMethod(handlerMethod, View.class);
        } catch( NoSuchMethodException e ) {
            throw new RuntimeException("No handler " + handlerMethod, e);
        }
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                try {
                    method.invoke(Window.this, v);
                } catch( Exception e ) {
                    // An exception from the handler is rethrown unchecked with the method name.
                    throw new RuntimeException(handlerMethod, e);
                }
            }
        });
        _handled.add(view);
    }

    //------------------------------------------------------------------------------
    protected void setFont(int viewId, int fontId)
    {
        GuiUtils.setFont(_parent.findViewById(viewId), fontId);
    }

    //------------------------------------------------------------------------------
    protected void setText(int viewId, String text)
    {
        ((TextView) _parent.findViewById(viewId)).setText(text);
    }
}
