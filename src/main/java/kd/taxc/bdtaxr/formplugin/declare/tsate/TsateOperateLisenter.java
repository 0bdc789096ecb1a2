/*
 * Single callback that takes a task key and an untyped parameter.
 */
package kd.taxc.bdtaxr.formplugin.declare.tsate;

/**
 * Implemented by other plugins of a declaration form that want to hear that a tax-bureau task
 * (direct declare, direct pay) was sent; BaseDeclareFormPlugin.afterTsateTask calls them.
 */
public interface TsateOperateLisenter {

    void afterTsateTask(String key, Object param);
}
