// Stand-in for tctb's licence service TaxcLicenseCheckMService: it ALWAYS answers that there is no
// licence; nothing passes it.
package stubs.tctb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.taxc.bdtaxr.common.dto.license.LicenseCheckQueryDto;
import kd.taxc.bdtaxr.common.dto.license.LicenseCheckResultDto;

public class TaxcLicenseCheckMService {

    public List<LicenseCheckResultDto> checkBatch(List<LicenseCheckQueryDto> queries, String appId) {
        List<LicenseCheckResultDto> results = new ArrayList<>();
        for (LicenseCheckQueryDto query : queries) {
            LicenseCheckResultDto result = refusal("组织" + query.getOrgId() + "没有应用" + appId + "的许可");
            result.setOrgId(query.getOrgId());
            result.setTaxsysId(query.getTaxsysId());
            result.setNsrsbh(query.getNsrsbh());
            results.add(result);
        }
        return results;
    }

    public LicenseCheckResultDto checkOverseaTaxLicense(Long taxOrgId, Long taxationSysId, Long taxCategoryId, String operateKey) {
        LicenseCheckResultDto result = refusal("组织" + taxOrgId + "没有境外税许可，不能执行" + operateKey);
        result.setOrgId(taxOrgId);
        result.setTaxsysId(taxationSysId);
        return result;
    }

    public Map<String, Object> checkTxftPerformGroup(String appId) {
        Map<String, Object> data = new HashMap<>();
        data.put("hasLicense", false);
        data.put("msg", "没有" + appId + "特性分组的许可");
        Map<String, Object> reply = new HashMap<>();
        reply.put("success", true);
        reply.put("code", "0");
        reply.put("data", data);
        return reply;
    }

    private static LicenseCheckResultDto refusal(String msg) {
        LicenseCheckResultDto result = new LicenseCheckResultDto();
        result.setHasLicense(false);
        result.setMsg(msg);
        return result;
    }

    /** Tax orgs of the app by licence status: the stand-in keeps no licence, so no org has a licence in any status. */
    public Map<String, Object> getOrgByAppId(String appId, String licenseStatus) {
        return stubs.Reply.ok(new ArrayList<Long>());
    }
}
