// Stand-in for io.dcloud.common.DHInterface.AbsMgr (DCloud 5+ web runtime): a manager that takes
// events addressed to a manager type.
package io.dcloud.common.DHInterface;

public abstract class AbsMgr {

    public abstract Object processEvent(IMgr.MgrType type, int event, Object args);
}
