package kd.taxc.bdtaxr.business.tctb.writeoff.service;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.taxc.bdtaxr.common.dto.writeoff.WfRecordTplDto;

public interface WfRecordTemplateService {

    /**
     * Turns queried record rows into DTOs; WfServiceFactory calls it for template type "1".
     */
    List<WfRecordTplDto> handerWfrecordtplLr(DynamicObjectCollection dataQuery);

    /**
     * The same for template type "2": the bills are the distinct entry bill types, first seen first.
     */
    List<WfRecordTplDto> handerWfrecordtplUd(DynamicObjectCollection dataQuery);
}
