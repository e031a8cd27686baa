<%@ include file="/taglibs.jspf" %>
<cmp:messages componentID="header"/>
<p><bean:message key="customer.label.name"/>: <strong><bean:write name="ro.syrinix.jpf.base.composite.ATTR_SESSION_CTX" property="compositeRecord.name"/></strong></p>
<p><bean:message key="customer.label.city"/>: <bean:write name="ro.syrinix.jpf.base.composite.ATTR_SESSION_CTX" property="compositeRecord.city"/></p>
