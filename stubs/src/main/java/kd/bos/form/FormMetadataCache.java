// Stand-in for the host's form configuration cache: every bill is listed in the standard list form
// bos_list, unless its metadata file names another ("listform").
package kd.bos.form;

import kd.bos.entity.EntityMetadataCache;

public class FormMetadataCache {

    public static FormConfig getListFormConfig(String formId) {
        String listForm = EntityMetadataCache.getMetadata(formId).getString("listform");
        return new FormConfig(listForm == null ? "bos_list" : listForm);
    }
}
