// Stand-in for io.dcloud.common.DHInterface.ISysEventListener (DCloud 5+ web runtime): the
// activity events the runtime is offered.
package io.dcloud.common.DHInterface;

public interface ISysEventListener {

    enum SysEventType {
        onCreateOptionMenu, onKeyUp, onKeyLongPress, onActivityResult
    }
}
