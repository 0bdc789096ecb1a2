// Stand-in for the host's answer to a message box.
package kd.bos.form;

public enum MessageBoxResult {
    Yes(1), No(2), Cancel(3), OK(4);

    private final int value;

    MessageBoxResult(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
