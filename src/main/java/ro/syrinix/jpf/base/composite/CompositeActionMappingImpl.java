package ro.syrinix.jpf.base.composite;

import org.apache.struts.action.ActionMapping;

/**
 * The framework's action mapping for composite actions: name it as the <code>className</code> of
 * the action in struts-config and give its attributes with
 * <code>&lt;set-property property="..." value="..."/&gt;</code>.
 */
public class CompositeActionMappingImpl extends ActionMapping implements CompositeActionMapping {
    private String compositeID = null;
    private String compositeResourcesRoot = null;
    private String compositeMessagesBundle = null;
    private boolean sessionShared = false;

    public String getCompositeID() {
        return compositeID;
    }

    public void setCompositeID(String value) {
        this.compositeID = value;
    }

    public String getCompositeResourcesRoot() {
        return compositeResourcesRoot;
    }

    public void setCompositeResourcesRoot(String value) {
        this.compositeResourcesRoot = value;
    }

    public String getCompositeMessagesBundle() {
        return compositeMessagesBundle;
    }

    public void setCompositeMessagesBundle(String value) {
        this.compositeMessagesBundle = value;
    }

    public boolean isSessionShared() {
        return sessionShared;
    }

    public void setSessionShared(boolean value) {
        this.sessionShared = value;
    }
}
