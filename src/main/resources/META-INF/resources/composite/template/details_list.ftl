<#-- Details in a list: every detail's page, one after the other. -->
<div class="${jsClassName}" id="${presConst.DETAILS_ELEMENT_ID}">
<#if changeRenderModeEnabled><div class="tabs"><button type="submit" class="renderMode" formaction="?${const.PARAM_METHOD_NAME}=changeDetailsRenderMode&amp;${const.PARAM_DETAILS_RENDER_MODE}=${const.DETAILS_RENDER_MODE_TABS}">${getMessage(const.COMPOSITE_MESSAGES_BUNDLE, "composite.details.showTabs")}</button></div></#if>
<#list detailIDs![] as detailID>
<div class="detail" id="${presConst.COMPONENT_ELEMENT_ID_PREFIX}${detailID}">
<h3>${getMessage(compositeEntityBundle, compositeEntityID + ".detail." + detailID)}</h3>
${getComponentPage(detailID)}
</div>
</#list>
</div>
