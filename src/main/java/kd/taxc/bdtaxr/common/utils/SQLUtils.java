/*
 * Runs database scripts supplied as text. executeSql flattens a multi-line SQL script into one
 * line with comments removed, via oneCompleteSql, and executes it on the route named by routeKey,
 * doing nothing when the result is empty. executeXml reads an XML document describing one
 * long-text value and writes it into a single row with a parameterized update on the route named
 * in the document. Failures in executeXml are logged and rethrown as KDBizException.
 */
package kd.taxc.bdtaxr.common.utils;

import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.util.ExceptionUtils;
import kd.taxc.bdtaxr.common.utils.string.StringUtil;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * @Description: sql脚本及xml执行工具类
 */
public class SQLUtils {

        private static final Log logger = LogFactory.getLog(SQLUtils.class);

        /**
         *
         * 功能描述：执行sql脚本
         * @param routeKey
         * @param sqlContent
         */
        public static void executeSql (String routeKey, String sqlContent)  {
            String ksqlStrs = oneCompleteSql(sqlContent);
            if (!StringUtils.isEmpty(ksqlStrs)) {
                DB.execute(new DBRoute(routeKey), ksqlStrs);
            }
        }

        /**
         *
         * 功能描述：重新整理sql格式，去除注释并合并为一行
         * @param oriSQL
         * @return String
         */
        private  static String oneCompleteSql(String oriSQL) {
            // Blank input returns an empty string, which executeSql treats as nothing to run.
            if (StringUtil.isBlank(oriSQL)) {
                return "";
            }
            oriSQL =oriSQL.trim();
            if (oriSQL.toLowerCase(Locale.ENGLISH).startsWith("/*specialchar*/select")
                    || oriSQL.toLowerCase(Locale.ENGLISH).startsWith("/*specialchar*//*no_sharding*/select")) {
                oriSQL = oriSQL.split("/\\*specialchar\\*/")[1];
                return oriSQL;
            }
            StringBuilder sb = new StringBuilder();
            boolean isStart = false;
            String []tempSqls = oriSQL.split("\\n");
            for(int j=0;j<tempSqls.length ;j++){
                String tmpResult = tempSqls[j].trim();

                if (tmpResult !=null) {
                    if (tmpResult.indexOf("/*")!=-1 && tmpResult.indexOf("*/")!=-1) {
                        tmpResult =tmpResult.replaceAll("\\/\\*.*?\\*\\/", "");
                    }else if (tmpResult.indexOf("/*")!=-1 && tmpResult.indexOf("*/") ==-1  && tmpResult.indexOf("--")==-1) {

                        // A line that opens a block without closing it and has no -- starts block
                        // mode, and that line itself is dropped.
                        isStart = true;
                    }else if (tmpResult.indexOf("/*")!=-1 && tmpResult.indexOf("--")!=-1) {
                        if (tmpResult.indexOf("--") < tmpResult.indexOf("/*")) {
                            tmpResult =tmpResult.replaceAll("--.*", "");
                        }
                    }
                    if (isStart && tmpResult.indexOf("*/")!=-1) {
                        isStart = false;
                        continue;
                    }
                    // Only a line that begins with -- is cleared here; a -- after SQL text stays,
                    // because the text before it makes the trimmed prefix differ from "--".
                    int i = tmpResult.indexOf("--");
                    if (i >= 0) {
                        String substring = tmpResult.substring(0, i + 2).trim();
                        if(substring.equals("--")) {
                            tmpResult = tmpResult.replaceAll("--.*", "").trim();
                        }
                    }
                }
                if (!isStart && tmpResult!=null && tmpResult.length() > 0) {
                    // Kept lines are joined with single spaces into one statement string.
                    sb.append(tmpResult).append(" ");
                }

            }

            return sb.toString().trim();
        }

        /**
         *
         * 功能描述：执行 xml 文件
         * @param xmlContent
         */
        public static void executeXml (String xmlContent) {
            // Blank XML is ignored without error.
            if (StringUtil.isBlank(xmlContent)) {
                return ;
            }
            try {
                xmlContent = StringUtil.trim(xmlContent);

                SAXReader reader = SAXReader.createDefault();
                Reader strReader = new StringReader(xmlContent);
                Document document = reader.read(strReader);
                Element rootElement = document.getRootElement();
                Element longtextdata = rootElement.element("longtextdata");
                // Each lookup tolerates a missing parent, so an absent longtextdata, pkcols or
                // pkcol means nothing is written.
                Element pkcols = longtextdata == null ? null : longtextdata.element("pkcols");
                Element pkcol = pkcols == null ? null : pkcols.element("pkcol");
                if(longtextdata!=null && pkcol!=null &&
                    StringUtil.isNoneBlank(longtextdata.elementText("data"))){
                    String dbkey = longtextdata.attributeValue("dbkey");
                    String tablename = longtextdata.attributeValue("tablename");
                    String colname = longtextdata.attributeValue("colname");
                    String name = pkcol.attributeValue("name");
                    String type = pkcol.attributeValue("type");
                    // Only a key column named FID whose type attribute is "11" is accepted;
                    // anything else is logged and rejected.
                    if(!"11".equals(type) || !"FID".equals(name)) {
                        logger.error("SQLUtils.executeXml:XML File TYPE ERROR");
                        throw new KDBizException("XML File TYPE ERROR ");
                    }
                    String idvalue = pkcol.attributeValue("value");
                    String textContent = longtextdata.elementText("data");
                    // Table, column and key names come from the XML attributes and go into the
                    // statement text, while the data text and the id, parsed as a long, are bound
                    // as parameters.
                    String sqlStr = "update "+tablename + " set "+colname+" = ? where "+name+" = ? ";
                    List<Object[]> updateParams = new ArrayList<>(16);
                    Object[] object = {textContent,Long.parseLong(idvalue)};
                    updateParams.add(object);

                    DB.executeBatch(DBRoute.of(dbkey), sqlStr,updateParams);

                }
            }catch (Exception e) {
                // Any failure, including the type check's own KDBizException and a non-numeric id,
                // is logged with its stack trace and rethrown as a new KDBizException carrying the
                // message.
                logger.error("SQLUtils.executeXml:{}", ExceptionUtils.getExceptionStackTraceMessage(e));
                throw new KDBizException("SQLUtils.executeXml:" + e.getMessage());
            }
        }


}
