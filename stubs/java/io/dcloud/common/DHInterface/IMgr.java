// Stand-in for io.dcloud.common.DHInterface.IMgr (DCloud 5+ web runtime): the runtime's managers.
package io.dcloud.common.DHInterface;

public interface IMgr {

    enum MgrType {
        WindowMgr
    }
}
