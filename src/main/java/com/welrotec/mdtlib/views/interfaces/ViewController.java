package com.welrotec.mdtlib.views.interfaces;

import java.io.Serializable;

/**
 * Interface of controller in MV<i>View</i>C. Provides deploy view on UI.
 * AppView should be shown on screen after calling onActivate.
 * ContextType specifies Context object which passed from Activity.
 */
public interface ViewController<ContextType> extends Serializable {

    AppView view();

    void onActivate(ContextType contextType);

    void onDeactivate();

    boolean isSameAs(ViewController controller);
}
