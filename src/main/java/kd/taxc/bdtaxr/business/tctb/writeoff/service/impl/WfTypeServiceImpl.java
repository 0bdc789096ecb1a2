/*
 * Builds query filters for workflow bill types and maps loaded bill rows into value maps. For each
 * bill type key, createQfilter joins the user filter text, an org "in" filter, an optional date
 * range and the configured condition. When the condition expression refers to related fields (it
 * contains a dot), it runs the query, filters the data set by that expression and returns an id
 * "in" filter instead. processWfData turns each row into a map from workflow field type to either
 * a formula result or a plain field value.
 */
package kd.taxc.bdtaxr.business.tctb.writeoff.service.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.botp.CRCondition;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.business.tctb.writeoff.service.WfTypeService;
import kd.taxc.bdtaxr.common.dto.writeoff.WfTypeDto;
import kd.taxc.bdtaxr.common.dto.writeoff.WfTypeFiledDto;
import kd.taxc.bdtaxr.common.utils.FilterBuilderUtils;
import kd.taxc.bdtaxr.common.utils.FormulaEngineUtils;
import kd.taxc.bdtaxr.common.utils.date.DateUtils;
import kd.taxc.bdtaxr.common.vo.tctb.writeoff.config.WfTypeVo;

public class WfTypeServiceImpl implements WfTypeService {

    @Override
    public Map<String, QFilter> generateDataQueryConditions(Map<String, WfTypeVo> wTypeVoMap, Map<String, List<Long>> orgids, Map<String, String> dates, Map<String, String> userQFilter) {
        Map<String, QFilter> result = new HashMap<>();
        // Every key of wTypeVoMap gets a filter; a key missing from the other maps passes null
        // orgs, dates or filter text.
        wTypeVoMap.forEach((k, v) -> result.put(k, createQfilter(v, orgids.get(k), dates.get(k), userQFilter.get(k))));
        return result;
    }

    private QFilter createQfilter(WfTypeVo wTypeVo, List<Long> orgid, String dates, String userQFilter) {
        //单据中配置的条件过滤反序列化表达式
        CRCondition cRCondition = FormulaEngineUtils.getCRCondition(wTypeVo.getFilterconditiondesc());
        QFilter conditionjsonQFilter = FormulaEngineUtils.getQFilter(wTypeVo.getWfbilltype(), cRCondition);
        //规则过滤器转成qfilter
        QFilter qfilter = FilterBuilderUtils.filterTextToQfilter(wTypeVo.getWfbilltype(), userQFilter);
        // Rows are restricted to the given org ids through the bill type's configured org field.
        qfilter.and(new QFilter(wTypeVo.getOrgfieldkey(), "in", orgid));
        if (null != dates) {
            // dates has the form "start_end", and either part may be blank; "_end" sets only an
            // upper bound. The end date is extended to 23:59:59, so the whole last day is
            // included.
            String[] bizDate = dates.split("_");
            if (!"".equals(bizDate[0])) {
                qfilter.and(new QFilter(wTypeVo.getDatefieldkey(), ">=", DateUtils.stringToDate(bizDate[0])));
            }
            if (bizDate.length > 1 && !"".equals(bizDate[1])) {
                qfilter.and(new QFilter(wTypeVo.getDatefieldkey(), "<=", DateUtils.stringToDate(bizDate[1] + " 23:59:59", "yyyy-MM-dd HH:mm:ss")));
            }
        }
        if (null != conditionjsonQFilter) {
            qfilter.and(conditionjsonQFilter);
        }
        // 基础资料字段不能放表达式写 ，根据查询引擎查询id
        if (null != cRCondition && !StringUtils.isEmpty(cRCondition.getExpression())) {
            // A dot means the expression reaches a related basedata field, which cannot be written
            // into the filter. So the listed columns plus id are queried under the filter built so
            // far and filtered in memory, and only the matching ids are returned.
            if (cRCondition.getExpression().contains(".")) {
                List<String> columns = FormulaEngineUtils.getColumns(cRCondition);
                columns.add("id");
                List<Long> ids = new ArrayList<>();
                //  select ${有关联字段} from ${工作流单据标识} where ${组织} and ${时间} and ${单条配置过滤} and ${规则集过滤};
                try (DataSet dataSet = QueryServiceHelper.queryDataSet(WfTypeServiceImpl.class.getName(), wTypeVo.getWfbilltype(), String.join(",", columns), new QFilter[]{qfilter}, "");
                     DataSet temp = dataSet.filter(cRCondition.getExpression())) {
                    while (temp.hasNext()) {
                        Row row = temp.next();
                        ids.add(row.getLong("id"));
                    }
                }
                return new QFilter("id", "in", ids);
            } else {
                //  没用关联字段，不查询数据库
                qfilter.and(QFilter.of(cRCondition.getExpression()));
                return qfilter;
            }
        }
        return qfilter;

    }

    /**
     * 处理主表数据
     *
     * @param dos       单据数据
     * @param wfTypeDto 单据类型配置
     * @return
     */
    @Override
    public List<Map<String, Object>> processWfData(DynamicObjectCollection dos, WfTypeDto wfTypeDto) {
        List<Map<String, Object>> list = new ArrayList<>(dos.size());
        // With no field configuration the result is an empty list, whatever rows were passed.
        if (null != wfTypeDto.getWfTypeFiledDto() && wfTypeDto.getWfTypeFiledDto().size() > 0) {
            for (DynamicObject d : dos) {
                List<WfTypeFiledDto> fileds = wfTypeDto.getWfTypeFiledDto();
                Map<String, Object> map = new HashMap<>();
                for (WfTypeFiledDto f : fileds) {
                    // Each field type key gets either a formula result built from the row's
                    // formula columns or the raw value at the field key; a later entry with the
                    // same field type overwrites an earlier one.
                    if (f.getValuemethod().equals("1")) {   //公式
                        map.put(f.getWffieldtype(), FormulaEngineUtils.buildValue(f.getWffieldformulaColumns().toArray(new String[1]), f.getExpression(), d));
                    } else {
                        map.put(f.getWffieldtype(), d.get(f.getWffieldkey()));
                    }
                }
                list.add(map);
            }
        }
        return list;
    }
}
