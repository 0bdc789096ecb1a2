/*
 * Runs a stored .sql or .zip deployment file. It checks the name suffix and loads the stored
 * base64 content for the prescripted id and entry. It then decodes the content, decrypts it unless
 * the prescripted id is whitelisted, and executes it. A .sql file is split into statements, each
 * run against the database route of the business object. A .zip runs each .sql entry as it is read
 * and keeps .xml entries to run after all entries. Any exception raised during decoding or running
 * is replaced by a KDBizException carrying the parse-failed message for the file.
 */
package kd.taxc.bdtaxr.business.prescripted.service.impl;

import com.thoughtworks.xstream.core.util.Base64Encoder;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.taxc.bdtaxr.business.prescripted.PreScriptedFileBusiness;
import kd.taxc.bdtaxr.business.prescripted.service.ScriptedExecuteService;
import kd.taxc.bdtaxr.common.constant.bd.PreScriptedFileConstant;
import kd.taxc.bdtaxr.common.dto.ScriptedExecuteParamsDto;
import kd.taxc.bdtaxr.common.dto.ScriptedExecuteResultDto;
import kd.taxc.bdtaxr.common.utils.SQLUtils;

public class SqlScriptedExecuteServiceImpl implements ScriptedExecuteService {

	private static final Log logger = LogFactory.getLog(SqlScriptedExecuteServiceImpl.class);

	@Override
	public ScriptedExecuteResultDto scriptedExecute(ScriptedExecuteParamsDto params) {
		logger.info("部署文件：{}，开始执行。", params.getFilename());
		long start = System.currentTimeMillis();
		// Checked before anything is loaded, so "a.txt" fails at once with the format-error
		// message.
		if (!params.getFilename().endsWith(".zip") && !params.getFilename().endsWith(".sql")) {
			throw new KDBizException(String.format(ResManager.loadKDString("%s：文件格式错误。", "SqlScriptedExecuteServiceImpl_2", "taxc-bdtaxr-base"), params.getFilename()));
		}
		// A missing row and an empty content_tag both give the same not-found message.
		DynamicObject obj = PreScriptedFileBusiness.queryPreScriptedFileContent(params.getPrescriptedid(), params.getPrescriptedentryid());
		if (null == obj) {
			throw new KDBizException(String.format(ResManager.loadKDString("%s：文件不存在。", "SqlScriptedExecuteServiceImpl_0", "taxc-bdtaxr-base"), params.getFilename()));
		}
		String fileContent = obj.getString("content_tag");
		if (StringUtils.isEmpty(fileContent)) {
			throw new KDBizException(String.format(ResManager.loadKDString("%s：文件不存在。", "SqlScriptedExecuteServiceImpl_0", "taxc-bdtaxr-base"), params.getFilename()));
		}
		InputStream inputStream = null;
		InputStream defaultInputStream = null;
		InputStream decodeInputStream = null;
		try {
			Base64Encoder encoder = new Base64Encoder();
			// content_tag holds base64 text, which is decoded here into the raw, possibly
			// encrypted, file bytes.
			byte[] bytes = encoder.decode(fileContent);
			defaultInputStream = new ByteArrayInputStream(bytes);
			// Ids in the whitelist use the decoded bytes as they are, and every other id goes
			// through decryption.
			if (PreScriptedFileConstant.whitelist.contains(params.getPrescriptedid())) {
				inputStream = defaultInputStream;
			} else {
				decodeInputStream = PreScriptedFileBusiness.decryptDecryptFile(defaultInputStream, params.getFilename());
				inputStream = decodeInputStream;
			}

			if (params.getFilename().endsWith(".zip")) {
				executeZip(params, inputStream);
			} else if (params.getFilename().endsWith(".sql")) {
				executeSql(params, inputStream);
			} else {
				// Unreachable after the suffix check above. Even if it ran, the catch below would
				// replace its message with the parse-failed one.
				throw new KDBizException(String.format(ResManager.loadKDString("%s：文件格式错误。", "SqlScriptedExecuteServiceImpl_2", "taxc-bdtaxr-base"), params.getFilename()));
			}

		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			String msg = String.format(ResManager.loadKDString("%s：文件解析失败。", "SqlScriptedExecuteServiceImpl_1", "taxc-bdtaxr-base"), params.getFilename());
			throw new KDBizException(msg);
		} finally {
			// inputStream is the same object as one of the other two streams, so that stream is
			// closed twice. The unused stream is null, which close ignores.
			PreScriptedFileBusiness.close(inputStream);
			PreScriptedFileBusiness.close(defaultInputStream);
			PreScriptedFileBusiness.close(decodeInputStream);
		}
		// Built only when the run succeeded, because every failure has already thrown.
		ScriptedExecuteResultDto resultDto = new ScriptedExecuteResultDto();
		resultDto.setPrescriptedid(params.getPrescriptedid());
		resultDto.setPrescriptedentryid(params.getPrescriptedentryid());
		resultDto.setFilename(params.getFilename());
		resultDto.setScriptedplugin(params.getScriptedplugin());
		resultDto.setExecuteTime(System.currentTimeMillis() - start);
		logger.info("部署文件：{}，耗时 {}", params.getFilename(), System.currentTimeMillis() - start);
		return resultDto;
	}

	/**
	 * Entries run in archive order. The XML collected along the way runs only after every entry is
	 * read, so SQL entries always run before XML whatever their order in the archive. An entry
	 * that is neither .sql nor .xml stops the run, but statements from earlier entries have
	 * already been executed.
	 */
	private void executeZip(ScriptedExecuteParamsDto params, InputStream inputStream) {
		// Closing the ZipInputStream also closes the decoded or decrypted stream it wraps.
		try (ZipInputStream zipInputStream = new ZipInputStream(inputStream);) {
			ZipEntry entry;
			List<String> xmldata = new ArrayList<>(16);
			while ((entry = zipInputStream.getNextEntry()) != null) {
				if (entry.getName().endsWith(".sql")) {
					// The zip stream returns end of stream at the end of the current entry, so
					// executeSql reads only this entry. Its reader is never closed, which keeps
					// the zip stream open for the next entry.
					executeSql(params, zipInputStream);
				} else if (entry.getName().endsWith(".xml")) {
					String xml = parseXml(params, zipInputStream);
					xmldata.add(xml);
				} else {
					throw new KDBizException(String.format(ResManager.loadKDString("%s：文件格式错误。", "SqlScriptedExecuteServiceImpl_2", "taxc-bdtaxr-base"), entry.getName()));
				}
				zipInputStream.closeEntry();
			}
			for (String xml : xmldata) {
				SQLUtils.executeXml(xml);
			}
		} catch (IOException e) {
			logger.error(e.getMessage(), e);
			String msg = String.format(ResManager.loadKDString("%s：文件解析失败。", "SqlScriptedExecuteServiceImpl_1", "taxc-bdtaxr-base"), params.getFilename());
			throw new KDBizException(msg);
		}
	}


	/**
	 * Reads with the platform default charset. The route key comes from the entity metadata of the
	 * bizobjNumber in params.
	 */
	private void executeSql(ScriptedExecuteParamsDto params, InputStream inputStream) {
		BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
		try {
			MainEntityType entityType = EntityMetadataCache.getDataEntityType(params.getBizobjNumber());
			String dbRouteKey = entityType.getDBRouteKey();
			String line;
			StringBuilder sqlLine = new StringBuilder();
			// For example, the lines "insert into t", "values (1);" run once as "insert into
			// t\nvalues (1);\n". A line such as "-- x;" stays in the buffer but does not end the
			// statement.
			while ((line = br.readLine()) != null) {
				sqlLine.append(line).append("\n");
				// A statement ends at a line ending in ';' that is not a '--' comment line. Lines
				// are joined by line breaks, which SQLUtils reads to drop comments. Trailing text
				// with no ';' at end of file is never executed.
				if (!line.trim().startsWith("--") && line.trim().endsWith(";")) {
					SQLUtils.executeSql(dbRouteKey, sqlLine.toString());
					sqlLine = new StringBuilder();
				}
			}
		} catch (IOException e) {
			logger.error(e.getMessage(), e);
			String msg = String.format(ResManager.loadKDString("%s：文件解析失败。", "SqlScriptedExecuteServiceImpl_1", "taxc-bdtaxr-base"), params.getFilename());
			throw new KDBizException(msg);
		}
	}

	/**
	 * Reads to end of stream, which inside a zip means the end of the current entry, using the
	 * platform default charset.
	 */
	private String parseXml(ScriptedExecuteParamsDto params, InputStream inputStream) {
		// Line breaks are kept when the lines are joined.
		BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
		try {
			String line;
			StringBuilder xmlContent = new StringBuilder();
			while ((line = br.readLine()) != null) {
				xmlContent.append(line).append("\n");
			}
			return xmlContent.toString();
		} catch (IOException e) {
			logger.error(e.getMessage(), e);
			String msg = String.format(ResManager.loadKDString("%s：文件解析失败。", "SqlScriptedExecuteServiceImpl_1", "taxc-bdtaxr-base"), params.getFilename());
			throw new KDBizException(msg);
		}
	}
}
