/*
 * Turns stored filter-condition JSON into platform QFilter objects and related query pieces.
 * buildFilter, buildFilterDesc and filterTextToQfilter all deserialize a FilterCondition, bind it
 * to the named entity's metadata in a FilterBuilder, call buildFilter(false) and read back the
 * built filter, so the entity name must resolve in metadata. buildMappingQfilter reads a nested
 * map of data-source settings and makes one "in" filter per source id from the business ids in its
 * mapping. buildQueryField turns a field of a custom source's main entity, entry or subentry into
 * the dotted path a query needs. No state is kept between calls.
 */
package kd.taxc.bdtaxr.common.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.serialization.DcJsonSerializer;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.OrmUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.filter.FilterBuilder;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.entity.filter.SimpleFilterRow;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.SubEntryProp;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.service.TimeService;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.user.UserService;
import kd.taxc.bdtaxr.business.customsource.CustomSource;

import org.apache.commons.lang3.StringUtils;

public class FilterBuilderUtils {

	private static Log logger = LogFactory.getLog(FilterBuilderUtils.class);

	private static final String DYNAMIC = "dynamic";

	/**
	 * 根据过滤条件json构建QFilter
	 * 
	 * @param conditionjson
	 * @param entryName
	 * @return
	 */
	public static QFilter buildFilter(String conditionjson, String entryName) {

		// The JSON is parsed into a plain map first, since deserializeFromMap below takes a map
		// rather than text.
		Map<String, Object> filterConditionMap = SerializationUtils.fromJsonString(conditionjson, Map.class);

		// 反序列化过滤条件使用的serializer
		List<IDataEntityType> entityTypes = new ArrayList<>();
		entityTypes.add(OrmUtils.getDataEntityType(FilterCondition.class));
		entityTypes.add(OrmUtils.getDataEntityType(SimpleFilterRow.class));
		// FilterCondition and SimpleFilterRow are registered so the serializer can build the
		// condition and its rows; the cast below assumes the map's root describes a
		// FilterCondition.
		DcJsonSerializer serializer = new DcJsonSerializer(entityTypes);
		FilterCondition filterCondition = (FilterCondition) serializer.deserializeFromMap(filterConditionMap, null);

		MainEntityType type = EntityMetadataCache.getDataEntityType(entryName);

		// Field names in the condition are resolved against this entity type, so conditionjson and
		// entryName must describe the same entity.
		FilterBuilder filterBuilder = new FilterBuilder(type, filterCondition);
		// 设置用户服务以及时间服务
		filterBuilder.setUserService(new UserService());
		filterBuilder.setTimeService(new TimeService());
		// The services must be in place before this call, and getQFilter reads the filter this
		// call builds.
		filterBuilder.buildFilter(false);
		return filterBuilder.getQFilter();
	}

	/**
	 * 根据过滤条件json构建过滤描述
	 * 
	 * @param conditionjson
	 * @param entryName
	 * @return
	 */
	public static String buildFilterDesc(String conditionjson, String entryName) {

		Map<String, Object> filterConditionMap = SerializationUtils.fromJsonString(conditionjson, Map.class);

		// 反序列化过滤条件使用的serializer
		List<IDataEntityType> entityTypes = new ArrayList<>();
		entityTypes.add(OrmUtils.getDataEntityType(FilterCondition.class));
		entityTypes.add(OrmUtils.getDataEntityType(SimpleFilterRow.class));
		DcJsonSerializer serializer = new DcJsonSerializer(entityTypes);
		FilterCondition filterCondition = (FilterCondition) serializer.deserializeFromMap(filterConditionMap, null);

		MainEntityType type = EntityMetadataCache.getDataEntityType(entryName);

		FilterBuilder filterBuilder = new FilterBuilder(type, filterCondition);
		// 设置用户服务以及时间服务
		filterBuilder.setUserService(new UserService());
		filterBuilder.setTimeService(new TimeService());
		filterBuilder.buildFilter(false);
		// Same steps as buildFilter, but returns the text form of the QFilter held by the
		// builder's filter object instead of the filter itself.
		return filterBuilder.getFilterObject().getQFilter().toString();
	}

	/**
	 * Builds, per data-source id, an "in" filter on the configured fieldkey over the businessid
	 * values in its mapping; entries lacking mappingList, with isMapping not true, or yielding no
	 * ids are left out, and null or empty input gives an empty map. Example: {7: {isMapping: true,
	 * fieldkey: "org", mappingList: {1: [{businessid: 10}], 2: [{businessid: 11}]}}} gives {7: org
	 * in (10, 11)}.
	 */
	public static Map<Long, QFilter> buildMappingQfilter(Map<Long, Map<String, Object>> dataSourceMapping) {
		Map<Long, QFilter> collect = new HashMap();
		if (dataSourceMapping == null || dataSourceMapping.size() <= 0) {
			return collect;
		}
		for (Map.Entry<Long, Map<String, Object>> entry : dataSourceMapping.entrySet()) {
			if (entry.getValue() == null || !entry.getValue().containsKey("mappingList")) {
				continue;
			}

			// A missing isMapping counts as false; a present value that is not a Boolean fails
			// this cast.
			Boolean isMapping = (Boolean) entry.getValue().getOrDefault("isMapping", Boolean.FALSE);
			if (!isMapping) {
				continue;
			}

			String fieldkey = (String) entry.getValue().get("fieldkey");
			if (entry.getValue().get("mappingList") != null) {

				// The keys of mappingList are never read; only the lists of maps under them
				// matter.
				Map<Long, List<Map<String, Object>>> mappingList = (Map<Long, List<Map<String, Object>>>) entry
						.getValue().get("mappingList");
				if (EmptyCheckUtils.isEmpty(mappingList)) {
					continue;
				}
				List<Object> objectList = new ArrayList(8);

				// A row without businessid adds null to the list, and an id found in several lists
				// is added once per list.
				mappingList.values().forEach((valueList) -> objectList
						.addAll(valueList.stream().map((mapping) -> mapping.get("businessid"))
								.collect(Collectors.toList())));

				// A source that yielded no ids gets no key in the result.
				if (!objectList.isEmpty()) {
					collect.put(entry.getKey(), new QFilter(fieldkey, "in", objectList));
				}

			}
		}
		return collect;
	}

	/**
	 * 生成字段
	 * 
	 * @param customSource
	 * @param fieldEntity
	 * @param selectField
	 * @return
	 */
	public static String buildQueryField(CustomSource customSource, String fieldEntity, String selectField) {

		// Returns the path for selecting selectField from fieldEntity within the custom source, or
		// null when it can't be placed. If the main entity has the property, a main-entity field
		// is returned bare, a sub-entity field is prefixed with the sub entity, or with its parent
		// entry when it is a subentry, and a subentry under the sub entity becomes
		// sub.subentry.field; otherwise fieldEntity is looked up as its own entity and the field
		// returned bare.
		String mainEntity = customSource.getEntityname();
		String subEntity = customSource.getSubname();

		MainEntityType mainEntityType = MetadataServiceHelper.getDataEntityType(mainEntity);

		if (null != mainEntityType.findProperty(selectField)) {
			// 主实体
			if (StringUtils.equalsIgnoreCase(fieldEntity, mainEntity)) {
				return selectField;
			} else if (StringUtils.equalsIgnoreCase(fieldEntity, subEntity)) {// 子分录
				if (mainEntityType.findProperty(fieldEntity) instanceof EntryProp) { // 分录
					return subEntity + "." + selectField;
				} else if (mainEntityType.findProperty(fieldEntity) instanceof SubEntryProp) { // 子分录
					// A subentry path needs its parent entry's name first, e.g. parent entry "e1",
					// subentry "se1" and field "amt" give "e1.se1.amt".
					return mainEntityType.findProperty(fieldEntity).getParent().getName() + "." + fieldEntity + "."
							+ selectField;
				} else {
					// 其他类型的实体字段暂不支持
					return selectField;
				}
			} else {
				// A field entity that is neither the main nor the sub entity is accepted only as a
				// subentry whose parent is the sub entity; every other case falls through to
				// return null.
				if (mainEntityType.findProperty(fieldEntity) instanceof SubEntryProp) { // 子分录
					if (StringUtils.equalsIgnoreCase(mainEntityType.findProperty(fieldEntity).getParent().getName(),
							subEntity)) {
						return subEntity + "." + fieldEntity + "." + selectField;
					}
				}
			}
		} else {
			// 当前实体(基础资料)
			MainEntityType entityType = MetadataServiceHelper.getDataEntityType(fieldEntity);
			// The null check covers a fieldEntity without metadata; a field found there is
			// returned without any prefix.
			if (null != entityType && null != entityType.findProperty(selectField)) {
				return selectField;
			} else {
				// 其他不支持的实体类型
			}
		}
		return null;
	}

	/**
	 * @Title: filterTextToQfilter
	 * @Description: 筛选过滤条件转QFilter
	 * @param billtype
	 * @param filterText
	 * @return QFilter
	 */
	public static QFilter filterTextToQfilter(String billtype, String filterText) {
		// Empty filter text yields 1=1, which matches every row.
		if (kd.bos.dataentity.utils.StringUtils.isEmpty(filterText)) {
			return QFilter.of("1=1");
		}
		// Unlike buildFilter, the text is deserialized straight into FilterCondition and only a
		// user service is set before building.
		FilterCondition condition = SerializationUtils.fromJsonString(filterText, FilterCondition.class);
		FilterBuilder fb = new FilterBuilder(EntityMetadataCache.getDataEntityType(billtype), condition);
		UserService userService = new UserService();
		fb.setUserService(userService);
		fb.buildFilter(false);
		return fb.getQFilter();
	}

}
