/*
 * Names the database tables of one declaration data set: a main table, a detail table, and
 * optionally a base-data table and a large detail-data table. The main table name decides whether
 * the set counts as the declare model or the draft model.
 */
package kd.taxc.bdtaxr.common.dto;

import java.io.Serializable;

public class DeclareTable implements Serializable {
	private String mainTable;
	private String detalTable;
	private String baseDataTable;
	private String bigDetailDataTable;
	
	public DeclareTable(String mainTable, String detalTable) {
		this.mainTable = mainTable;
		this.detalTable = detalTable;
	}

	public DeclareTable(String mainTable, String detalTable,String baseDataTable) {
		this.mainTable = mainTable;
		this.detalTable = detalTable;
		this.baseDataTable = baseDataTable;
	}

	/**
	 * This is the only constructor that sets bigDetailDataTable; the others leave it null until
	 * the setter is called.
	 */
	public DeclareTable(String mainTable, String detalTable, String baseDataTable, String bigDetailDataTable) {
		this.mainTable = mainTable;
		this.detalTable = detalTable;
		this.baseDataTable = baseDataTable;
		this.bigDetailDataTable = bigDetailDataTable;
	}

	public String getMainTable() {
		return mainTable;
	}

	public void setMainTable(String mainTable) {
		this.mainTable = mainTable;
	}

	public String getDetalTable() {
		return detalTable;
	}

	public void setDetalTable(String detalTable) {
		this.detalTable = detalTable;
	}

	public String getBaseDataTable() {
		return baseDataTable;
	}

	public void setBaseDataTable(String baseDataTable) {
		this.baseDataTable = baseDataTable;
	}
	
	/**
	 * Matches the main table name exactly and case-sensitively. A null name gives false, and at
	 * most one of this method and isDraftModel can be true.
	 */
	public boolean isDeclareModel() {
		if("tpo_declare_main_tsc".equals(mainTable)) {
			return true;
		}else {
			return false;
		}
	}
	
	public boolean isDraftModel() {
		if("tpo_declare_main_tsd".equals(mainTable)) {
			return true;
		}else {
			return false;
		}
	}

	public String getBigDetailDataTable() {
		return bigDetailDataTable;
	}

	public void setBigDetailDataTable(String bigDetailDataTable) {
		this.bigDetailDataTable = bigDetailDataTable;
	}
	
}
