/*
 * Maps event numbers to their handlers; each constant holds one handler instance, created with the
 * enum and shared across calls.
 */
package kd.taxc.bdtaxr.business.event.tsate.handler;

public enum TsateEventHandleEnum {
	
	QCXZ("qcxz_preinit",new QcxzPreinitHanler());
	
	private String number;

	private ITsateEventHandle handle;
	
	private TsateEventHandleEnum(String number, ITsateEventHandle handle) {
		this.number = number;
		this.handle = handle;
	}
	
	public String getNumber() {
		return number;
	}

	public ITsateEventHandle getHandle() {
		return handle;
	}

	/**
	 * Searches by exact number and returns null when nothing matches, including for a null number.
	 */
	public static TsateEventHandleEnum valueOfNumber(String number) {
		for(TsateEventHandleEnum e : values()) {
			if(e.getNumber().equals(number)) {
				return e;
			}
		}
		return null;
	}
}
