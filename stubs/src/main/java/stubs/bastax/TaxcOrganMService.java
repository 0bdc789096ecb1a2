// Stand-in for bastax's service over the tax-authority tree (bastax_taxorgan: number, name, parent);
// a first-level authority is one without a parent.
package stubs.bastax;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import stubs.Reply;

public class TaxcOrganMService {
    private static final String ENTITY = "bastax_taxorgan";

    public Map<String, Object> queryFirstLevelTaxcOrganIds() {
        return Reply.ok(Reply.ids(ENTITY, "id", new QFilter("parent", "is null", null)));
    }

    public Map<String, Object> getOneLevelTaxcOrganIdById(Long id) {
        DynamicObject organ = BusinessDataServiceHelper.loadSingle(id, ENTITY);
        while (organ != null && organ.getLong("parent") != 0L) {
            organ = BusinessDataServiceHelper.loadSingle(organ.getLong("parent"), ENTITY);
        }
        return organ == null ? Reply.fail("no tax authority " + id) : Reply.ok(organ.getPkValue());
    }

    // the authority's children, the authority itself included
    public Map<String, Object> getChildTaxcOrganIdsById(Long id) {
        return Reply.ok(Reply.ids(ENTITY, "id", new QFilter("id", "=", id).or(new QFilter("parent", "=", id))));
    }

    public Map<String, Object> getChildTaxcOrganIdsByName(String name) {
        return Reply.ok(Reply.ids(ENTITY, "id", new QFilter("name", "=", name).or(new QFilter("parent.name", "=", name))));
    }

    public Map<String, Object> getTaxcOrganByIds(List<Long> ids) {
        return Reply.ok(Reply.ids(ENTITY, "id", new QFilter("id", "in", ids)));
    }

    public Map<String, Object> getTaxcOrganByName(String name) {
        List<Long> ids = Reply.ids(ENTITY, "id", new QFilter("name", "=", name));
        return ids.isEmpty() ? Reply.fail("no tax authority named " + name) : Reply.ok(ids.get(0));
    }
}
