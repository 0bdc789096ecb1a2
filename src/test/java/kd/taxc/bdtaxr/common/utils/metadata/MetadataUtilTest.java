/*
 * Reads the metadata of the test_metabill entity through MetadataUtil and MetadataKeyUtils and
 * pins its exact field catalogue: header fields first, then entry fields prefixed with the entry
 * key, plus column names, base entities, combo items and captions.
 */
package kd.taxc.bdtaxr.common.utils.metadata;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.entity.EntityMetadataCache;
import kd.taxc.bdtaxr.common.utils.metadata.domain.EntityInfo;

class MetadataUtilTest {

    @Test
    void fieldCataloguesCarryEntryPathsColumnsAndItems() {
        EntityInfo info = MetadataUtil.getEntityAllById("test_metabill");
        assertEquals("id,billno,amount,bizdate,org,entryentity.id,entryentity.seq,entryentity.item,entryentity.qty,entryentity.status",
                info.getFieldList().stream().map(f -> f.getFieldId()).collect(Collectors.joining(",")));
        assertEquals("fqty", info.getFieldList().get(8).getColumnName());
        assertEquals("bos_org", info.getFieldList().get(4).getBaseEntityId());
        // Same fields in a different order: id, entryentity.id and entryentity.seq move to the
        // end.
        assertEquals("billno,amount,bizdate,org,entryentity.item,entryentity.qty,entryentity.status,id,entryentity.id,entryentity.seq",
                MetadataUtil.getAllSubFieldString("test_metabill"));
        // Every entryentity field is dropped, leaving only the header fields.
        assertEquals("id,billno,amount,bizdate,org", MetadataUtil.getAllFieldStringNoCollection("test_metabill"));
        assertEquals("Audited", MetadataUtil.getComboItemsMap("test_metabill", "entryentity.status").get("C"));
        assertEquals("10", MetadataUtil.getOrgFun("test_metabill", "test_metabill", "org"));
        // test_textpk is expected to name test_metabill as the entity it inherits from.
        assertEquals("test_metabill", MetadataKeyUtils.getInheritEntity("test_textpk"));
        assertEquals("fbillno", MetadataKeyUtils.getTableFiledName(EntityMetadataCache.getDataEntityType("test_metabill"), "billno"));
        assertEquals("Bill no.", MetadataUtil.getFiledLocalStr("test_metabill", "billno"));
    }
}
