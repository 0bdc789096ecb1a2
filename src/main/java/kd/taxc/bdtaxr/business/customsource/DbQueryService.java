/*
 * Builds a CustomSource from one record of the custom data source entity. queryCustomSource loads
 * the header and its entry rows by id and turns each row into an EntityField. It marks role fields
 * from the row's flags, attaches access-map ids and a flex field type, and finally registers all
 * fields with the source. The service holds no state and is reached through a lazily created
 * singleton.
 */
package kd.taxc.bdtaxr.business.customsource;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.taxc.bdtaxr.business.bos.flexfield.FlexFieldHelper;
import kd.taxc.bdtaxr.common.enums.bos.FlexFieldTypeEnum;

public class DbQueryService {
	private static final String ENTITYKEY = "tctb_custom_datasource";

	private static final String FID = "id";

	private DbQueryService() {

	}

	private static class SingleDbQueryService {
		private static DbQueryService INSTANCE = new DbQueryService();
	}

	public static DbQueryService getInstance() {
		return SingleDbQueryService.INSTANCE;
	}

	public CustomSource queryCustomSource(long tableId) {
		QFilter tableid = new QFilter(FID, "=", tableId);
		QFilter[] filters = { tableid };
		DynamicObject[] tableDyns = BusinessDataServiceHelper.load(ENTITYKEY,
				"group,entityname,subname,type,bblx,orgtakerelation,ischild,"
						+ "entryentity,entryentity.fieldsubname,entryentity.fieldname,"
						+ "entryentity.accesslogic,entryentity.orgstate,"
						+ "entryentity.datastate,entryentity.yearstate,"
						+ "entryentity.monthstate,entryentity.accessmap,entryentity.accessmapmult"
				, filters);
		// No record for the id gives null rather than an empty source.
		if (tableDyns == null || tableDyns.length == 0) {
			return null;
		}
		DynamicObject table = tableDyns[0];
		CustomSource source = new CustomSource();
		source.setTableId(tableId);
		source.setGroup(table.getString("group"));
		source.setEntityname(table.getString("entityname"));
		source.setSubname(table.getString("subname"));
		source.setType(table.getString("type"));
		// bblx holds a reference, so its id is read through the "bblx.id" path rather than the
		// value itself.
		source.setBblx(table.getString("bblx.id"));
		source.setOrgtakerelation(table.getString("orgtakerelation"));
		source.setIschild(table.getBoolean("ischild"));
		// BOS表单字段 + 字段key的映射关系
		List<CustomSource.EntityField> entityFields = new ArrayList(40);
		for (DynamicObject d : table.getDynamicObjectCollection("entryentity")) {
			String subname = d.getString("fieldsubname");
			String fieldname = d.getString("fieldname");

			// Flags are compared to the string "true", so one row can fill several roles. When
			// several rows carry the same flag, the last row processed wins, because each setter
			// overwrites.
			if ("true".equals(d.getString("accesslogic"))) {
				source.setAccesslogic(subname, fieldname);
			}
			if ("true".equals(d.getString("orgstate"))) {
				source.setOrgstate(subname, fieldname);
			}
			if ("true".equals(d.getString("datastate"))) {
				source.setDatastate(subname, fieldname);
			}
			if ("true".equals(d.getString("yearstate"))) {
				source.setYearstate(subname, fieldname);
			}
			if ("true".equals(d.getString("monthstate"))) {
				source.setMonthstate(subname, fieldname);
			}
			Long entryid = d.getLong("id");
			CustomSource.EntityField entryField = new CustomSource.EntityField(entryid, subname, fieldname);
			DynamicObjectCollection accessDyns = d.getDynamicObjectCollection("accessmapmult");

			// Multi-select access maps take precedence; the single accessmap reference is used
			// only when the multi list is empty, e.g. no multi rows and accessmap id 5 give [5].
			// Each such row also overwrites the source's accessmapstate, so it ends as the last
			// bound row.
			if (accessDyns.size() > 0 || d.getDynamicObject("accessmap") != null) {

				List<Long> orgmapIds = accessDyns.stream().map(item -> item.getLong("fbasedataid.id"))
						.collect(Collectors.toList());
				if (orgmapIds.size() == 0) {
					orgmapIds.add(d.getLong("accessmap.id"));
				}
				source.setAccessmapstate(entryField);
				entryField.setAccessmapIds(orgmapIds);

			}
			// Resolved per row from entity, sub-entity and field name; getAllFlexFiled later keeps
			// only fields where this came back non-null.
			FlexFieldTypeEnum flexFieldTypeEnum = FlexFieldHelper.getFlexType(source.getEntityname(), subname, fieldname);
			entryField.setFlexFieldType(flexFieldTypeEnum);
			entityFields.add(entryField);
			MetadataServiceHelper.getDataEntityType(source.getEntityname());

		}
		// Registration comes last so that every field is linked back to the source, which
		// getFullPropName needs.
		source.initDatasourceFields(entityFields);
		return source;
	}

}
