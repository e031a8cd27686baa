<#-- Records table. Its controls are submit buttons of the enclosing form: each posts its own
     parameter, prefixed with the table id; the form says what the request does. -->
<#assign p = ctxBean.id!"">
<#assign vb = ctxBean.viewBean>
<#assign props = ctxBean.propertiesList![]>
<#assign records = ctxBean.recordsList![]>
<#macro pageButton page label disabled=false><button type="submit" name="${p}${const.PARAM_CURRENT_PAGE_IDX}" value="${page?c}"<#if disabled> disabled</#if>>${label}</button> </#macro>
<#macro cellAttrs a><#if a.width??> width="${a.width}"</#if><#if a.align??> align="${a.align}"</#if><#if a.valign??> valign="${a.valign}"</#if><#if a.colspan??> colspan="${a.colspan}"</#if><#if a.nowrap?? && a.nowrap != "false"> nowrap</#if></#macro>
<table class="records ${ctxBean.jsClassName!}" border="1" cellspacing="0" cellpadding="3"<#if ctxBean.tableAttr.width??> width="${ctxBean.tableAttr.width}"</#if><#if ctxBean.tableAttr.align??> align="${ctxBean.tableAttr.align}"</#if>>
<tr>
<#list props as prop>
<th align="${prop.alignTH!"center"}">${(prop.label!"")?html}<#if prop.sortKey?? && !ctxBean.printMode>
<#if vb.sortKey?? && vb.sortKey == prop.sortKey><button type="submit" name="${p}${const.PARAM_SORT_TYPE}" value="${(!vb.sortType)?c}" title="${getMessage(vb.sortType?then("records.sort.desc", "records.sort.asc"))}">${vb.sortType?then("&#9650;", "&#9660;")}</button>
<#else><button type="submit" name="${p}${const.PARAM_SORT_KEY}" value="${prop.sortKey}" title="${getMessage("records.sort.asc")}">&#8597;</button></#if></#if></th>
</#list>
</tr>
<#if ctxBean.filterCellsList?? && !ctxBean.printMode>
<tr class="filterToggle"><td colspan="${props?size}"><button type="submit" name="${p}${const.PARAM_FILTER_FORM_VISIBILITY}" value="${(!vb.filterFormVisibility)?c}">${getMessage(vb.filterFormVisibility?then("records.filter.hide", "records.filter.show"))}</button></td></tr>
<#if vb.filterFormVisibility>
<tr class="filter"><#list ctxBean.filterCellsList as cell><td<@cellAttrs cell/>>${cell.content!}</td></#list></tr>
</#if>
</#if>
<#list records as record>
<tr class="record">
<#list props as prop><#assign value = (prop.valuesList![])[record_index]!"">
<td<@cellAttrs prop.cellAttr/><#if !prop.cellAttr.align??> align="${prop.alignTD!"center"}"</#if>>${prop.escape?then(value?html, value)}</td>
</#list>
</tr>
<#else>
<tr class="empty"><td colspan="${props?size}">${getMessage("records.empty")}</td></tr>
</#list>
<#if ctxBean.formCellsList?? && !ctxBean.printMode>
<tr class="form"><#list ctxBean.formCellsList as cell><td<@cellAttrs cell/>>${cell.content!}</td></#list></tr>
</#if>
<tr class="navigation"><td colspan="${props?size}">
${getMessage("records.nav.records", vb.recordsCount?c)}
<#if vb.pagesCount gt 0> &mdash; ${getMessage("records.nav.page")} ${vb.currentPageIdx + 1} ${getMessage("records.nav.of")} ${vb.pagesCount}</#if>
<#if !ctxBean.printMode>
<#if vb.pagesCount gt 1>
<#assign first = vb.currentPageIdx == 0, last = vb.currentPageIdx + 1 gte vb.pagesCount>
<@pageButton page=0 label=getMessage("records.nav.first") disabled=first/>
<@pageButton page=vb.currentPageIdx - 1 label=getMessage("records.nav.prev") disabled=first/>
<#list pages as page><#if page == vb.currentPageIdx><strong class="currentPage">${page + 1}</strong><#else><@pageButton page=page label=page + 1/></#if>
</#list>
<@pageButton page=vb.currentPageIdx + 1 label=getMessage("records.nav.next") disabled=last/>
<@pageButton page=vb.pagesCount - 1 label=getMessage("records.nav.last") disabled=last/>
</#if>
${getMessage("records.nav.rpp")} <select name="${p}${const.PARAM_RECORDS_PER_PAGE}"><#list ctxBean.rppList as rpp><option value="${rpp?c}"<#if rpp == vb.recordsPerPage> selected</#if>><#if rpp lt 0>${getMessage("records.nav.all")}<#else>${rpp}</#if></option></#list></select>
<button type="submit">${getMessage("records.nav.go")}</button>
<#if ctxBean.showAddBtn><button type="submit" formaction="?<#if p?has_content>operation=save<#else>method=showAdd</#if>">${getMessage("records.btn.add")}</button></#if>
<#if ctxBean.showDelBtn><button type="submit" formaction="?<#if p?has_content>operation=deleteMultiple<#else>method=showDelete</#if>">${getMessage("records.btn.delete")}</button></#if>
</#if>
</td></tr>
</table>
