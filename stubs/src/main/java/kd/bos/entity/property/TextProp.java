// Stand-in for the host's TextProp field property.
package kd.bos.entity.property;

public class TextProp extends FieldProp {
    private int maxLenth = 255;

    public int getMaxLenth() {
        return maxLenth;
    }

    public void setMaxLenth(int maxLenth) {
        this.maxLenth = maxLenth;
    }
}
