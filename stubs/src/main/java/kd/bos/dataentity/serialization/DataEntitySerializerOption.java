// Stand-in for the host's serializer options of records.
package kd.bos.dataentity.serialization;

public class DataEntitySerializerOption {
    private boolean includeDataEntityState;
    private boolean includeComplexProperty;
    private boolean includeCollectionProperty;
    private boolean includeType;

    public boolean isIncludeComplexProperty() {
        return includeComplexProperty;
    }

    public boolean isIncludeCollectionProperty() {
        return includeCollectionProperty;
    }

    public void setIncludeDataEntityState(boolean includeDataEntityState) {
        this.includeDataEntityState = includeDataEntityState;
    }

    public void setIncludeComplexProperty(boolean includeComplexProperty) {
        this.includeComplexProperty = includeComplexProperty;
    }

    public void setIncludeCollectionProperty(boolean includeCollectionProperty) {
        this.includeCollectionProperty = includeCollectionProperty;
    }

    public void setIncludeType(boolean includeType) {
        this.includeType = includeType;
    }
}
