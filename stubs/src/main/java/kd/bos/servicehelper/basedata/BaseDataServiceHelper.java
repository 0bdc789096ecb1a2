// Stand-in for the host's base-data service: exchange rates read from the stand-in entity bd_exrate_tree
// (rate table id, source and target currency, direct rate, validity dates).
package kd.bos.servicehelper.basedata;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class BaseDataServiceHelper {

    public static BigDecimal getExchangeRate(Long exchangeTableId, Long sourceCurrencyId, Long targetCurrencyId, Date date) {
        QFilter filter = new QFilter("exctable", "=", exchangeTableId).and("orgcur", "=", sourceCurrencyId)
                .and("cur", "=", targetCurrencyId).and("effdate", "<=", date);
        for (DynamicObject rate : BusinessDataServiceHelper.load("bd_exrate_tree", "excval,expdate", filter.toArray(), "effdate desc")) {
            if (rate.getDate("expdate") == null || !rate.getDate("expdate").before(date)) {
                return rate.getBigDecimal("excval");
            }
        }
        return null;
    }

    /** convertMode "1" is the indirect quotation: the reciprocal of the direct rate. */
    public static BigDecimal getExchangeRate(Long exchangeTableId, Long sourceCurrencyId, Long targetCurrencyId, String convertMode, Date date) {
        BigDecimal rate = getExchangeRate(exchangeTableId, sourceCurrencyId, targetCurrencyId, date);
        return rate == null || !"1".equals(convertMode) ? rate : BigDecimal.ONE.divide(rate, 10, RoundingMode.HALF_UP);
    }

    /** The stand-in shares all base data with every org, so the filter keeps every row. */
    public static kd.bos.orm.query.QFilter getBaseDataFilter(String entityName, java.util.List<Long> orgIds, boolean includeDisabled) {
        return new kd.bos.orm.query.QFilter("1", "=", 1);
    }

    /** The stand-in shares all base data with every org, so the filter keeps every row. */
    public static kd.bos.orm.query.QFilter getBaseDataFilter(String entityName, Long orgId) {
        return new kd.bos.orm.query.QFilter("1", "=", 1);
    }
}
