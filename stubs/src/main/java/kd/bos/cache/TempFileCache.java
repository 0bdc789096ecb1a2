// Stand-in for the host's temporary-file cache: keeps bytes under a download URL.
package kd.bos.cache;

public interface TempFileCache {
    String saveAsUrl(String name, byte[] bytes, int timeout);
}
