// Stand-in for io.dcloud.common.DHInterface.ICore (DCloud 5+ web runtime): the runtime core.
package io.dcloud.common.DHInterface;

public interface ICore {

    interface ICoreStatusListener {
        void onCoreInitEnd(ICore core);

        void onCoreReady(ICore core);

        boolean onCoreStop();
    }
}
