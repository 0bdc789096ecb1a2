// Stand-in for tctb's org-mapping service: the mapping relations (tctb_orgmaprelation) used by orgs.
package stubs.tctb;

import java.util.List;
import java.util.Map;

import kd.bos.orm.query.QFilter;
import stubs.Reply;

public class TaxOrgMappingService {

    public Map<String, Object> getOrgMappingByOrgIds(List<Long> orgIds) {
        return Reply.ok(Reply.ids("tctb_orgmaprelation", "id", new QFilter("useorg", "in", orgIds)));
    }
}
