// Stand-in for the host's property list of an entity type, in declaration order, also looked up by name.
package kd.bos.dataentity.metadata.clr;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.RefObject;
import kd.bos.dataentity.metadata.ICollectionProperty;
import kd.bos.dataentity.metadata.IComplexProperty;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.ISimpleProperty;

public class DataEntityPropertyCollection extends ArrayList<IDataEntityProperty> {

    public IDataEntityProperty get(String name) {
        for (IDataEntityProperty prop : this) {
            if (prop.getName().equalsIgnoreCase(name)) {
                return prop;
            }
        }
        return null;
    }

    public boolean containsKey(String name) {
        return get(name) != null;
    }

    public boolean tryGetValue(String name, RefObject<IDataEntityProperty> found) {
        found.argvalue = get(name);
        return found.argvalue != null;
    }

    public List<ISimpleProperty> getSimpleProperties(boolean onlyDbProperty) {
        List<ISimpleProperty> result = new ArrayList<>();
        for (IDataEntityProperty prop : this) {
            if (!(prop instanceof IComplexProperty) && !(prop instanceof ICollectionProperty)
                    && (!onlyDbProperty || !prop.isDbIgnore())) {
                result.add((ISimpleProperty) prop);
            }
        }
        return result;
    }

    public List<IComplexProperty> getComplexProperties(boolean onlyDbProperty) {
        List<IComplexProperty> result = new ArrayList<>();
        for (IDataEntityProperty prop : this) {
            if (prop instanceof IComplexProperty && (!onlyDbProperty || !prop.isDbIgnore())) {
                result.add((IComplexProperty) prop);
            }
        }
        return result;
    }

    public List<ICollectionProperty> getCollectionProperties(boolean onlyDbProperty) {
        List<ICollectionProperty> result = new ArrayList<>();
        for (IDataEntityProperty prop : this) {
            if (prop instanceof ICollectionProperty) {
                result.add((ICollectionProperty) prop);
            }
        }
        return result;
    }
}
