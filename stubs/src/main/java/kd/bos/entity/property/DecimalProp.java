// Stand-in for the host's DecimalProp field property: precision and scale of the number.
package kd.bos.entity.property;

public class DecimalProp extends FieldProp {
    private int precision = 23;
    private int scale = 10;

    public int getPrecision() {
        return precision;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }
}
