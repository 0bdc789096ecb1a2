/*
 * Sends calls to remote business services through DispatchServiceHelper.invokeBizService and turns
 * their raw replies into TaxResult objects. Most invoke methods fix the cloud and app pair, cast
 * the reply to a map with code, message, success and data keys, and pass it to a converter.
 * createTaxResult rebuilds list data as objects of a given class through a JSON round trip. The
 * trasformData family treats data as record ids and loads DynamicObject rows or a DataSet for an
 * entity, and buildTaxResult wraps a raw reply as a success. getResultData then unwraps a
 * successful result for callers; the class keeps no state beyond its logger.
 */
package kd.taxc.bdtaxr.common.utils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.taxc.bdtaxr.business.TaxcDataDataSetBusiness;
import kd.taxc.bdtaxr.business.TaxcDataLoadBusiness;
import kd.taxc.bdtaxr.business.TaxcDataQueryBusiness;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.errorcode.TaxcErrorCode;

public class ServiceInvokeUtils {
	/**
	 * Used only by getResultData, to record the code and message of a failed call.
	 */
	private static Log logger = LogFactory.getLog(ServiceInvokeUtils.class);
	
	/**
	 * 调用bamp
	 * @param cls
	 * @param serviceName
	 * @param methodName
	 * @param params
	 * @return
	 */
	public static <T> TaxResult<T> invokeBampService(Class<?> cls, String serviceName, String methodName, Object... params) {
    	// The reply is cast to a map without a check, so a reply of another type throws
    	// ClassCastException here, while a null reply passes and gives an empty TaxResult.
    	Map<String, Object> result = (Map<String, Object>) DispatchServiceHelper.invokeBizService("bamp", "bastax", serviceName, methodName, params);
        return createTaxResult(cls,result);
    }
	
	/**
	 * 调用bamp服务，并返回对象类型的结果
	 * @param entityName
	 * @param serviceName
	 * @param methodName
	 * @param params
	 * @return
	 */
	public static <T> TaxResult<T> invokeBampServiceWithObj(String entityName, String serviceName, String methodName, Object... params){
		Map<String, Object> result = (Map<String, Object>) DispatchServiceHelper.invokeBizService("bamp", "bastax", serviceName, methodName, params);
		// The two-argument trasformData loads whole entity records for the returned ids, with no
		// field list.
		return trasformData(result, entityName);
	}
	
	/**
	 * 调用taxc服务
	 * @param appid
	 * @param serviceName
	 * @param methodName
	 * @param params
	 * @return
	 */
	public static Object invokeService(String appid, String serviceName, String methodName, Object... params) {
		// The reply is returned raw, with no TaxResult wrapping; the cloud is fixed to taxc and
		// the caller picks the app.
		Object invokeBizService = DispatchServiceHelper.invokeBizService("taxc", appid, serviceName, methodName, params);
    	return invokeBizService;
    }

	/**
	 * 调用tctb服务
	 * 
	 * @param serviceName
	 * @param methodName
	 * @param params
	 * @return
	 */
	public static <T> TaxResult<T> invokeTaxcTctbService(Class<?> cls, String serviceName, String methodName,
			Object... params) {
		Map<String, Object> result = (Map<String, Object>) DispatchServiceHelper
				.invokeBizService("taxc", "tctb", serviceName, methodName, params);
		return createTaxResult(cls, result);
	}
    
    /**
	 * 调用tctb服务，并返回对象类型的结果
	 * @param entityName
	 * @param selectFields
	 * @param serviceName
	 * @param methodName
	 * @param params
	 * @return
	 */
	public static <T> TaxResult<T> invokeTaxcTctbServiceWithObj(String entityName, String selectFields, String serviceName, String methodName, Object... params){
		// Kept as Object because this call may answer either with a result map or with a bare list
		// of ids.
		Object obj = DispatchServiceHelper.invokeBizService("taxc", "tctb", serviceName, methodName, params);
		if(obj instanceof Map) {
			Map<String,Object> result = (Map<String, Object>) obj;
			return trasformData(result, entityName, selectFields);
		}else if(obj instanceof List) {
			// A bare list is read as record ids; the TaxResult built from it carries data only,
			// with code, message and success left unset.
			List<Long> result = (List<Long> )obj ;
			return trasformData(result, entityName, selectFields);
		}else  if(obj == null) {
			// A null reply gives a TaxResult with no fields set rather than an error.
			return new TaxResult<T>();
		}else {
			// Any other reply type, such as a single id, is rejected.
			throw new KDBizException("trasformData erro:return type is not support");
		}
		
	}
	
	public static <T> TaxResult<T> invokeTaxcTctbServiceWithData(Class<?> cls, String serviceName, String methodName, Object... params) {
		// The reply map itself becomes the data, and buildTaxResult marks it a success whatever
		// its own success flag says; cls is not used.
		Map<String, Object> result = (Map<String, Object>) DispatchServiceHelper
				.invokeBizService("taxc", "tctb", serviceName, methodName, params);
		return buildTaxResult(cls,result);
	}

    /**
     * 调用税务应用tpo服务
     * @param serviceName
     * @param methodName
     * @param params
     * @return
     */
    public static <T> TaxResult<T> invokeTaxcTpoService(Class<?> cls, String serviceName, String methodName, Object... params) {
    	// A tpo reply whose data is a list is rebuilt as a list of cls objects; other data is
    	// passed through as is.
    	Map<String, Object> result = (Map<String, Object>) DispatchServiceHelper.invokeBizService("taxc", "tpo", serviceName, methodName, params);
    	return createTaxResult(cls,result);
    }
    
    /**
	 * 调用tpo返回实体对象
	 * @param entityName
	 * @param serviceName
	 * @param methodName
	 * @param params
	 * @return
	 */
	public static <T> TaxResult<T> invokeTaxcTpoServiceWithObj(String entityName, String serviceName, String methodName, Object... params){
		// Loads whole records of entityName for the returned ids, with no field list.
		Map<String, Object> result = (Map<String, Object>) DispatchServiceHelper.invokeBizService("taxc", "tpo", serviceName, methodName, params);
		return trasformData(result, entityName);
	}

    /**
     * 调用tpo税务计算服务
     * @param serviceName
     * @param methodName
     * @param params
     * @return
     */
    public static <T> TaxResult<T> invokeTaxcTpoCalculateService(Class<?> cls, String serviceName, String methodName, Object... params) {
    	// Same call and conversion as invokeTaxcTpoService.
    	Map<String, Object> result = (Map<String, Object>) DispatchServiceHelper.invokeBizService("taxc", "tpo", serviceName, methodName, params);
		return createTaxResult(cls,result);
    }

	/**
	 * 调用申报服务
	 * 
	 * @param serviceName
	 * @param methodName
	 * @param params
	 * @return
	 */
	public static <T> TaxResult<T> invokeTaxcTcretService(String serviceName, String methodName, Object... params) {
		// The reply is cast straight to TaxResult with no conversion, so the tcret service must
		// itself return a TaxResult or this throws ClassCastException.
		return (TaxResult<T>) DispatchServiceHelper.invokeBizService("taxc", "tcret", serviceName, methodName, params);
	}

	
	/**
	 * 调用TCRET申报服务，并返回对象类型的结果
	 * @param cls 需要转化的对象
	 * @param serviceName
	 * @param methodName
	 * @param params
	 * @return
	 */
	public static <T> TaxResult<T> invokeTaxcTcretService(Class<?> cls, String serviceName, String methodName, Object... params){
		Map<String, Object> result = (Map<String, Object>) DispatchServiceHelper.invokeBizService("taxc", "tcret", serviceName, methodName, params);
		return createTaxResult(cls,result);
	}

	public static <T> TaxResult<T> invokeTaxcTccitServiceWithObj(String entityName, String selectFields, String serviceName, String methodName, Object... params) {
		// Same as the tpo and tdm variants, but against the tccit app; selectFields limits the
		// fields loaded.
		Map<String, Object> result = (Map<String, Object>) DispatchServiceHelper.invokeBizService("taxc", "tccit", serviceName, methodName, params);
		return trasformData(result, entityName, selectFields);
	}
	
	/**
	 * 调用计算通用服务，并返回对象类型的结果
	 * @param cls 需要转化的对象
	 * @param cloud
	 * @param appId
	 * @param serviceName
	 * @param methodName
	 * @param params
	 * @return
	 */
	public static <T> TaxResult<T> invokeTtcCalculateService(Class<?> cls, String cloud, String appId, String serviceName, String methodName, Object... params){
		// Both the cloud and the app come from the caller, so this serves any service that answers
		// with the code, message, success and data map.
		Map<String, Object> result = (Map<String, Object>) DispatchServiceHelper.invokeBizService(cloud, appId, serviceName, methodName, params);
		return createTaxResult(cls,result);
	}
	
	/**
	 * 调用Ttc服务
	 * @param cls
	 * @param serviceName
	 * @param methodName
	 * @param params
	 * @return
	 */
	public static <T> TaxResult<T> invokeTtcService(Class<?> cls, String serviceName, String methodName, Object... params){
		Map<String, Object> result = (Map<String, Object>) DispatchServiceHelper.invokeBizService("taxc", "ttc", serviceName, methodName, params);
		return createTaxResult(cls,result);
	}
    

	public static <T> TaxResult<T> invokeTaxcTpoServiceWithObj(String entityName, String selectFields, String serviceName, String methodName, Object... params) {
		// Overload of the tpo WithObj call that passes selectFields to the record load.
		Map<String, Object> result = (Map<String, Object>) DispatchServiceHelper.invokeBizService("taxc", "tpo", serviceName, methodName, params);
		return trasformData(result, entityName, selectFields);
	}
    
    public static <T> TaxResult<T> invokeTaxcTpoServiceWithObjQuery(String entityName, String selectFields, String serviceName, String methodName, String orderBy, Object... params) {
        // orderBy is not sent to the service; it only orders the records loaded from the returned
        // ids.
        Map<String, Object> result = (Map<String, Object>) DispatchServiceHelper.invokeBizService("taxc", "tpo", serviceName, methodName, params);
        return trasformDataQuery(result, entityName, selectFields, orderBy);
    }
    
    public static <T> TaxResult<T> invokeTaxcTctsaServiceWithObjQuery(String entityName, String selectFields, String serviceName, String methodName, String orderBy, Object... params) {
        Map<String, Object> result = (Map<String, Object>) DispatchServiceHelper.invokeBizService("taxc", "tctsa", serviceName, methodName, params);
        return trasformDataQuery(result, entityName, selectFields, orderBy);
    }

    public static <T> TaxResult<T> invokeTaxcTctsaServiceWithObjDataset(String entityName, String selectFields, String serviceName, String methodName, Object... params) {
        // The returned ids are loaded as a DataSet rather than a list of DynamicObject.
        Map<String, Object> result = (Map<String, Object>) DispatchServiceHelper.invokeBizService("taxc", "tctsa", serviceName, methodName, params);
        return trasformDataDataset(result, entityName, selectFields);
    }

    public static <T> TaxResult<T> invokeTaxcTctbServiceWithObjDataset(String entityName, String selectFields, String serviceName, String methodName, Object... params) {
        Map<String, Object> result = (Map<String, Object>) DispatchServiceHelper.invokeBizService("taxc", "tctb", serviceName, methodName, params);
        return trasformDataDataset(result, entityName, selectFields);
    }
    
    
    public static <T> TaxResult<T> invokeTaxcTdmServiceWithObj(String entityName, String selectFields, String serviceName, String methodName, Object... params) {
		Map<String, Object> result = (Map<String, Object>) DispatchServiceHelper.invokeBizService("taxc", "tdm", serviceName, methodName, params);
		return trasformData(result, entityName, selectFields);
	}
    
    /**
	 * 调用TDM服务，并返回对象类型的结果
	 * @param cls 需要转化的对象
	 * @param serviceName
	 * @param methodName
	 * @param params
	 * @return
	 */
	public static <T> TaxResult<T> invokeTaxcTdmService(Class<?> cls, String serviceName, String methodName, Object... params){
		Map<String, Object> result = (Map<String, Object>) DispatchServiceHelper.invokeBizService("taxc", "tdm", serviceName, methodName, params);
		return createTaxResult(cls,result);
	}
    
    
    
    /**
	 * 调用totf服务，并返回对象类型的结果
	 * @param cls 需要转化的对象
	 * @param serviceName
	 * @param methodName
	 * @param params
	 * @return
	 */
	public static <T> TaxResult<T> invokeTaxcTotfService(Class<?> cls, String serviceName, String methodName, Object... params){
		Map<String, Object> result = (Map<String, Object>) DispatchServiceHelper.invokeBizService("taxc", "totf", serviceName, methodName, params);
		return createTaxResult(cls,result);	
	}
	
	
	
	 /**
		 * 调用TCTRC服务，并返回对象类型的结果
		 * @param cls 需要转化的对象
		 * @param serviceName
		 * @param methodName
		 * @param params
		 * @return
		 */
		public static <T> TaxResult<T> invokeTaxTctrcService(Class<?> cls, String serviceName, String methodName, Object... params){
			Map<String, Object> result = (Map<String, Object>) DispatchServiceHelper.invokeBizService("taxc", "tctrc", serviceName, methodName, params);
			return createTaxResult(cls,result);	
		}
		
		 /**
		 * 调用tiit服务，并返回对象类型的结果
		 * @param cls 需要转化的对象
		 * @param serviceName
		 * @param methodName
		 * @param params
		 * @return
		 */
		public static <T> TaxResult<T> invokeTaxTiitService(Class<?> cls, String serviceName, String methodName, Object... params){
			Map<String, Object> result = (Map<String, Object>) DispatchServiceHelper.invokeBizService("taxc", "tiit", serviceName, methodName, params);
			return createTaxResult(cls,result);	
		}
    
    
    	/**
		 * 调用tcct服务，并返回对象类型的结果
		 * @param cls 需要转化的对象
		 * @param serviceName
		 * @param methodName
		 * @param params
		 * @return
		 */
		public static <T> TaxResult<T> invokeTaxTcctService(Class<?> cls, String serviceName, String methodName, Object... params){
			Map<String, Object> result = (Map<String, Object>) DispatchServiceHelper.invokeBizService("taxc", "tcct", serviceName, methodName, params);
			return createTaxResult(cls,result);	
		}
    	
    	public static <T> TaxResult<T> invokeTaxcGtcpService(Class<?> cls, String serviceName, String methodName,
                Object... params) {
        // Reply handled like the other createTaxResult callers, against the gtcp app.
        Map<String, Object> result = (Map<String, Object>) DispatchServiceHelper.invokeBizService("taxc", "gtcp",
                serviceName, methodName, params);
        return createTaxResult(cls, result);
		}

		/**
		 * 调用tcvat服务，并返回对象类型的结果
		 * @param cls 需要转化的对象
		 * @param serviceName
		 * @param methodName
		 * @param params
		 * @return
		 */
		public static <T> TaxResult<T> invokeTaxTcvatService(Class<?> cls, String serviceName, String methodName, Object... params){
			Map<String, Object> result = (Map<String, Object>) DispatchServiceHelper.invokeBizService("taxc", "tcvat", serviceName, methodName, params);
			return createTaxResult(cls,result);	
		}

    private static <T> TaxResult<T> trasformDataQuery(Map<String, Object> data, String entityName, String selectFields,
            String orderBy) {
        // Unlike trasformData, an empty id list is still passed to the query load, and orderBy is
        // used only for list data.
        TaxResult<T> result = new TaxResult<>();
        if (data != null) {
            // String.valueOf turns a missing code into the text "null", not a null reference; the
            // same holds for message.
            result.setCode(String.valueOf(data.get("code")));
            result.setMessage(String.valueOf(data.get("message")));
            // success is cast to Boolean, so a missing key gives null and a non-boolean value
            // throws ClassCastException.
            result.setSuccess((Boolean) data.get("success"));
            if (data.get("data") instanceof List) {
                List<DynamicObject> objs = TaxcDataQueryBusiness.load((List<Long>) data.get("data"), entityName,
                        selectFields, orderBy);
                result.setData((T) objs);
            } else {
                // Non-list data is cast to Long, so an Integer id such as 5 throws
                // ClassCastException, while null passes through to loadSingle.
                DynamicObject obj = TaxcDataQueryBusiness.loadSingle((Long) data.get("data"), entityName, selectFields);
                result.setData((T) obj);
            }
        }
        return result;
    }

    private static <T> TaxResult<T> trasformDataDataset(Map<String, Object> data, String entityName, String selectFields) {
        TaxResult<T> result = new TaxResult<>();
        if (data != null) {
            result.setCode(String.valueOf(data.get("code")));
            result.setMessage(String.valueOf(data.get("message")));
            result.setSuccess((Boolean) data.get("success"));
            // data is cast to a list of ids without a type check; a single Long id here throws
            // ClassCastException.
            DataSet objs = TaxcDataDataSetBusiness.load((List<Long>) data.get("data"), entityName, selectFields);
            result.setData((T) objs);
        }
        return result;
    }
    
    /**
	 * 获取对应的实体行记录
	 * @param data  用于获取对应的id集合
	 * @param entityName 对应的实体名称
	 * @return
	 */
	private static <T> TaxResult<T> trasformData(Map<String, Object> data, String entityName){
		// A null data map gives a TaxResult with no fields set.
		TaxResult<T> result = new TaxResult<T>();
		if(data != null){
			result.setCode(String.valueOf(data.get("code")));
			result.setMessage(String.valueOf(data.get("message")));
			result.setSuccess((Boolean)data.get("success"));
			if(data.get("data") instanceof List){
				// Kept as a list of Object, so the ids reach the loader with their element type
				// unchecked.
				List<Object> ids = (List<Object>) data.get("data");
				if(!CollectionUtils.isEmpty(ids)){
					List<DynamicObject> objs = TaxcDataLoadBusiness.load(ids, entityName);
					result.setData((T) objs);
				}else{
					// An empty id list skips loading; the immutable empty list is set, so callers
					// must not add to it.
					result.setData((T) Collections.EMPTY_LIST);
				}
			}else{
				// Any non-list data is taken as one record id.
				DynamicObject obj = TaxcDataLoadBusiness.loadSingle((Long) data.get("data"), entityName);
				result.setData((T) obj);
			}
		}
		return result;
	}
	
	/**
	 * 获取对应的实体行记录
	 * @param data  用于获取对应的id集合
	 * @param entityName 对应的实体名称
	 * @param selectFields
	 * @return
	 */
	private static <T> TaxResult<T> trasformData(Map<String, Object> data, String entityName, String selectFields){
		TaxResult<T> result = new TaxResult<T>();
		if(data != null){
			result.setCode(String.valueOf(data.get("code")));
			result.setMessage(String.valueOf(data.get("message")));
			result.setSuccess((Boolean)data.get("success"));
			if(data.get("data") instanceof List){
				List<Object> ids = (List<Object>) data.get("data");
				if(!CollectionUtils.isEmpty(ids) ){
					// Same flow as the two-argument version, but the ids are recast to a Long list
					// and only selectFields are loaded.
					List<DynamicObject> objs = TaxcDataLoadBusiness.load((List<Long>) data.get("data"), entityName, selectFields);
					result.setData((T) objs);
				}else{
					result.setData((T) Collections.EMPTY_LIST);
				}
			}else{
				DynamicObject obj = TaxcDataLoadBusiness.loadSingle((Long) data.get("data"), entityName, selectFields);
				result.setData((T) obj);
			}
		}
		return result;
	}

	/**
	 * 获取对应的实体行记录
	 * 
	 * @param entityName
	 * @param selectFields
	 * @param ids
	 * @return TaxResult<T>
	 */
	private static <T> TaxResult<T> trasformData(List<Long> ids, String entityName, String selectFields) {
		// Used only for a bare id list from invokeTaxcTctbServiceWithObj; code, message and
		// success stay unset.
		TaxResult<T> result = new TaxResult<T>();
		if (!CollectionUtils.isEmpty(ids)) {
			List<DynamicObject> objs = TaxcDataLoadBusiness.load(ids, entityName, selectFields);
			result.setData((T) objs);
		} else {
			result.setData((T) Collections.EMPTY_LIST);
		}
		return result;
	}
	
	/**
	 * 根据数据构建TaxResult对象
	 * @param cls
	 * @param data
	 * @return
	 */
	public static <T> TaxResult<T> createTaxResult(Class<?> cls, Map<String, Object> data){
		// A null map gives an empty TaxResult.
		TaxResult<T> result = new TaxResult<T>();
		if(data != null){
			result.setCode(String.valueOf(data.get("code")));
			result.setMessage(String.valueOf(data.get("message")));
			result.setSuccess((Boolean)data.get("success"));
			if(data.get("data") instanceof List){
				// List data is serialized to JSON and parsed back as cls objects: a list holding a
				// map with id 1 and cls Foo gives a list with one Foo whose id property is 1,
				// provided Foo has such a property.
				JSONArray jsonArray = JSONObject.parseArray(JSONObject.toJSONString(data.get("data")));
				List<?> list = jsonArray.toJavaList(cls);
				result.setData((T) list);
			}else{
				// Non-list data, including a single map, is stored without conversion, so cls has
				// no effect on it.
				result.setData((T) data.get("data"));
			}
		}
		return result;
	}
	
	 //构建TaxResult
    public static <T> TaxResult<T> buildTaxResult(Class<?> cls, Object data){
        // Any non-null data counts as success and takes code and message from TAXC_SUCCESS_CODE;
        // null data gives an empty TaxResult, and cls is never read.
        TaxResult<T> result = new TaxResult<T>();
        if(data != null){

            result.setCode(TaxcErrorCode.TAXC_SUCCESS_CODE.getCode());
            result.setMessage(TaxcErrorCode.TAXC_SUCCESS_CODE.getMessage());
            result.setSuccess(Boolean.TRUE);
            result.setData((T) data);
        }
        return result;
    }

    //构建TaxResult
    public static <T> TaxResult<T> buildTaxResult(Class<?> cls, Boolean success, String code, String message , Object data){
        // Copies all four values as given, with no checks; cls is not used.
        TaxResult<T> result = new TaxResult<T>();
        result.setCode(code);
        result.setMessage(message);
        result.setSuccess(success);
        result.setData((T) data);
        return result;
    }
	
	/**
	 * 调用人员信息声明服务
	 * @param cls
	 * @param cloud
	 * @param appId
	 * @param serviceName
	 * @param methodName
	 * @param params
	 * @return
	 */
	public static <T> TaxResult<T> invokeTaxcTcvvtTrasStaffDeclareService(Class<?> cls, String cloud, String appId, String serviceName, String methodName, Object... params){
		// Both cloud and app come from the caller; a non-null raw reply is wrapped as a success,
		// and the cls argument is ignored in favour of null.
		Object data = DispatchServiceHelper.invokeBizService(cloud, appId, serviceName, methodName, params);
		return buildTaxResult(null,data);
	}

	/**
	 * 调用tsate服务
	 * @param cls
	 * @param serviceName
	 * @param methodName
	 * @param params
	 * @return
	 */
	public static <T> TaxResult<T> invokeTaxcTsateService(Class<?> cls,String serviceName, String methodName, Object... params){
		// The raw tsate reply is wrapped as a success when non-null, without reading any code or
		// success flag it may hold.
		Object data = DispatchServiceHelper.invokeBizService("taxc", "tsate", serviceName, methodName, params);
		return buildTaxResult(null,data);
	}
	/**
	 * 调用tsate服务
	 * @param serviceName
	 * @param methodName
	 * @param params
	 * @return
	 */
	public static <T> TaxResult<T> invokeTaxcTsateService(String serviceName, String methodName, Object... params){
		// This overload expects a result map; list data is rebuilt with Map as the element class.
		Map<String, Object> data = (Map<String, Object>) DispatchServiceHelper.invokeBizService("taxc", "tsate", serviceName, methodName, params);
		return createTaxResult(Map.class, data);
	}
	
	public static <T>T getResultData(TaxResult result){
	    // The data is cast to the caller's type without a check.
	    if(result.isSuccess()){
            return (T) result.getData();
        }
	    logger.error("接口调用失败：code:{},message:{}", result.getCode(),result.getMessage());
	    // A failure is logged and returns null, so callers cannot tell it apart from a successful
	    // call whose data is null.
	    return null;
    }

}
