/*
 * Holds the configuration of one custom data source: the entity and sub-entity names, several role
 * fields (access logic, org, data, year, month, access map) and a map of all its fields keyed by
 * entry id. Fields are registered through initDatasourceFields, which also links each field back
 * to this source. Lookups by field name, full property path or access-map id then scan that map.
 * getFullPropName reads the owning source's entity name, so a field must be registered before that
 * method is called on it.
 */
package kd.taxc.bdtaxr.business.customsource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import kd.taxc.bdtaxr.common.enums.bos.FlexFieldTypeEnum;
import kd.taxc.bdtaxr.common.utils.string.StringUtil;

public class CustomSource {

	private Long tableId;

	/**
	 * Defaults to false rather than null, so getIfUseKeyId returns null only if null is set
	 * explicitly.
	 */
	private Boolean ifUseKeyId = false;

	private String group;
	private String entityname;
	private String subname;
	private String type;
	private String orgtakerelation;

	private String selectKeyEntity;

	private String selectKey;

	private List<Long> selectKeyIds;

	private Boolean ischild;
	private String bblx;
	private EntityField accesslogic;

	private EntityField orgstate;
	private EntityField datastate;
	private EntityField yearstate;
	private EntityField monthstate;
	private EntityField accessmapstate;
	/**
	 * Keyed by each field's entry id; two fields with the same id, or both with a null id, keep
	 * only the last one registered.
	 */
	private Map<Long, EntityField> datasourceFields = new HashMap<>(24);

	public List<Long> getSelectKeyIds() {
		return selectKeyIds;
	}

	public void setSelectKeyIds(List<Long> selectKeyIds) {
		this.selectKeyIds = selectKeyIds;
	}

	public EntityField getAccessmapstate() {
		return accessmapstate;
	}

	@Deprecated
	public void setAccessmapstate(String fieldsubname, String fieldname) {
		this.accessmapstate = new EntityField(fieldsubname, fieldname, null);
	}

	public void setAccessmapstate(EntityField entityField) {
		this.accessmapstate = entityField;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getEntityname() {
		return entityname;
	}

	public void setEntityname(String entityname) {
		this.entityname = entityname;
	}

	public String getSubname() {
		return subname;
	}

	public void setSubname(String subname) {
		this.subname = subname;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setOrgtakerelation(String orgtakerelation) {
		this.orgtakerelation = orgtakerelation;
	}

	public void setIschild(Boolean ischild) {
		this.ischild = ischild;
	}

	public String getBblx() {
		return bblx;
	}

	public void setBblx(String bblx) {
		this.bblx = bblx;
	}

	/**
	 * These role setters build a new EntityField from the sub-entity and field names, with a null
	 * id and value. The result is a separate object from the entries in datasourceFields and has
	 * no owning source set.
	 */
	public void setAccesslogic(String fieldsubname, String fieldname) {
		this.accesslogic = new EntityField(fieldsubname, fieldname, null);
	}

	public EntityField getOrgstate() {
		return orgstate;
	}

	public void setOrgstate(String fieldsubname, String fieldname) {
		this.orgstate = new EntityField(fieldsubname, fieldname, null);
	}

	public EntityField getDatastate() {
		return datastate;
	}

	public void setDatastate(String fieldsubname, String fieldname) {
		this.datastate = new EntityField(fieldsubname, fieldname, null);
	}

	public EntityField getYearstate() {
		return yearstate;
	}

	public void setYearstate(String fieldsubname, String fieldname) {
		this.yearstate = new EntityField(fieldsubname, fieldname, null);
	}

	public EntityField getMonthstate() {
		return monthstate;
	}

	public void setMonthstate(String fieldsubname, String fieldname) {
		this.monthstate = new EntityField(fieldsubname, fieldname, null);
	}

	public String getSelectKeyEntity() {
		return selectKeyEntity;
	}

	public void setSelectKeyEntity(String selectKeyEntity) {
		this.selectKeyEntity = selectKeyEntity;
	}

	public String getSelectKey() {
		return selectKey;
	}

	public void setSelectKey(String selectKey) {
		this.selectKey = selectKey;
	}

	public String getOrgtakerelation() {
		return orgtakerelation;
	}

	public Boolean getIschild() {
		return ischild;
	}

	public EntityField getAccesslogic() {
		return accesslogic;
	}

	public Boolean getIfUseKeyId() {
		return ifUseKeyId;
	}

	public void setIfUseKeyId(Boolean ifUseKeyId) {
		this.ifUseKeyId = ifUseKeyId;
	}

	public Long getTableId() {
		return tableId;
	}

	public void setTableId(Long tableId) {
		this.tableId = tableId;
	}

	/**
	 * A field is added when either its bare name or its full path equals propKey, and the else-if
	 * adds each field at most once. For example, field "amount" under sub-entity "entry" and field
	 * "amount" on the main entity both match "amount", but only the first matches "entry.amount".
	 * Result order follows HashMap iteration, not registration order.
	 */
	public List<EntityField> getFieldByKeyMatch(String propKey) {
		List<EntityField> list = new ArrayList<>(10);
		for (EntityField field : datasourceFields.values()) {
			if (field.getFieldname().equals(propKey)) {
				list.add(field);
			} else if (field.getFullPropName().equals(propKey)) {
				list.add(field);
			}
		}
		return list;
	}

	/**
	 * One field of the source, identified by sub-entity name plus field name, with an optional
	 * entry id, a flex field type, a runtime value and the ids of the access maps it is bound to.
	 */
	public static class EntityField {
		private FlexFieldTypeEnum flexFieldType;
		private Long id;
		private String fieldsubname;
		private String fieldname;
		private Object value;
		private Long accessmapId;

		/**
		 * The field keeps this one list instance; both setters clear and refill it in place, so a
		 * list returned earlier by getAccessmapIds sees later updates.
		 */
		private List<Long> accessmapIds = new ArrayList<>(5);

		private CustomSource customSource;

		public List<Long> getAccessmapIds() {
			return accessmapIds;
		}

		public void setFieldsubname(String fieldsubname) {
			this.fieldsubname = fieldsubname;
		}

		public CustomSource getCustomSource() {
			return customSource;
		}

		public void setCustomSource(CustomSource customSource) {
			this.customSource = customSource;
		}

		/**
		 * A null or empty list is ignored, so earlier ids stay in place. Otherwise the first id
		 * becomes accessmapId and the list is replaced by a copy of all ids, e.g. [7, 9] gives
		 * accessmapId 7 and ids [7, 9].
		 */
		public void setAccessmapIds(List<Long> accessmapIds) {
			if (accessmapIds == null || accessmapIds.size() == 0)
				return;
			this.accessmapId = accessmapIds.get(0);
			this.accessmapIds.clear();
			this.accessmapIds.addAll(accessmapIds);
		}

		public FlexFieldTypeEnum getFlexFieldType() {
			return flexFieldType;
		}

		public void setFlexFieldType(FlexFieldTypeEnum flexFieldType) {
			this.flexFieldType = flexFieldType;
		}

		public String getFieldsubname() {
			return fieldsubname;
		}

		public String getFieldname() {
			return fieldname;
		}

		public Object getValue() {
			return value;
		}

		public void setValue(Object value) {
			this.value = value;
		}

		public void setFieldname(String fieldname) {
			this.fieldname = fieldname;
		}

		public EntityField(Object value) {
			this.value = value;
		}

		public Long getId() {
			return id;
		}

		public void setId(Long id) {
			this.id = id;
		}

		public EntityField(Long id, String fieldsubname, String fieldname) {
			this(id, fieldsubname, fieldname, null);
		}

		public EntityField(String fieldsubname, String fieldname, Object value) {
			this(null, fieldsubname, fieldname, value);
		}

		public Long getAccessmapId() {
			return accessmapId;
		}

		/**
		 * Replaces the list with exactly this one id, keeping accessmapId and the list's first
		 * entry in step.
		 */
		@Deprecated
		public void setAccessmapId(Long accessmapId) {
			this.accessmapId = accessmapId;
			accessmapIds.clear();
			accessmapIds.add(accessmapId);
		}

		public EntityField(Long id, String fieldsubname, String fieldname, Object value) {
			this.id = id;
			this.fieldsubname = fieldsubname;
			this.fieldname = fieldname;
			this.value = value;
		}

		/**
		 * A field whose sub name equals the owner's entity name, or that has no sub name, resolves
		 * to its bare name. Other fields are qualified, e.g. sub "entry" and name "amount" give
		 * "entry.amount". customSource must already be set, because its entity name is read first.
		 */
		public String getFullPropName() {
			if (customSource.getEntityname().equals(fieldsubname)) {
				return fieldname;
			} else if (StringUtil.isNotEmpty(fieldsubname)) {
				return fieldsubname + "." + fieldname;
			} else {
				return fieldname;
			}
		}
	}

	/**
	 * Adds to the existing map without clearing it, so calling this again merges new fields in and
	 * overwrites ones that share an id.
	 */
	public void initDatasourceFields(List<EntityField> list) {
		for (EntityField field : list) {
			Long id = field.getId();
			datasourceFields.put(id, field);
			field.setCustomSource(this);
		}

	}

	public EntityField getDatasourceFieldById(Long id) {
		return datasourceFields.get(id);
	}

	/**
	 * Linear scan that returns null when no field lists the id; if several fields list it, which
	 * one comes back depends on HashMap order.
	 */
	public EntityField getFieldByAccessmapId(Long accessmapId) {
		Optional<EntityField> op = datasourceFields.values().stream().filter(item -> {
			return item.getAccessmapIds().contains(accessmapId);
		}).findFirst();
		return op.isPresent() ? op.get() : null;
	}

	/**
	 * Ids without a matching field are skipped, so the map can be smaller than the input, e.g. ids
	 * [3, 4] where only 3 is bound give {3 -> fieldname}.
	 */
	public Map<Long, String> getAccessmapKey(List<Long> accessmapIds) {
		Map<Long, String> accessmapKey = new HashMap<>(8);
		for (Long accessmapId : accessmapIds) {
			EntityField filed = getFieldByAccessmapId(accessmapId);
			if (filed != null) {
				accessmapKey.put(accessmapId, filed.getFieldname());
			}
		}
		return accessmapKey;
	}

	/**
	 * Collects fields bound to at least one access map, i.e. those that received a non-empty id
	 * list.
	 */
	public List<EntityField> getAllAccessmapFiled() {
		List<EntityField> accessmapFileds = new ArrayList<>(10);
		for (EntityField field : datasourceFields.values()) {
			if (field.getAccessmapIds().size() > 0) {
				accessmapFileds.add(field);
			}

		}
		return accessmapFileds;
	}

	/**
	 * Keeps only fields whose flex type was set to a non-null value; the rest are left out.
	 */
	public List<EntityField> getAllFlexFiled() {
		List<EntityField> fileds = new ArrayList<>(10);
		for (EntityField field : datasourceFields.values()) {
			FlexFieldTypeEnum flexFieldTypeEnum = field.getFlexFieldType();
			if (flexFieldTypeEnum != null) {
				fileds.add(field);
			}
		}
		return fileds;
	}
}
