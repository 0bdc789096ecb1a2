// Stand-in for the host's form operation that runs no server work (a toolbar or entry button).
package kd.bos.entity.operate;

public class Donothing {
    private final String operateKey;

    public Donothing(String operateKey) {
        this.operateKey = operateKey;
    }

    public String getOperateKey() {
        return operateKey;
    }
}
