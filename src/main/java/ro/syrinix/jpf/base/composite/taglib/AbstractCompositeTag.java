package ro.syrinix.jpf.base.composite.taglib;

import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * An abstract superclass for composite custom tags.
 */
public abstract class AbstractCompositeTag extends BodyTagSupport {

    /**
     * Class constructor.
     */
    protected AbstractCompositeTag() {
    }
}
