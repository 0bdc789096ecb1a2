/*
 * Serializable configuration for a data comparison run: a scheme id, the class names of the fetch,
 * calculate, result, compare and compare-sub services, and free-form extra parameters. Instances
 * come from custom(), the Builder setters and build(), since both constructors are private.
 * Services are stored only as class names. Each getter turns its name into an object through
 * TypesContainer.createInstance, so the config itself holds only strings, a Long and the parameter
 * map.
 */
package kd.taxc.bdtaxr.common.pojo.comparisonmodel;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.TypesContainer;
import kd.taxc.bdtaxr.business.comparisonmodel.service.IDataCalculateService;
import kd.taxc.bdtaxr.business.comparisonmodel.service.IDataCompareService;
import kd.taxc.bdtaxr.business.comparisonmodel.service.IDataCompareSubService;
import kd.taxc.bdtaxr.business.comparisonmodel.service.IDataFetchService;
import kd.taxc.bdtaxr.business.comparisonmodel.service.IDataResultService;

public class DataCompareConfig implements Serializable {
    private Long schemeId = null;
    private String fetchService = null;
    private String calculateService = null;
    private String resultService = null;
    private String compareService = null;
    private String compareSubService = null;
    private Map<String, Object> otherParams = new HashMap<>(10);

    public Long getSchemeId() {
        return schemeId;
    }

    /**
     * Resolves the stored name on every call, with nothing cached. A class that doesn't implement
     * IDataCalculateService fails here with ClassCastException, not at build time.
     */
    public IDataCalculateService getCalculateService() {
        return (IDataCalculateService) TypesContainer.createInstance(calculateService);
    }

    /**
     * Same per-call resolution as getCalculateService, for the fetch service.
     */
    public IDataFetchService getFetchService() {
        return (IDataFetchService) TypesContainer.createInstance(fetchService);
    }

    /**
     * Same per-call resolution, for the result service; with no name set on the builder the stored
     * value stays null.
     */
    public IDataResultService getResultService() {
        return (IDataResultService) TypesContainer.createInstance(resultService);
    }

    /**
     * Unless the builder overrode it, the name is the builder's default DataCompareService class.
     */
    public IDataCompareService getCompareService() {
        return (IDataCompareService) TypesContainer.createInstance(compareService);
    }

    /**
     * Unless the builder overrode it, the name is the builder's default DataCompareSubService
     * class.
     */
    public IDataCompareSubService getCompareSubService() {
        return (IDataCompareSubService) TypesContainer.createInstance(compareSubService);
    }

    /**
     * Returns the very map the builder held, not a copy, so edits through it are seen by every
     * holder of that map.
     */
    public Map<String, Object> getOtherParams() {
        return otherParams;
    }

    /**
     * Entry point for building a config; both constructors are private, so build() is the only way
     * to get an instance.
     */
    public static Builder custom() {
        return new Builder();
    }

    private DataCompareConfig(Long schemeId, String calculateService, String fetchService, String resultService, Map<String, Object> otherParams) {
        this.schemeId = schemeId;
        this.calculateService = calculateService;
        this.fetchService = fetchService;
        this.resultService = resultService;
        this.otherParams = otherParams;
    }

    /**
     * Called from build(). Every field comes from the builder, including the default compare and
     * compare-sub names.
     */
    private DataCompareConfig(Long schemeId, String fetchService, String calculateService, String resultService, String compareService, String compareSubService, Map<String, Object> otherParams) {
        this.schemeId = schemeId;
        this.fetchService = fetchService;
        this.calculateService = calculateService;
        this.resultService = resultService;
        this.compareService = compareService;
        this.compareSubService = compareSubService;
        this.otherParams = otherParams;
    }


    /**
     * Collects settings, and build() passes them into a new config. Each setter returns this for
     * chaining.
     */
    public static class Builder {
        private Long schemeId = null;
        private String fetchService = null;
        private String calculateService = null;
        private String resultService = null;
        /**
         * Defaults apply when setCompareService or setCompareSubService isn't called. Fetch,
         * calculate and result have no default and stay null.
         */
        private String compareService = "kd.taxc.bdtaxr.business.comparisonmodel.service.impl.DataCompareService";
        private String compareSubService = "kd.taxc.bdtaxr.business.comparisonmodel.service.impl.DataCompareSubService";
        private Map<String, Object> otherParams = new HashMap<>(10);

        /**
         * The other-params map is passed by reference, so configs built from the same builder
         * share one map instance.
         */
        public DataCompareConfig build() {
            return new DataCompareConfig(this.schemeId, this.fetchService, this.calculateService, this.resultService,this.compareService,this.compareSubService, this.otherParams);
        }

        public Builder setSchemeId(Long schemeId) {
            this.schemeId = schemeId;
            return this;
        }

        public Builder setCalculateService(String calculateService) {
            this.calculateService = calculateService;
            return this;
        }

        public Builder setFetchService(String fetchService) {
            this.fetchService = fetchService;
            return this;
        }

        public Builder setResultService(String resultService) {
            this.resultService = resultService;
            return this;
        }

        public Builder setCompareService(String compareService) {
            this.compareService = compareService;
            return this;
        }

        public Builder setCompareSubService(String compareSubService) {
            this.compareSubService = compareSubService;
            return this;
        }

        /**
         * Stores the given map itself, not a copy. Passing null makes the built config's
         * getOtherParams return null.
         */
        public Builder setOtherParams(Map<String, Object> otherParams) {
            this.otherParams = otherParams;
            return this;
        }
    }
}
