/*
 * Names the keys for managing saved query schemes: operation keys for add, save, delete, reset,
 * set default and cancel default, the scheme entity, the scheme entry and its fields for id, name
 * and default flag, cache keys, and filter keys.
 */
package kd.taxc.bdtaxr.common.constant.bdtaxr;

public class QueryConditionConstant {
    public static final String SAVE_SCHEME_OP_KEY = "savescheme";

    public static final String DELETE_SCHEME_OP_KEY = "deletescheme";

    public static final String ADD_SCHEME_OP_KEY = "addscheme";

    public static final String RESET_SCHEME_OP_KEY = "resetcheme";

    public static final String DEFAULT_SCHEME_OP_KEY = "setdefault";

    public static final String CANCEL_DEFAULT_SCHEME_OP_KEY = "canceldefault";

    public static final String SCHEME_ENTRYKEY = "scheme_entry";

    public static final String BUTTONAP_KEY = "buttonap";

    public static final String QUERY_CONDITION = "querycondition";

    public static final String SCHEME_ENTITY = "bdtaxr_wf_query_scheme";

    /**
     * Some values use mixed case, such as isAddSchemeCacheKey, entryKey, billType and
     * defaultFilter, while the rest are lowercase; the strings are matched exactly, so they must
     * be used as written.
     */
    public static final String IS_ADD_SCHEME_CACHE_KEY = "isAddSchemeCacheKey";

    /**
     * The three _entry keys name fields on the rows of scheme_entry, next to the _SET keys for the
     * same scheme name and default flag.
     */
    public static final String SCHEMEIDFIELD_ENTRY = "schemeid_entry";

	public static final String SCHEMENAMEFIELD_ENTRY = "schemename_entry";

	public static final String SCHEMEISDEFAULTFIELD_ENTRY = "isdefaultscheme_entry";

    public static final String ISDEFAULTFIELD_SET = "isdefault";

    public static final String SCHEMENAMEFIELD_SET = "schemename";

    public static final String FILTER_SPLIT = "filtersplit";

    public static final String INIT_SCHEMESTR_CACHE = "initschemestr";

    public static final String CUST_FILTERS = "custfilters";

    public static final String FILTER_VALUE = "filtervalue";

    public static final String ENTRY_KEY = "entryKey";

    public static final String BILL_TYPE = "billType";

    public static final String KEY_FILTER = "filter";
    
    public static final String BTNOK = "btnok";

    public static final String WF_PAGE_KEY = "wfpagekey";

    public static final String DEFAULT_FILTER = "defaultFilter";
}
