// Stand-in for the host's downloadable temporary-file cache: files kept in memory, found again by the
// configKey and id query parameters of the URL that saveAsUrl returned.
package kd.bos.cache.tempfile;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.cache.TempFileCache;

public interface TempFileCacheDownloadable extends TempFileCache {
    Content get(String configKey, String id);

    class Content {
        private final String name;
        private final byte[] bytes;

        public Content(String name, byte[] bytes) {
            this.name = name;
            this.bytes = bytes;
        }

        public String getFilename() {
            return name;
        }

        public InputStream getInputStream() {
            return new ByteArrayInputStream(bytes);
        }
    }

    class Memory implements TempFileCacheDownloadable {
        private static final String CONFIG_KEY = "tempfile";
        private final Map<String, Content> files = new ConcurrentHashMap<>();

        /**
         * The timeout is ignored here and files stay in memory, whereas the host's temporary-file
         * cache drops a file after its timeout.
         */
        public String saveAsUrl(String name, byte[] bytes, int timeout) {
            String id = UUID.randomUUID().toString();
            files.put(id, new Content(name, bytes));
            return "http://localhost/tempfile/download.do?configKey=" + CONFIG_KEY + "&id=" + id;
        }

        public Content get(String configKey, String id) {
            return CONFIG_KEY.equals(configKey) ? files.get(id) : null;
        }
    }
}
