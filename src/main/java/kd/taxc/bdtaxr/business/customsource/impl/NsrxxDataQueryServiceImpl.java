/*
 * Reads taxpayer-information business data in two stages. First it finds main records of the
 * entity by org, period and a type filter. Then it reads sub-entity rows whose sbbid is one of
 * those main ids. The type filter comes from the template type mapped to the table type, from
 * bblx, or from template types linked to the sub-entity. For the CCXWS table type (except its info
 * entity) and for listed special sub-entities, the date filter moves from the main query to the
 * detail query.
 */
package kd.taxc.bdtaxr.business.customsource.impl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.business.customsource.CustomSource;
import kd.taxc.bdtaxr.common.enums.TableTypeMappingTemplateTypeEnum;
import kd.taxc.bdtaxr.common.utils.EmptyCheckUtils;

/**
 * <p>
 * 纳税人信息类数据查询
 * </p>
 */
public class NsrxxDataQueryServiceImpl extends AbstractDataQueryService {

	/**
	 * Sub-entity names are compared in lower case; a name on this list moves the date filter to
	 * the detail query.
	 */
	private static final List<String> SPECAIL_LIST = Collections.singletonList("bdtaxr_pay_record");

	/**
	 * 构建业务表查询条件Qfilter
	 *
	 * @param customSource
	 * @param whereFilter
	 * @param customFilter
	 * @return
	 */
	@Override
	public QFilter buildWhereQfilter(CustomSource customSource, String whereFilter, Map<String, QFilter> customFilter) {
		// The where text is resolved against the sub-entity, because it is applied to the detail
		// query and not to the main one.
		return buildFilter(whereFilter, customSource.getSubname());
	}

	/**
	 * 按数据行号查询数据
	 *
	 * @param customSource
	 * @param selectKey
	 * @param orgQFilter
	 * @param dateQFilter
	 * @param whereQFilter
	 * @return
	 */
	@Override
	public DataSet queryBizData(CustomSource customSource, String selectKey, QFilter orgQFilter, QFilter dateQFilter,
			QFilter whereQFilter) {
		DynamicObjectCollection fidCollection;

		QFilter nrxtype;
		boolean isCCXWS = false;
		boolean isSepcail = false;
		// Only a non-blank sub-entity with a mapped table type sets the special-case flags and
		// uses the mapped template type; every other path leaves both flags false.
		if(StringUtils.isNotBlank(customSource.getSubname())){
			TableTypeMappingTemplateTypeEnum typeEnum = TableTypeMappingTemplateTypeEnum.getEnumByTableType(customSource.getType());
			//根据tableType获取templateType
			if (null != typeEnum) {
				//CCXWS定制过滤。不用year过滤
				isCCXWS = (TableTypeMappingTemplateTypeEnum.CCXWS == typeEnum && !"tcret_ccxws_info".equalsIgnoreCase(customSource.getSubname()));
				// Lower-casing lets a name such as "BDTAXR_PAY_RECORD" match the list entry.
				isSepcail = SPECAIL_LIST.contains(customSource.getSubname().toLowerCase());
				nrxtype = new QFilter("type", "=", typeEnum.getTemplateType());
			} else {
				nrxtype = buildNrxTypeFilter(customSource);
			}
		} else {
			nrxtype = buildNrxTypeFilter(customSource);
		}
		// 特殊业务规则过滤：日期条件不用于主表查询，改为过滤明细数据
		if (isCCXWS || isSepcail) {
			fidCollection = QueryServiceHelper.query(customSource.getEntityname(), "id",
					new QFilter[] { orgQFilter, nrxtype });
		} else {
			fidCollection = QueryServiceHelper.query(customSource.getEntityname(), "id",
					new QFilter[] { orgQFilter, dateQFilter, nrxtype });
		}
		QFilter filter = null;
		if (EmptyCheckUtils.isNotEmpty(fidCollection)) {
			// The ids of all matched main records form an in-list on the detail field sbbid.
			filter = new QFilter("sbbid", "in",
					fidCollection.stream().map(p -> p.getString("id")).collect(Collectors.toList()));
			// 特殊业务规则过滤：日期条件用于明细数据
			if (isCCXWS || isSepcail) {
				filter.and(dateQFilter);
			}
			if (whereQFilter != null) {
				filter = filter.and(whereQFilter);
			}
		}
		// When no main record matches, the method returns null rather than an empty DataSet, so
		// callers must check for null.
		if (filter == null) {
			return null;
		}
		// The class name is the query's algorithm key, and the detail rows are read from the
		// sub-entity with selectKey as the select list and no ordering.
		return QueryServiceHelper.queryDataSet(this.getClass().getName(), customSource.getSubname(), selectKey,
				new QFilter[] { filter }, null);
	}

	/**
	 * 构建申报类型type过滤条件
	 * @param customSource
	 * @return
	 */
    private QFilter buildNrxTypeFilter(CustomSource customSource){
        // A non-empty bblx takes precedence; otherwise every template type linked to the
        // sub-entity is accepted through an in-list.
        if (StringUtils.isNotEmpty(customSource.getBblx())) {
			return new QFilter("type", "=", customSource.getBblx());
		}else {
			DynamicObjectCollection typeCollection = QueryServiceHelper.query("tctb_template_type", "id",
					new QFilter[] { new QFilter("entryentity.entityid", "=", customSource.getSubname()) });
			List<Object> types=
					typeCollection.stream().map(item -> item.get(0)).collect(Collectors.toList());
			return new QFilter("type", "in", types);
		}
    }


	/**
	 * 获取业务数据指定行号的金额汇总
	 *
	 * @param customSource
	 * @param selectKey
	 * @param dateQFilter
	 * @param whereQFilter
	 * @return
	 */

	@Override
	public BigDecimal queryBizDataSum(CustomSource customSource, String selectKey, QFilter orgQFilter, QFilter dateQFilter,
			QFilter whereQFilter,Map<String, QFilter> customFilter) {
		DynamicObjectCollection fidCollection;

		// 从纳税表取数
		QFilter nrxtype;
		boolean isCCXWS = false;
		boolean isSepcail = false;
		// This check does not trim, so a whitespace-only sub-entity name counts as present, unlike
		// the isNotBlank test in queryBizData.
		if(null != customSource.getSubname() && !"".equals(customSource.getSubname()) ){
			TableTypeMappingTemplateTypeEnum typeEnum = TableTypeMappingTemplateTypeEnum.getEnumByTableType(customSource.getType());
			//根据tableType获取templateType
			 if (null != typeEnum) {
				 // The flags match queryBizData: tcret_ccxws_info is taken out of the CCXWS case
				 // just below.
				 isCCXWS = TableTypeMappingTemplateTypeEnum.CCXWS == typeEnum;
				 isSepcail = SPECAIL_LIST.contains(customSource.getSubname().toLowerCase());
				 if("tcret_ccxws_info".equalsIgnoreCase(customSource.getSubname())){
					 //tcret_ccxws_info不做CCXWS定制过滤
					 isCCXWS = false;
				 }
				//CCXWS定制过滤。不用year过滤
				nrxtype = new QFilter("type", "=", typeEnum.getTemplateType());
			 } else {
				//根据子表实体名称查询模板类型
				QFilter entryid = new QFilter("entryentity.entityid", "=", customSource.getSubname());
				DynamicObjectCollection typeCollection = QueryServiceHelper.query("tctb_template_type", "id", new QFilter[] { entryid });
				// A null result is reported as a missing template type; an empty result instead
				// gives an empty type list.
				if (null == typeCollection) {
					throw new KDBizException(String.format(ResManager.loadKDString("根据 entryentity.entityid = “%1$s”,查询 tctb_template_type 不存在。", "NsrxxDataQueryServiceImpl_3", "taxc-bdtaxr-base", new Object[0]), customSource.getSubname()));
				}
				List<Object> types=
						typeCollection.stream().map(item -> item.get(0)).collect(Collectors.toList());
				// A non-empty bblx takes precedence here as well, even though the linked types
				// were already queried.
				nrxtype = StringUtils.isNotEmpty(customSource.getBblx()) ? new QFilter("type", "=", customSource.getBblx())
						: new QFilter("type", "in", types);
			}
		}else {
			// This branch runs only with a null or empty sub-entity name, so both special-case
			// flags stay false and the date filter goes to the main query.
			if (StringUtils.isNotEmpty(customSource.getBblx())) {
				nrxtype = new QFilter("type", "=", customSource.getBblx());
			} else {
				QFilter entryid = new QFilter("entryentity.entityid", "=", customSource.getSubname());
				DynamicObjectCollection type = QueryServiceHelper.query("tctb_template_type", "id", new QFilter[]{entryid});
				// Only the first template type found is used here, as an equality filter. With no
				// linked template type the "in" list is empty, so no main record matches.
				nrxtype = type.isEmpty() ? new QFilter("type", "in", new ArrayList<>()) : new QFilter("type", "=", type.get(0).get(0));
			}
		}
		// 特殊业务规则过滤：日期条件不用于主表查询，改为过滤明细数据
		if (isCCXWS || isSepcail) {
			fidCollection = QueryServiceHelper.query(customSource.getEntityname(), "id",
					new QFilter[] { orgQFilter, nrxtype });
		} else {
			fidCollection = QueryServiceHelper.query(customSource.getEntityname(), "id",
					new QFilter[] { orgQFilter, dateQFilter, nrxtype });
		}
		if (EmptyCheckUtils.isNotEmpty(fidCollection)) {
			List<String> sbbids = new ArrayList<>();
			for (DynamicObject dynamicObject : fidCollection) {
				sbbids.add(dynamicObject.getString("id"));
			}
			QFilter filter = new QFilter("sbbid", "in", sbbids);
			// 特殊业务规则过滤：日期条件用于明细数据
			if (isCCXWS || isSepcail) {
				filter.and(dateQFilter);
			}
			if (whereQFilter != null) {
				filter = filter.and(whereQFilter);
			}
			// The combined filter restricts the aggregation of selectKey over the sub-entity rows.
			return callOrmAggreGate(customSource.getSubname(), selectKey, new QFilter[] { filter });
		} else {
			// When no main record matches, the method returns zero rather than the null that
			// queryBizData returns.
			return BigDecimal.ZERO;
		}
	}
}
