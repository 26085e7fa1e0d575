package com.example.cx.psofficialvisitor.bean

/**
 * An app-wide EventBus event (EventBusUtils posts it); [eventType] says what happened:
 * 10001 go to the test tab, 10002 test finished, 10003 login saved, 10004 account cancelled,
 * 10005 organisation changed.
 */
class ActionEvent {
    /**
     * 0 matches none of the codes above, so set one before posting.
     */
    var eventType: Int = 0
}
