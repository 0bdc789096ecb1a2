/*
 * Compares a business bill object against a metadata XML field by field and records one result per
 * compared field in a detail list. diffDynWithMetaDataXml parses the XML into an entity tree and
 * walks it depth first. For each entity, its XML rows are compared first, then bill entry rows
 * that no XML row matches are reported, then its child entities follow. The bill object, the XML
 * text and the row matcher must all be set before the run. The matcher decides which bill entry
 * row each XML row stands for, and -1 means no match.
 */
package kd.taxc.bdtaxr.common.meta;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.property.EntryProp;
import kd.bos.exception.KDBizException;
import kd.taxc.bdtaxr.common.meta.bean.BillField;
import kd.taxc.bdtaxr.common.meta.bean.DiffInfo;
import kd.taxc.bdtaxr.common.meta.bean.DifferDetail;
import kd.taxc.bdtaxr.common.meta.bean.MetaEntity;
import kd.taxc.bdtaxr.common.meta.bean.MetaField;
import kd.taxc.bdtaxr.common.meta.bean.MetaRow;
import kd.taxc.bdtaxr.common.meta.constant.DiffEnum;
import kd.taxc.bdtaxr.common.meta.matcher.IMetaXmlRowMatcher;
import kd.taxc.bdtaxr.common.utils.DynamicObjectUtils;

// 按照业务单据 和配置xml的一致性进行比较的类
public class MetaXmlDiffer {
    private DynamicObject dyn; // 业务单据
    private String metaDataXml; // 配置的xml
    /**
     * Returns a bill entry row index for an XML row, or -1. diffRow, getBillField and
     * diffEntityWithNoExistXmlRow each call it again for the same row, so their results agree only
     * if it answers the same way every time.
     */
    private IMetaXmlRowMatcher rowMatcher; // 匹配分录行号
    private List<DiffInfo> diffList = new ArrayList<>(10); // 差异信息
    /**
     * Filled during diffDynWithMetaDataXml and never cleared here, so running the comparison twice
     * on one instance appends a second set of details.
     */
    private List<DifferDetail> diffDetails = new ArrayList<>(100); // 比较详情

    /**
     * Returns the live list, not a copy.
     */
    public List<DifferDetail> getDiffDetails() {
        return diffDetails;
    }

    // xml先解析成一个抽象解析树，再比较
    public void diffDynWithMetaDataXml() {
        MetaXmlParser metaXml = new MetaXmlParser(this.metaDataXml);
        diffEntity(metaXml.getRootEntity());
    }

    // 记录业务单据中在xml里匹配不到的分录行的差异
    private void diffEntityWithNoExistXmlRow(MetaEntity metaEntity) {
        // The main table is a single object, so only entry entities can have bill rows without a
        // matching XML row.
        boolean isRoot = metaEntity == metaEntity.getRootEntity();
        if (isRoot) {
            return;
        }

        // 业务单据分录个数
        int dynEntryDynSize = this.dyn.getDynamicObjectCollection(metaEntity.getKey()).size();
        // 可以在xml里找到的业务单据分录rowIndex
        Set<Integer> billRowIndexExistInXml = new HashSet<>();
        // xml行
        for (MetaRow row : metaEntity.getRowList()) {
            // Collects every bill row index that some XML row matches. The set collapses two XML
            // rows that match the same bill row, and -1 results are dropped.
            int billEntryRowIndex = rowMatcher.getEntryMatchRow(dyn, row);
            if (billEntryRowIndex != -1) {
                billRowIndexExistInXml.add(billEntryRowIndex);
            }
        }
        // 字段
        Set<String> diffFields = metaEntity.getDiffFields();
        String entityKey = metaEntity.getKey();
        // Example: with three bill rows and XML rows matching 0 and 2, row 1 is unmatched and
        // yields one DIFF detail per name in difffields, with no XML side.
        for (int i = 0; i < dynEntryDynSize; i++) {
            if (!billRowIndexExistInXml.contains(i)) {
                DynamicObjectCollection dyns = this.dyn.getDynamicObjectCollection(entityKey);
                for (String fieldKey : diffFields) {
                    Object billV = dyns.get(i).get(fieldKey);
                    // Passing a null XML field makes genDiffDetail take the entity keys from the
                    // BillField and mark the result DIFF.
                    this.diffDetails.add(genDiffDetail(null, getBillField(metaEntity.getRootEntity().getKey(), metaEntity.getKey(), fieldKey, i, billV), false));
                }
            }
        }
    }


    private void diffEntity(MetaEntity metaEntity) {
        for (MetaRow row : metaEntity.getRowList()) {
            diffRow(row);
        }
        // 记录xml中匹配不到的分录行的差异
        diffEntityWithNoExistXmlRow(metaEntity);
        for (MetaEntity childEntity : metaEntity.getChildEntityList()) {
            diffEntity(childEntity);
        }
    }

    private void diffRow(MetaRow metaRow) {
        // A row belongs to the main table when its entity key equals the bill's entity type name,
        // ignoring case. Otherwise it is an entry row, matched once, and that index is shared by
        // all its fields.
        if (metaRow.getRowEntity().getKey().equalsIgnoreCase(this.dyn.getDataEntityType().getName())) {
            // 主表
            for (MetaField metaField : metaRow.getFiledList()) {
                diffMainField(metaField);
            }
        } else {
            int matchEntryRowIndex = this.rowMatcher.getEntryMatchRow(dyn, metaRow);
            for (MetaField metaField : metaRow.getFiledList()) {
                diffEntryField(matchEntryRowIndex, metaField);
            }
        }
    }

    private void diffMainField(MetaField filed) {
        // Only fields with diff set to 1 in the XML are compared; other fields produce no detail
        // at all.
        if (!filed.isEnableDiff()) {
            return;
        }

        String entityKey = filed.getEntity().getKey();
        String fieldKey = filed.getKey();

        // A field that the main entity type does not define is reported as DIFF with only the XML
        // side filled.
        if (!this.dyn.getDataEntityType().getProperties().containsKey(fieldKey)) {
            this.diffDetails.add(genDiffDetail(filed, null, false));
            return;
        }
        // xml配置的value
        String fieldStrValue = filed.getValue() == null ? null : filed.getValue().toString();
        // 单据中对应字段的值
        BillField billField = getBillField(filed);
        // The main table is compared at row index 0, using the XML text and the field type
        // declared in the XML. The BillField read just before supplies the bill value shown in the
        // detail.
        boolean isSame = DynamicObjectUtils.diffField(dyn, entityKey, 0, fieldKey, filed.getType(), fieldStrValue);
        this.diffDetails.add(genDiffDetail(filed, billField, isSame));
    }


    private void diffEntryField(int matchEntryRowIndex, MetaField filed) {
        if (!filed.isEnableDiff()) {
            return;
        }
        String entityKey = filed.getEntity().getKey();
        String fieldKey = filed.getKey();
        // Each of the three guards below records a DIFF carrying only the XML side. They cover: no
        // matching bill row, no entry collection under this key, or an entry type that lacks the
        // field.
        if (matchEntryRowIndex < 0) {
            this.diffDetails.add(genDiffDetail(filed, null, false));
            return;
        }

        DynamicObjectCollection entryRows = this.dyn.getDynamicObjectCollection(filed.getEntity().getKey());
        if (entryRows == null) {
            this.diffDetails.add(genDiffDetail(filed, null, false));
            return;
        }

        // The entity key is taken to name an entry property of the main type; its item type lists
        // the fields that entry rows hold.
        boolean entryExistProp = ((EntryProp) this.dyn.getDataEntityType().getProperties().get(entityKey)).getItemType().getProperties().containsKey(fieldKey);
        if (!entryExistProp) {
            this.diffDetails.add(genDiffDetail(filed, null, false));
            return;
        }

        String fieldStrValue = filed.getValue() == null ? null : filed.getValue().toString();
        // matchEntryRowIndex is at least 0 here, so diffField reads the matched entry row.
        boolean isSame = DynamicObjectUtils.diffField(dyn, entityKey, matchEntryRowIndex, fieldKey, filed.getType(), fieldStrValue);

        BillField billField = getBillField(filed);
        this.diffDetails.add(genDiffDetail(filed, billField, isSame));

    }

    private BillField getBillField(MetaField field) {
        MetaRow metaRow = field.getRow();
        int matchEntryRowIndex = 0;
        // Main-table fields read row 0; entry fields ask the row matcher again for the row that
        // their XML row matches.
        if (field.getEntity() != field.getEntity().getRootEntity()) {
            matchEntryRowIndex = this.rowMatcher.getEntryMatchRow(dyn, metaRow);
        }
        String mainEntity = field.getEntity().getRootEntity().getKey();
        String entityKey = field.getEntity().getKey();
        String fieldKey = field.getKey();
        // The bill value is read from the chosen row of the named entity, using the field type
        // declared in the XML.
        Object billV = DynamicObjectUtils.getFieldValue(dyn, entityKey, matchEntryRowIndex, fieldKey, field.getType());
        return getBillField(mainEntity, entityKey, fieldKey, matchEntryRowIndex, billV);
    }

    /**
     * Builds a plain holder from keys that are already resolved. It serves both matched fields and
     * unmatched bill rows, where no MetaField exists.
     */
    private BillField getBillField(String mainEntity, String entryEntity, String fieldK, Integer rowIndex, Object v) {
        BillField billField = new BillField();
        billField.setValue(v);
        billField.setEntryEntity(entryEntity);
        billField.setMainEntity(mainEntity);
        billField.setFieldKey(fieldK);
        billField.setRowIndex(rowIndex);
        return billField;
    }

    public DynamicObject getDyn() {
        return dyn;
    }

    public void setDyn(DynamicObject dyn) {
        this.dyn = dyn;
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

    public List<DiffInfo> getDiffList() {
        return diffList;
    }

    public void setDiffList(List<DiffInfo> diffList) {
        this.diffList = diffList;
    }

    /**
     * Builds one result. Entity keys come from the XML side when it is present, otherwise from the
     * bill side. At least one side must be non-null, or a KDBizException is thrown.
     */
    public DifferDetail genDiffDetail(MetaField xmlField, BillField billField, boolean isSame) {
        DifferDetail detail = new DifferDetail();
        String entryEntityK = null;
        String rootEntityK = null;
        if (xmlField != null) {
            MetaEntity entity = xmlField.getEntity();
            MetaEntity rootEntity = xmlField.getEntity().getRootEntity();
            // A null entry key marks a main-table field. For example, a field of the root entity
            // gets entryEntity null and mainEntity set to the root key.
            entryEntityK = rootEntity == entity ? null : entity.getKey();
            rootEntityK = rootEntity.getKey();
        } else {
            if (billField == null) {
                throw new KDBizException("xmlField and billField is null");
            }
            rootEntityK = billField.getMainEntity();
            entryEntityK = billField.getEntryEntity();
        }

        detail.setMainEntity(rootEntityK);
        detail.setEntryEntity(entryEntityK);

        if (xmlField != null) {
            detail.setField(xmlField.getKey());
            detail.setXmlRowIndex(xmlField.getRow().getRowIndex());
            // xmlV uses the remote value when one is set and otherwise falls back to the field
            // value; xmlAfterTranslateV always holds the field value.
            detail.setXmlV(xmlField.getRemoteValue() != null ? xmlField.getRemoteValue() : (String) xmlField.getValue());
            detail.setXmlAfterTranslateV(xmlField.getValue());
        }
        if (billField != null) {
            // When both sides are present, the bill field key is set last; getBillField(MetaField)
            // builds it from the same MetaField key.
            detail.setField(billField.getFieldKey());
            Object billV = billField.getValue();
            if (billV instanceof DynamicObject) {
                // Reference values are stored as their primary key, so the detail holds a plain
                // value rather than the referenced object.
                billV = ((DynamicObject) billV).getPkValue();
            }
            detail.setBillV(billV);
            detail.setBillRowIndex(billField.getRowIndex());
        }
        // Callers pass false whenever one side is missing, so such details always end up DIFF.
        detail.setDiffEnum((isSame ? DiffEnum.NODIFF : DiffEnum.DIFF));
        return detail;
    }
}
