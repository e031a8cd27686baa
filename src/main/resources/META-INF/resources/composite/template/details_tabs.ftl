<#-- Details in tabs: one tab header per detail, the current detail's page under them. The headers
     are submit buttons of the enclosing composite form. -->
<div class="${jsClassName}" id="${presConst.DETAILS_ELEMENT_ID}">
<div class="tabs">
<#list detailIDs![] as detailID><#assign label = getMessage(compositeEntityBundle, compositeEntityID + ".detail." + detailID)>
<#if detailID == currentDetailID!""><span class="tab current">${label}</span>
<#else><button type="submit" class="tab" formaction="?${const.PARAM_METHOD_NAME}=changeCurrentDetail&amp;${const.PARAM_COMPONENT_ID}=${detailID}<#if isEditMode>&amp;${presConst.EDIT_MODE_ID}=true</#if>">${label}</button></#if>
</#list>
<#if changeRenderModeEnabled><button type="submit" class="renderMode" formaction="?${const.PARAM_METHOD_NAME}=changeDetailsRenderMode&amp;${const.PARAM_DETAILS_RENDER_MODE}=${const.DETAILS_RENDER_MODE_LIST}">${getMessage(const.COMPOSITE_MESSAGES_BUNDLE, "composite.details.showList")}</button></#if>
</div>
<#if currentDetailID??>
<div class="detail" id="${presConst.COMPONENT_ELEMENT_ID_PREFIX}${currentDetailID}">
${getComponentPage(currentDetailID)}
</div>
</#if>
</div>
