// Stand-in for the host's assistant-data service: the stand-in shares assistant data with every org.
package kd.bos.servicehelper.basedata;

import kd.bos.orm.query.QFilter;

public class AssistantDataServiceHelper {
    public static QFilter getAssistantDataFilter(Long asstTypeId, Long orgId) {
        return new QFilter("1", "=", 1);
    }
}
