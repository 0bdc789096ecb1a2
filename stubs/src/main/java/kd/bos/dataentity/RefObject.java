// Stand-in for the host's out-parameter holder.
package kd.bos.dataentity;

public class RefObject<T> {
    public T argvalue;

    public RefObject(T value) {
        this.argvalue = value;
    }
}
