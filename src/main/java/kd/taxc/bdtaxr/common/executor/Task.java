/*
 * Contract for parallel work: getValue lists the items, and call builds the callable run for one
 * item under the caller's request context.
 */
package kd.taxc.bdtaxr.common.executor;

import java.util.List;
import java.util.concurrent.Callable;

import kd.bos.context.RequestContext;

/**
 * A unit of work fanned out by TaxcThreadPoolHelper and ThreadPoolsService: one callable per item of
 * getValue, each run on the execution pool with the given request context.
 */
public interface Task<T> {

    List<T> getValue();

    Callable<T> call(RequestContext rc, T item);
}
