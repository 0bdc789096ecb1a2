// Stand-in for the host's attachment panel: the uploaded files ({name, url}) the user added.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.form.IFormView;

public class AttachmentPanel extends Control {
    private final List<Map<String, Object>> attachments = new ArrayList<>();

    public AttachmentPanel(String key, IFormView view) {
        super(key, view);
    }

    public List<Map<String, Object>> getAttachmentData() {
        return attachments;
    }

    /** The user uploads a file that the host keeps at url. */
    public void upload(String name, String url) {
        Map<String, Object> file = new HashMap<>();
        file.put("name", name);
        file.put("url", url);
        attachments.add(file);
    }
}
