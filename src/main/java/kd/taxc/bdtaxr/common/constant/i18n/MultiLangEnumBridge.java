/*
 * Keeps an enum's default text together with its resource key and project.
 */
package kd.taxc.bdtaxr.common.constant.i18n;

import kd.bos.dataentity.resource.ResManager;

/**
 * 枚举多语言桥接：保存默认文本与资源标识，取值时按当前语言加载。
 */
public class MultiLangEnumBridge {

	private String text;
	private String resKey;
	private String resProject;

	public MultiLangEnumBridge(String text, String resKey, String resProject) {
		this.text = text;
		this.resKey = resKey;
		this.resProject = resProject;
	}

	/**
	 * The lookup runs on every call, so it follows the language in effect at call time. The
	 * default text is passed in alongside the key.
	 */
	public String loadKDString() {
		return ResManager.loadKDString(text, resKey, resProject);
	}
}
