package kd.taxc.bdtaxr.business.tctb.writeoff.service;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.taxc.bdtaxr.common.dto.writeoff.WfRecordTplDto;

public interface WfRecordTemplateService {

    /**
     * Turns queried record rows into DTOs; WfServiceFactory calls it only for template type "1".
     */
    List<WfRecordTplDto> handerWfrecordtplLr(DynamicObjectCollection dataQuery);
}
