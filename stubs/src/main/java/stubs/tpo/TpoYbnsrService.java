// Stand-in for tpo's general-taxpayer service: ids of the corporate-income-tax rate entries.
package stubs.tpo;

import java.util.Map;

import kd.bos.orm.query.QFilter;
import stubs.Reply;

public class TpoYbnsrService {

    public Map<String, Object> querTcctTaxrateentry() {
        return Reply.ok(Reply.ids("tpo_tcct_taxrateentry", "id", QFilter.of("1=1")));
    }
}
