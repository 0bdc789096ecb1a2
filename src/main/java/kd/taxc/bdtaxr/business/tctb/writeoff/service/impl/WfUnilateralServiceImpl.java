/*
 * Works out the amount still to be written off for each bill on one side of a write-off and
 * records each bill as a one-sided mapping. wfData walks the bills and asks getWfAmount for each
 * amount, using the primary or secondary result map that isprimary selects. It then adds a mapping
 * that holds the bill on that side and null on the other, and bumps the finished count on the
 * shared WfResultVo. getWfAmount fills the result map lazily, so a bill met twice is evaluated
 * only once.
 */
package kd.taxc.bdtaxr.business.tctb.writeoff.service.impl;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.taxc.bdtaxr.business.tctb.writeoff.service.WfUnilateralService;
import kd.taxc.bdtaxr.common.utils.FormulaEngineUtils;
import kd.taxc.bdtaxr.common.vo.tctb.writeoff.WfAmountMappingVo;
import kd.taxc.bdtaxr.common.vo.tctb.writeoff.WfAmountVo;
import kd.taxc.bdtaxr.common.vo.tctb.writeoff.WfResultVo;
import kd.taxc.bdtaxr.common.vo.tctb.writeoff.config.WfTypeFiledVo;

public class WfUnilateralServiceImpl implements WfUnilateralService {
    @Override
    public void wfData(WfResultVo wfObject, Boolean isprimary, DynamicObjectCollection billData, List<WfTypeFiledVo> wfFiled) {
        if(null != billData){
            for (DynamicObject bill : billData) {
                // Primary bills go in the first mapping slot and secondary bills in the second; a
                // null billData adds nothing.
                if(isprimary){
                    //单个匹配
                    WfAmountVo pWfAmountVo = getWfAmount(wfObject.getWfPrimaryResult(),wfFiled,bill);
                    WfAmountMappingVo mapp = new WfAmountMappingVo(bill,null,pWfAmountVo.getWfUnAmount());
                    wfObject.getMapping().add(mapp);
                    wfObject.incrementFinish();
                }else{
                    WfAmountVo sWfAmountVo = getWfAmount(wfObject.getWfSecondaryResult(),wfFiled,bill);
                    WfAmountMappingVo mapp = new WfAmountMappingVo(null,bill,sWfAmountVo.getWfUnAmount());
                    wfObject.getMapping().add(mapp);
                    wfObject.incrementFinish();
                }
            }
        }
    }
    /**
     * Returns the amount cached for the bill, or works it out from the field config and caches it
     * in the given map.
     */
    protected WfAmountVo getWfAmount(Map<DynamicObject, WfAmountVo> mapp, List<WfTypeFiledVo> wfFiled, DynamicObject bill){
        WfAmountVo wfAmountVo = mapp.get(bill);
        if(null == wfAmountVo){
            BigDecimal value = new BigDecimal(0);
            // Each field flagged as unwriteoff overwrites value rather than adding to it, so the
            // last such field wins; with no such field the amount stays 0.
            for (WfTypeFiledVo e : wfFiled) {
                if(e.isTypeUnwriteoff()){
                    //取值方式
                    if(e.isDyValuemethod()){
                        //取值公式
                        if(null != e.getWffieldformula() && !"".equals(e.getWffieldformula())){
                            Object object = FormulaEngineUtils.buildValue(e.getSelect().toArray(new String[1]),e.getExpression(),bill);
                            value = new BigDecimal(object.toString());
                        }
                    }else{
                        value = bill.getBigDecimal(e.getWffieldkey());
                    }
                    // For example, a field value of 100 with the calculation rule set is stored as
                    // -100.
                    if(e.isCalculationrule()){
                        value = value.multiply(new BigDecimal("-1"));
                    }
                }
            }
            wfAmountVo = new WfAmountVo(bill,value);
            mapp.put(bill,wfAmountVo);
            wfAmountVo.setBill(bill);
        }
        return wfAmountVo;
    };
}
