<%@ include file="/taglibs.jspf" %>
<p><bean:write name="ro.syrinix.jpf.base.composite.ATTR_SESSION_CTX" property="compositeRecord.notes" ignore="true"/></p>
