/*
 * Applies a metadata XML to an existing bill DynamicObject. The XML is parsed into an entity tree,
 * and rows are walked from the root down. Each row writes its changed, updatable field values
 * either into the main object or into the matched entry row, appending a new entry row when no row
 * matches. After an entity's rows are written, entry rows that no XML row matches are removed and
 * recorded. The bill, the XML and the row matcher must all be set before updateDynWithMetaDataXml
 * runs. Results build up in the two collections, which are never cleared between runs.
 */
package kd.taxc.bdtaxr.common.meta;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.property.EntryProp;
import kd.taxc.bdtaxr.common.meta.bean.MetaEntity;
import kd.taxc.bdtaxr.common.meta.bean.MetaField;
import kd.taxc.bdtaxr.common.meta.bean.MetaRow;
import kd.taxc.bdtaxr.common.meta.matcher.IMetaXmlRowMatcher;
import kd.taxc.bdtaxr.common.utils.DynamicObjectUtils;

public class MetaXmlUpdater {
    private DynamicObject originBillDyn;

    private String metaDataXml;

    private IMetaXmlRowMatcher rowMatcher;

    /**
     * Every entry row removed from any child entity during the run; the bill collections no longer
     * hold them, so only this list still refers to them.
     */
    private List<DynamicObject> needDeleteEntryDyns = new ArrayList<>(10);

    //保存xml匹配的单据体分录
    private Map<String,Set<Integer>> matchEntryRowIndexMap = new HashMap<>(8);

    /**
     * Entry point. Parses the XML, then updates recursively from the root entity, which the
     * parser's root row list drives.
     */
    public void updateDynWithMetaDataXml(){
        MetaXmlParser metaXml = new MetaXmlParser(metaDataXml);
        this.updateEntity(metaXml.getRootEntity());
    }

    /**
     * Runs only for child entities, since the root's rows map onto main fields. Which rows are
     * kept is decided by calling rowMatcher again for every XML row, not by reading
     * matchEntryRowIndexMap.
     */
    private void updateEntityRemoveNoExistXmlRow(MetaEntity metaEntity) {
        boolean isRoot = metaEntity == metaEntity.getRootEntity();
        if (!isRoot){
            //非主实体
            int dynEntryDynSize = originBillDyn.getDynamicObjectCollection(metaEntity.getKey()).size();

            Set<Integer> billRowIndexExistInXml = new HashSet<>();

            for (MetaRow row : metaEntity.getRowList()) {
                int billEntryRowIndex = rowMatcher.getEntryMatchRow(originBillDyn, row);
                if (billEntryRowIndex != -1){
                    billRowIndexExistInXml.add(billEntryRowIndex);
                }
            }

            String entityKey = metaEntity.getKey();
            DynamicObjectCollection dyns = originBillDyn.getDynamicObjectCollection(entityKey);
            // Removal goes by the unmatched row objects themselves, so unsaved rows, which all have
            // pk 0, are not dropped together.
            Set<DynamicObject> needRemoveEntryRows = Collections.newSetFromMap(new IdentityHashMap<>(8));
            // Example: four bill rows with matched indexes {0, 2}; rows 1 and 3 are collected here
            // and then removed together, leaving two rows.
            for (int i = 0; i < dynEntryDynSize; i++) {
                if (!billRowIndexExistInXml.contains(i)){
                    needRemoveEntryRows.add(dyns.get(i));
                    this.needDeleteEntryDyns.add(dyns.get(i));
                }
            }

            //移除需要删除的分录，但不会有在xml中存在，但在bill中不存在的分录；（可以删除，也可以不删除）
            dyns.removeIf(needRemoveEntryRows::contains);

        }
    }

    /**
     * Order matters. All rows are written first, including any appended new rows, and only then
     * are unmatched rows pruned, before recursing into child entities.
     */
    private void updateEntity(MetaEntity metaEntity) {
        for (MetaRow row : metaEntity.getRowList()) {
            this.updateRow(row);
        }

        //清理在xml中不存在的行
        this.updateEntityRemoveNoExistXmlRow(metaEntity);

        for (MetaEntity childEntity : metaEntity.getChildEntityList()) {
            String entityKey = childEntity.getKey();
            DynamicObjectCollection entryRows = originBillDyn.getDynamicObjectCollection(entityKey);
            // A child entity whose key gives no collection on the bill is skipped together with
            // its whole subtree.
            if (entryRows == null){
                //创建分录时需要在外围配置bill
                continue;
            }

            this.updateEntity(childEntity);
        }
    }

    /**
     * Handles one XML row. It counts as the main entity when the row entity key equals the bill
     * type name, ignoring case.
     */
    private void updateRow(MetaRow metaRow){
        String entityKey = metaRow.getRowEntity().getKey();
        if (metaRow.getRowEntity().getKey().equalsIgnoreCase(originBillDyn.getDataEntityType().getName())){
            //主实体
            for (MetaField metaField : metaRow.getFiledList()) {
                this.updateMainField(metaField);
            }
        }else {
            //分录实体,获取匹配行
            int matchEntryRowIndex = rowMatcher.getEntryMatchRow(originBillDyn, metaRow);
            //todo 新增或移除分录，没有解析不合法xml的能力；这里如果没匹配都可能是新增行，则进行追加
            if(matchEntryRowIndex < 0){
                DynamicObjectCollection entryDyns = originBillDyn.getDynamicObjectCollection(entityKey);
                entryDyns.addNew();
                matchEntryRowIndex = entryDyns.getRowCount() - 1;
            }

            // Records every written entry index per entity key, appended rows included, for
            // callers of getMatchEntryRowIndexMap.
            Set matchIndexSet = matchEntryRowIndexMap.computeIfAbsent(entityKey, k -> new HashSet<>(8));
            matchIndexSet.add(matchEntryRowIndex);
            for (MetaField metaFiled : metaRow.getFiledList()) {
                this.updateEntryField(matchEntryRowIndex, metaFiled);
            }
        }
    }


    /**
     * Writes one main-entity field. The field is skipped when updating is disabled or the bill
     * type has no such property. The value is compared as a string at row 0 and set, translated to
     * the field's type, only when it differs.
     */
    private void updateMainField(MetaField filed) {
        if(!filed.isEnableUpdate()){
            return;
        }

        String entityKey = filed.getEntity().getKey();
        String fieldKey = filed.getKey();
        if (!originBillDyn.getDataEntityType().getProperties().containsKey(fieldKey)){
            //忽略表字段没有的属性
            return;
        }

        String fieldStrValue = filed.getValue() == null ? null : filed.getValue().toString();
        boolean isSame = DynamicObjectUtils.diffField(originBillDyn, entityKey, 0, fieldKey, filed.getType(), fieldStrValue);
        if (!isSame){
            originBillDyn.set(fieldKey, DynamicObjectUtils.translateStringValue(fieldStrValue,filed.getType()));
        }
    }

    /**
     * Writes one field into an entry row. The property check depends on the entity: the main
     * type's own properties for the main entity, otherwise the entry property's item type. Missing
     * properties are skipped silently.
     */
    private void updateEntryField(int matchEntryRowIndex, MetaField filed) {
        if(!filed.isEnableUpdate()){
            return;
        }

        String entityKey = filed.getEntity().getKey();
        String fieldKey = filed.getKey();
        String mainMetaKey = originBillDyn.getDataEntityType().getName();
        if (mainMetaKey.equals(entityKey)){
            if (!originBillDyn.getDataEntityType().getProperties().containsKey(fieldKey)){
                return;
            }
        }else {
            // The entity key is looked up as a property of the main type and cast to EntryProp.
            EntryProp entryProp = (EntryProp) originBillDyn.getDataEntityType().getProperties().get(entityKey);
            if (entryProp == null){
                //忽略表字段没有的属性
                return;
            }
            if (!entryProp.getItemType().getProperties().containsKey(fieldKey)){
                //忽略表字段没有的属性
                return;
            }
        }

        String fieldV = filed.getValue() == null ? null : filed.getValue().toString();
        boolean isSame = DynamicObjectUtils.diffField(originBillDyn, entityKey, matchEntryRowIndex, fieldKey, filed.getType(), fieldV);
        if (!isSame){
            // The row index was produced by updateRow against the same collection, so it lies
            // within range.
            originBillDyn.getDynamicObjectCollection(entityKey).get(matchEntryRowIndex).set(fieldKey,
                    DynamicObjectUtils.translateStringValue(fieldV,filed.getType()));
        }
    }

    public DynamicObject getOriginBillDyn() {
        return originBillDyn;
    }

    public void setOriginBillDyn(DynamicObject originBillDyn) {
        this.originBillDyn = originBillDyn;
    }

    public String getMetaDataXml() {
        return metaDataXml;
    }

    public void setMetaDataXml(String metaDataXml) {
        this.metaDataXml = metaDataXml;
    }

    public IMetaXmlRowMatcher getRowMatcher() {
        return rowMatcher;
    }

    public void setRowMatcher(IMetaXmlRowMatcher rowMatcher) {
        this.rowMatcher = rowMatcher;
    }

    /**
     * Live map, not a copy: entity key to the set of entry row indexes written by updateRow.
     */
    public Map<String, Set<Integer>> getMatchEntryRowIndexMap() {
        return matchEntryRowIndexMap;
    }

    public List<DynamicObject> getNeedDeleteEntryDyns() {
        return needDeleteEntryDyns;
    }
}
