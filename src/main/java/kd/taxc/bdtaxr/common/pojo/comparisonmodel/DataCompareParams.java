/*
 * Serializable request for a comparison run: scheme id, extension parameters, and flags for
 * synchronous execution, thread use and retry.
 */
package kd.taxc.bdtaxr.common.pojo.comparisonmodel;

import java.io.Serializable;
import java.util.Map;

public class DataCompareParams implements Serializable {

    /**
     * 方案id
     */
    private Long schemeId = null;

    /**
     * 扩展参数
     */
    private Map<String, Object> params;

    /**
     * 是否同步进行
     */
    private boolean isSync = false;

    /**
     * 是否多线程
     */
    private boolean isUseThread = true;

    /**
     * 是否重试
     */
    private boolean isRetry = false;


    public Long getSchemeId() {
        return schemeId;
    }

    public void setSchemeId(Long schemeId) {
        this.schemeId = schemeId;
    }

    public boolean isSync() {
        return isSync;
    }

    public void setSync(boolean sync) {
        isSync = sync;
    }

    /**
     * Null until setParams is called; the map is stored and returned as given, not copied.
     */
    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    /**
     * Defaults to true, while the sync and retry flags default to false.
     */
    public boolean isUseThread() {
        return isUseThread;
    }

    public void setUseThread(boolean useThread) {
        isUseThread = useThread;
    }

    public boolean isRetry() {
        return isRetry;
    }

    public void setRetry(boolean retry) {
        isRetry = retry;
    }
}
