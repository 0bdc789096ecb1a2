package kd.taxc.bdtaxr.common.helper.bd.localmessage;

import kd.taxc.bdtaxr.business.localmessage.TaxcLocalMessageBusiness;

/**
 * @Description 消息中心 Service 帮助类，调用TaxcLocalMessageBusiness中方法
 **/
public class TaxcLocalMessageServiceHelper {

    /**
     * 根据消息ID来判断是否存在
     * @param id
     * @return
     */
    public boolean existsLocalMessageById(Long id) {
        // This is an instance method, so callers need an object, unlike the static helpers.
        return TaxcLocalMessageBusiness.existsLocalMessageById(id);
    }

}
