/*
 * Copies a data entity into a new or existing instance of a data entity type, recursing through
 * its nested complex and collection properties. Public clone creates the target inside a trace
 * span. CopyData copies simple values, can clear the primary key, then copies each complex and
 * collection child through copySubData, which calls back into clone or CopyData and tags failures
 * with the parent path. Localized text is copied last. Both constructor flags are read on every
 * level of the recursion.
 */
package kd.taxc.bdtaxr.common.utils;

import java.util.List;

import kd.bos.dataentity.RefObject;
import kd.bos.dataentity.TypesContainer;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.IDataEntityBase;
import kd.bos.dataentity.exception.ORMDesignException;
import kd.bos.dataentity.metadata.ICollectionProperty;
import kd.bos.dataentity.metadata.IComplexProperty;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.ILocaleProperty;
import kd.bos.dataentity.metadata.ISimpleProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.trace.EntityTraceHint;
import kd.bos.dataentity.trace.EntityTraceSpan;
import kd.bos.dataentity.trace.EntityTracer;
import kd.bos.dataentity.utils.StringUtils;

public final class CloneUtil {
	private static final String SPAN_PARAM_ERRPROP = "err.prop";
	private static final String BOS_DATAENTITY = "bos-dataentity";
	private static final String STRING = "??????";
	/**
	 * When true, only properties stored in the database are listed and copied, at every level.
	 */
	private boolean isOnlyDbProperty;
	/**
	 * Governs key clearing at the top level and for stored nested children; nested calls read this
	 * field, not the parameter passed to CopyData.
	 */
	private boolean _clearPrimaryKeyValue;

	public CloneUtil(boolean onlyDbProperty, boolean clearPrimaryKeyValue) {
		isOnlyDbProperty = onlyDbProperty;
		_clearPrimaryKeyValue = clearPrimaryKeyValue;
	}

	public Object clone(IDataEntityBase dataEntity) {
		IDataEntityType dt = dataEntity.getDataEntityType();
		return clone(dt, dataEntity);
	}

	public Object clone(IDataEntityType dt, Object dataEntity) {
		EntityTraceSpan span = null;
		Object e;
		try {
			// On failure the span is tagged with the type and the source entity and the exception
			// is rethrown unchanged. The span is closed on both paths.
			span = EntityTracer.create("CloneUtils", "copyData", EntityTraceHint.getHintDisLinkAPM());
			e = clone(dt, dataEntity, _clearPrimaryKeyValue);
		} catch (RuntimeException ex) {
			if (span != null) {
				span.addLocaleTag("dt", dt);
				span.addLocaleTag("srcData", dataEntity);
				span.throwException(ex);
			}

			throw ex;
		} finally {
			if (span != null)
				span.close();
		}
		return e;
	}

	private Object clone(IDataEntityType dt, Object dataEntity, boolean clearPrimaryKeyValue) {
		// A null source yields null without creating an instance.
		if (dataEntity == null)
			return null;
		Object newEntity = dt.createInstance();
		CopyData(dt, dataEntity, newEntity, clearPrimaryKeyValue);
		return newEntity;
	}

	/**
	 * Each side's type is taken from the entity when it carries one, falling back to dt.
	 * Properties are matched by name, so a property absent from the source type keeps its default
	 * in the target.
	 */
	public void CopyData(IDataEntityType dt, Object dataEntity, Object newEntity, boolean clearPrimaryKeyValue) {
		IDataEntityType dtOld = dt;
		IDataEntityType dtNew = dt;
		if (dataEntity instanceof IDataEntityBase)
			dtOld = ((IDataEntityBase) dataEntity).getDataEntityType();
		if (newEntity instanceof IDataEntityBase)
			dtNew = ((IDataEntityBase) newEntity).getDataEntityType();
		// The whole-storage copy applies only when both sides report the identical type object.
		// Otherwise each writable simple property found by name in the source type is copied one
		// by one.
		if ((dataEntity instanceof DynamicObject) && (dtOld == dtNew)) {
			// Same entity type: copy the whole data storage at once
			((DynamicObject) newEntity).setDataStorage(((DynamicObject) dataEntity).getDataStorage().memberClone());
		} else {
			for (ISimpleProperty sp : dt.getProperties().getSimpleProperties(isOnlyDbProperty)) {
				IDataEntityProperty dpOldProp = null;
				RefObject<IDataEntityProperty> oldPropRef = new RefObject<IDataEntityProperty>(dpOldProp);
				TryGetOldProperty(sp, dtOld, oldPropRef);
				dpOldProp = oldPropRef.argvalue;
				if (sp.getReadOnly() || dpOldProp == null)
					continue;
				sp.setValue(newEntity, dpOldProp.getValue(dataEntity));
			}
		}
		// After the key is reset, the whole target is marked dirty.
		if (clearPrimaryKeyValue) {
			ISimpleProperty pk = dt.getPrimaryKey();
			if (pk != null) {
				pk.resetValue(newEntity);
			}
			dtNew.setDirty(newEntity, true);
		}
		for (IComplexProperty cpx : dt.getProperties().getComplexProperties(isOnlyDbProperty)) {
			// Only complex properties without a reference id property are copied here; those with
			// one are skipped.
			if (StringUtils.isBlank(cpx.getRefIdPropName())) {
				IDataEntityProperty dpOldProp = null;
				RefObject<IDataEntityProperty> oldPropRef = new RefObject<IDataEntityProperty>(dpOldProp);
				TryGetOldProperty(cpx, dtOld, oldPropRef);
				dpOldProp = oldPropRef.argvalue;
				Object cpxValue = (dpOldProp == null) ? null : dpOldProp.getValue(dataEntity);
				if (cpxValue != null) {

					IDataEntityBase cpxEntity = (IDataEntityBase) ((cpxValue instanceof IDataEntityBase) ? cpxValue
							: null);
					IDataEntityType cpxType;
					if (cpxEntity != null) {
						cpxType = cpxEntity.getDataEntityType();
					} else {
						cpxType = cpx.getComplexType();
					}

					// A read-only complex property must already hold an instance, which is filled
					// in place with its keys kept. A null there raises ORMDesignException.
					if (cpx.getReadOnly()) {
						Object cpxNewValue = cpx.getValue(newEntity);
						if (cpxNewValue == null) {
							EntityTracer.addLocaleTag(SPAN_PARAM_ERRPROP, cpx.getName());
							throw new ORMDesignException(STRING,
									ResManager.loadKDString("哦，真不幸，只读的属性却返回了NULL值。", "CloneUtils_0",
											BOS_DATAENTITY, new Object[0]));
						}
						copySubData(dt, cpx, cpxType, cpxValue, cpxNewValue, false);
						continue;
					}
					Object cpxNewValue = null;
					// Children ignored by the database keep their keys, while stored children
					// follow the instance-level key setting.
					if (cpx.isDbIgnore()) {
						cpxNewValue = copySubData(dt, cpx, cpxType, cpxValue, false);
					} else {
						cpxNewValue = copySubData(dt, cpx, cpxType, cpxValue, _clearPrimaryKeyValue);
					}

					cpx.setValue(newEntity, cpxNewValue);
				}

			}
		}
		for (ICollectionProperty colp : dt.getProperties().getCollectionProperties(isOnlyDbProperty)) {
			IDataEntityProperty dpOldProp = null;
			RefObject<IDataEntityProperty> oldPropRef = new RefObject<IDataEntityProperty>(dpOldProp);
			TryGetOldProperty(colp, dtOld, oldPropRef);
			dpOldProp = oldPropRef.argvalue;
			Object colpValue = (dpOldProp == null) ? null : dpOldProp.getValue(dataEntity);
			if ((colp == null) || (colpValue == null)) {
				continue;
			}
			Iterable<?> colpListValue = (Iterable<?>) ((colpValue instanceof Iterable) ? colpValue : null);
			if (colpListValue == null) {
				EntityTracer.addLocaleTag(SPAN_PARAM_ERRPROP, colp.getName());
				throw new ORMDesignException(STRING,
						ResManager.loadKDString("哦，真不幸，集合的属性返回值不支持枚举。", "CloneUtils_1", BOS_DATAENTITY,
								new Object[0]));
			}
			// A DynamicObject target's stored collection is reset before it is read back. A null
			// read then fails for read-only properties, or else a fresh instance of the property
			// type is created and set.
			if (newEntity instanceof DynamicObject) {
				((DynamicObject) newEntity).getDataStorage().setLocalValue(colp, null);
			}
			Object colpNewValue = colp.getValue(newEntity);
			if (colpNewValue == null) {
				if (colp.getReadOnly()) {
					EntityTracer.addLocaleTag(SPAN_PARAM_ERRPROP, colp.getName());
					throw new ORMDesignException(STRING,
							ResManager.loadKDString("哦，真不幸，集合的属性返回值为null。", "CloneUtils_2", BOS_DATAENTITY,
									new Object[0]));
				}
				colpNewValue = TypesContainer.createInstance(colp.getPropertyType());
				colp.setValue(newEntity, colpNewValue);
			}
			// The target value must be a List. It is cleared, then each source item is cloned in
			// source order as its own entity type, or as the declared item type when the item is
			// not an entity.
			List<Object> colpNewListValue = (List<Object>) ((colpNewValue instanceof List) ? colpNewValue : null);
			if (colpNewListValue == null) {
				EntityTracer.addLocaleTag(SPAN_PARAM_ERRPROP, colp.getName());
				throw new ORMDesignException(STRING,
						ResManager.loadKDString("哦，真不幸，集合的属性返回值不支持IList。", "CloneUtils_3", BOS_DATAENTITY,
								new Object[0]));
			}
			colpNewListValue.clear();
			for (Object item : colpListValue) {
				IDataEntityBase itemAsEntity = (IDataEntityBase) ((item instanceof IDataEntityBase) ? item : null);
				IDataEntityType itemType;
				if (itemAsEntity == null) {
					itemType = colp.getItemType();
				} else {
					itemType = itemAsEntity.getDataEntityType();
				}
				colpNewListValue.add(copySubData(dt, colp, itemType, item, _clearPrimaryKeyValue));
			}
		}
		// Locale values are written after all structural copying.
		copyGLData2Entity(dt, dtOld, newEntity, dataEntity);
	}

	/**
	 * Fills an existing target in place. On failure it adds a tag of the form Parent.prop naming
	 * the child type, then rethrows.
	 */
	private void copySubData(IDataEntityType parentType, IDataEntityProperty parentProp, IDataEntityType dt,
			Object dataEntity, Object newEntity, boolean clearPrimaryKeyValue) {
		try {
			CopyData(dt, dataEntity, newEntity, clearPrimaryKeyValue);
		} catch (RuntimeException e) {
			EntityTracer.addLocaleTag(parentType.getName() + "." + parentProp.getName(), dt.getName());
			throw e;
		}
	}

	/**
	 * Creates and fills a new child instance, with the same failure tagging.
	 */
	private Object copySubData(IDataEntityType parentType, IDataEntityProperty parentProp, IDataEntityType dt,
			Object dataEntity, boolean clearPrimaryKeyValue) {
		try {
			return clone(dt, dataEntity, clearPrimaryKeyValue);
		} catch (RuntimeException e) {
			EntityTracer.addLocaleTag(parentType.getName() + "." + parentProp.getName(), dt.getName());
			throw e;
		}
	}

	/**
	 * Copies each writable locale property's source value as text via String.valueOf, so a null
	 * source value is passed as the string "null". Properties missing from the source type are
	 * skipped.
	 */
	private void copyGLData2Entity(IDataEntityType dt, IDataEntityType dtOld, Object newEntity, Object dataEntity) {
		for (ISimpleProperty sp : dt.getProperties().getSimpleProperties(isOnlyDbProperty)) {
			if ((sp.getReadOnly()) || (!(sp instanceof ILocaleProperty))) {
				continue;
			}
			IDataEntityProperty dpOldProp = null;
			RefObject<IDataEntityProperty> oldPropRef = new RefObject<IDataEntityProperty>(dpOldProp);
			TryGetOldProperty(sp, dtOld, oldPropRef);
			dpOldProp = oldPropRef.argvalue;
			if (dpOldProp == null)
				continue;
			((ILocaleProperty) sp).setGlangValue(newEntity, String.valueOf(dpOldProp.getValue(dataEntity)));
		}
	}

	/**
	 * The reference is cleared first, so a null property, a null type or a failed name lookup all
	 * leave it null. Callers test the reference, not the returned flag.
	 */
	private boolean TryGetOldProperty(IDataEntityProperty dp, IDataEntityType dtOldData,
			RefObject<IDataEntityProperty> dpOldProperty) {
		dpOldProperty.argvalue = null;
		return ((dtOldData != null) && (dp != null))
				? dtOldData.getProperties().tryGetValue(dp.getName(), dpOldProperty)
				: false;
	}
}
