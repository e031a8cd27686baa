<#-- The transaction token of a session-shared composite, posted with the form it stands in (or with
     the form named by formId). -->
<input type="hidden" name="${strutsHtmlConst.TOKEN_KEY}" value="${tokenValue!}"<#if tagInstance.formId??> form="${tagInstance.formId}"</#if>/>
