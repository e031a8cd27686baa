package ro.syrinix.jpf.base.composite.taglib;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

import ro.syrinix.jpf.base.composite.exception.JpfCompositeException;

/**
 * <code>ExtraInfo</code> class for <code>CompositeDefineVariablesTag</code>.
 */
public class CompositeDefineVariablesTei extends TagExtraInfo {


    /**
     * Override of <code>TagExtraInfo.getVariableInfo(TagData)</code> that reads
     * the defined variables using REFLECTION and returns an array of <code>VariableInfo</code>.
     * @param tagData the tag metadata
     * @return an array of <code>VariableInfo</code>.
     */
    public VariableInfo[] getVariableInfo(TagData tagData) {
        VariableInfo[] result = null;
        try {
            // Any failure, including an attribute with no matching bean property, is reported as a
            // JpfCompositeException carrying the cause's message.
            List variables = createVariablesList(tagData);
            result = (VariableInfo[])variables.toArray(new VariableInfo[0]);
        }
        catch (Exception e) {
            throw new JpfCompositeException(
                "Failed to retrieve info about scripting variables: " + e.getMessage(), e
            );
        }
        return result;
    }

    /**
     * Returns a list of <code>VariableInfo</code> objects containing metadata about the
     * defined scripting variables.
     * @param tagData the metadata of the tag.
     * @return a list of <code>VariableInfo</code> objects containing metadata about the
     * defined scripting variables.
     * @throws Exception if any exception is thrown.
     */
    private List createVariablesList(TagData tagData) throws Exception {
        List result = new ArrayList();

        String propName = null;
        PropertyDescriptor propDescriptor = null;
        // Only attributes actually present on the tag produce variables.
        Enumeration atts = tagData.getAttributes();
        while (atts.hasMoreElements()) {
            propName = (String)atts.nextElement();
            // The descriptor needs both a getter and a setter for the attribute name on
            // CompositeDefineVariablesTag; its property type becomes the Java type of the declared
            // variable.
            propDescriptor = new PropertyDescriptor(
                    propName,
                    CompositeDefineVariablesTag.class
            );
            // The attribute value is the variable name; the variable is declared new and is
            // visible from the start of the tag, as AT_BEGIN sets.
            result.add(
                new VariableInfo(
                    tagData.getAttributeString(propName),
                    propDescriptor.getPropertyType().getName(), true,
                    VariableInfo.AT_BEGIN
                )
            );
        }
        return result;
    }
}
