/*
 * Stores, fetches and deletes pre-scripted file records through PreScriptedFileDao, and turns file
 * data into bytes. It reads a temp-file-cache download URL into an array and decrypts or encrypts
 * bytes through FileEncryptorUtil, which is looked up by reflection on each call. The byte-array
 * methods read their streams to the end into a ByteArrayOutputStream and pass each stream they
 * open to close, which logs errors rather than throwing them. Decrypt and encrypt failures become
 * a KDBizException with a localized message naming the file, while loadFileContent logs the
 * failure and returns null.
 */
package kd.taxc.bdtaxr.business.prescripted;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.tempfile.TempFileCacheDownloadable;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class PreScriptedFileBusiness {

	private static Log logger = LogFactory.getLog(PreScriptedFileBusiness.class);

	/**
	 * Works as an upsert. It reuses the row for the (prescriptedid, prescriptedentryid) pair if
	 * one exists, otherwise it creates a bdtaxr_prescriptedfile object with both keys set. In both
	 * cases content_tag is replaced and the object is saved, and an existing row keeps its keys.
	 */
	public static void savePreScriptedFile(Long prescriptedid, Long prescriptedentryid, String content) {
		DynamicObject obj = PreScriptedFileDao.queryPreScriptedFile(prescriptedid, prescriptedentryid);
		if (null == obj) {
			obj = BusinessDataServiceHelper.newDynamicObject("bdtaxr_prescriptedfile");
			obj.set("prescripted", prescriptedid);
			obj.set("prescriptedentry", prescriptedentryid);
		}
		obj.set("content_tag", content);
		SaveServiceHelper.save(new DynamicObject[]{obj});
	}

	public static DynamicObject queryPreScriptedFileContent(Long prescriptedid, Long prescriptedentryid) {
		return PreScriptedFileDao.queryPreScriptedFileContent(prescriptedid, prescriptedentryid);
	}

	public static void deletePreScriptedFile(Long prescriptedid) {
		PreScriptedFileDao.deletePreScriptedFile(prescriptedid);
	}

	public static void deleteNotRelatePreScriptedFile(Long prescriptedid, List<Long> prescriptedentryids) {
		PreScriptedFileDao.deleteNotRelatePreScriptedFile(prescriptedid, prescriptedentryids);
	}

	/**
	 * Expects a URL whose query carries configKey and id, which together form the cache key. For
	 * example, "...?configKey=abc&id=42" gives the map {configKey=abc, id=42}. Any failure,
	 * including a URL with no query string, is logged and null is returned, so callers must check
	 * for null.
	 */
	public static byte[] loadFileContent(String fileUrl) {
		TempFileCacheDownloadable downLoad = (TempFileCacheDownloadable) CacheFactory.getCommonCacheFactory().getTempFileCache();
		int temp = 0;
		InputStream inStream = null;
		ByteArrayOutputStream outputStream = null;
		try {
			String[] queryParams = new URL(fileUrl).getQuery().split("&");
			Map<String, String> downloadFileParams = new HashMap<>();
			for (String queryParam : queryParams) {
				// A pair without '=' is skipped, and for "a=b=c" only "b" is kept as the value.
				String[] p = queryParam.split("=");
				if (p.length >= 2) {
					downloadFileParams.put(p[0], p[1]);
				}
			}
			TempFileCacheDownloadable.Content content = downLoad.get(downloadFileParams.get("configKey"), downloadFileParams.get("id"));
			inStream = content.getInputStream();
			outputStream = new ByteArrayOutputStream();
			// Copies the cached content one byte at a time until read returns -1 at end of stream.
			while ((temp = inStream.read()) != -1) {
				outputStream.write(temp);
			}
			return outputStream.toByteArray();
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			return null;
		} finally {
			close(inStream);
			close(outputStream);
		}
	}

	/**
	 * Wraps the bytes in a stream, decrypts them through the stream overload and drains the result
	 * into a new array. A KDBizException from the overload is caught here and replaced with the
	 * same message.
	 */
	public static byte[] decryptDecryptFile(byte[] bytes, String fileName) {
		ByteArrayInputStream inputStream = null;
		InputStream decodeInputStream = null;
		ByteArrayOutputStream outputStream = null;
		try {
			inputStream = new ByteArrayInputStream(bytes);
			decodeInputStream = decryptDecryptFile(inputStream, fileName);
			int temp = 0;
			outputStream = new ByteArrayOutputStream();
			while ((temp = decodeInputStream.read()) != -1) {
				outputStream.write(temp);
			}
			return outputStream.toByteArray();
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			String msg = String.format(ResManager.loadKDString("%s：文件解析失败。", "SqlScriptedExecuteServiceImpl_1", "taxc-bdtaxr-base"), fileName);
			throw new KDBizException(msg);
		} finally {
			PreScriptedFileBusiness.close(inputStream);
			PreScriptedFileBusiness.close(decodeInputStream);
			PreScriptedFileBusiness.close(outputStream);
		}
	}

	/**
	 * Calls the static FileEncryptorUtil.decryptDecryptFile(InputStream) by reflection. The caller
	 * owns the returned stream and must close it. A missing class or method, or an error inside
	 * the call, becomes a KDBizException.
	 */
	public static InputStream decryptDecryptFile(InputStream inputStream, String fileName) {
		InputStream stream = null;
		try {
			Class<?> utilClass = Class.forName("kd.taxc.bdtaxr.common.util.FileEncryptorUtil");
			Method method = utilClass.getMethod("decryptDecryptFile", InputStream.class);
			stream = (InputStream) method.invoke(null, inputStream);
			return stream;
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			String msg = String.format(ResManager.loadKDString("%s：文件解析失败。", "SqlScriptedExecuteServiceImpl_1", "taxc-bdtaxr-base"), fileName);
			throw new KDBizException(msg);
		}

	}

	public static byte[] encryptDecryptFile(byte[] fileBytes, String fileName) {
		byte[] bytes = null;
		try {
			Class<?> utilClass = Class.forName("kd.taxc.bdtaxr.common.util.FileEncryptorUtil");
			Method method = utilClass.getMethod("encryptDecryptFile", byte[].class);
			// The array is passed inside an Object[] so that invoke receives it as the single
			// argument.
			bytes = (byte[]) method.invoke(null, new Object[]{fileBytes});
			return bytes;
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			String msg = String.format(ResManager.loadKDString("%s：文件解析失败。", "SqlScriptedExecuteServiceImpl_1", "taxc-bdtaxr-base"), fileName);
			throw new KDBizException(msg);
		}
	}

	/**
	 * Accepts null and only logs an IOException, so a finally block can close several streams in a
	 * row even if one of them fails.
	 */
	public static void close(Closeable inputStream) {
		if (null != inputStream) {
			try {
				inputStream.close();
			} catch (IOException e) {
				logger.error(e.getMessage(), e);
			}
		}
	}
}
