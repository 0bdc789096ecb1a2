/*
 * Thin entry point over DtxMessageService for reading dtx message records, either by publish
 * status or by id.
 */
package kd.taxc.bdtaxr.business.dtx.message;

import java.util.Collection;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;

public class DtxMessageBusiness {

    public static DynamicObject[] getPublishMessage(String selectFields){
        return DtxMessageService.getPublishMessage(selectFields);
    }

    public static DynamicObject[] getDataById(Collection<Long> ids,String selectFields){
        return DtxMessageService.getDataById(ids,selectFields);
    }

    /**
     * Wraps the id in a one-element list and returns the first match, or null when nothing is
     * found.
     */
    public static DynamicObject getDataById(Long id,String selectFields){
        DynamicObject[] messages = getDataById(Stream.of(id).collect(Collectors.toList()),selectFields);
        if (messages!=null&&messages.length>0){
            return messages[0];
        }
        return null;
    }
}
