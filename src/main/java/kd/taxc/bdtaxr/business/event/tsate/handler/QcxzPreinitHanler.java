/*
 * Handles events for its registered number by wrapping each one as a TsateQcDownloadEvent and
 * caching the event's execute status and message under keys built from its custom params.
 */
package kd.taxc.bdtaxr.business.event.tsate.handler;

import kd.bos.entity.cache.AppCache;
import kd.taxc.bdtaxr.business.event.tsate.TsateEventHelper;
import kd.taxc.bdtaxr.business.event.tsate.event.TsateEvent;
import kd.taxc.bdtaxr.business.event.tsate.event.TsateQcDownloadEvent;

/**
 * 清册预拉取结果处理
 *
 */
public class QcxzPreinitHanler implements ITsateEventHandle{

	@Override
	public Object handleEvent(TsateEvent event) {
		TsateQcDownloadEvent qcDownloadEvent = TsateEventHelper.wrapper(new TsateQcDownloadEvent(), event);
        // Both keys are a prefix followed by customParams, e.g. "qcdownloadstatus_" plus the
        // params, and both entries expire after 150 (2 * 60 + 30) in the cache's time unit.
        AppCache.get("bdtaxr").put("qcdownloadstatus_"+qcDownloadEvent.getCustomParams(), qcDownloadEvent.getExecuteStatus(), 2 * 60 + 30);
        AppCache.get("bdtaxr").put("qcdownloadmsg_"+qcDownloadEvent.getCustomParams(), qcDownloadEvent.getExecuteMsg(), 2 * 60 + 30);
		return null;
	}

}
