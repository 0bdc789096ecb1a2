/*
 * Holds a primary and a secondary route, each with its own list of WfReverseSqlVo; getRoute
 * returns the routes that are set.
 */
package kd.taxc.bdtaxr.common.vo.tctb.writeoff;

import java.util.ArrayList;
import java.util.List;

public class WfReverseVo {

    private String primaryRoute;
    private List<WfReverseSqlVo> primary = new ArrayList<>();

    private String secondaryRoute;
    private List<WfReverseSqlVo> secondary = new ArrayList<>();

    public String getPrimaryRoute() {
        return primaryRoute;
    }

    public void setPrimaryRoute(String primaryRoute) {
        this.primaryRoute = primaryRoute;
    }

    public String getSecondaryRoute() {
        return secondaryRoute;
    }

    public void setSecondaryRoute(String secondaryRoute) {
        this.secondaryRoute = secondaryRoute;
    }

    public List<WfReverseSqlVo> getPrimary() {
        return primary;
    }

    public void setPrimary(List<WfReverseSqlVo> primary) {
        this.primary = primary;
    }

    public List<WfReverseSqlVo> getSecondary() {
        return secondary;
    }

    public void setSecondary(List<WfReverseSqlVo> secondary) {
        this.secondary = secondary;
    }

    /**
     * Adds a route only when it is neither null nor empty, primary first. Example: primary "r1"
     * and secondary "" give ["r1"]; both unset give an empty list, never null.
     */
    public List<String> getRoute() {
        List<String> list = new ArrayList<>();
        if (null != this.primaryRoute && !"".equals(this.primaryRoute)) {
            list.add(this.primaryRoute);
        }
        if (null != this.secondaryRoute && !"".equals(this.secondaryRoute)) {
            list.add(this.secondaryRoute);
        }

        return list;
    }

    @Override
    public String toString() {
        // The lists print through their own toString, so each WfReverseSqlVo's text appears here.
        return "WfReverseVo [primaryRoute=" + primaryRoute + ", primary=" + primary + ", secondaryRoute="
                + secondaryRoute + ", secondary=" + secondary + "]";
    }


}
