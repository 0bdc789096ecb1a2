/*
 * Checks whether a record exists in the platform message entity bos_message, looked up by primary
 * key.
 */
package kd.taxc.bdtaxr.business.localmessage;

import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 消息中心业务类：平台消息 bos_message
 */
public class TaxcLocalMessageBusiness {

    private static final String ENTITYNAME = "bos_message";

    /**
     * 根据消息ID判断消息是否存在
     */
    public static boolean existsLocalMessageById(Long id) {
        return QueryServiceHelper.exists(ENTITYNAME, id);
    }
}
