package com.example.cx.psofficialvisitor.fragment.mine.myorder

/**
 * What was done to an appointment. The constant's name is sent as CancelOp of
 * Consultation/PostModifyMyConsultOrderForBCDoctor, and MyOrderActivity refreshes the order
 * lists that each one changes.
 */
enum class CancelOpEnum {
    /** cancelled, with a reason, before the consultation */
    PC,
    /** refund asked for, with a reason */
    PAC,
    /** the visitor confirmed that the consultation is over */
    CE,
    /** a comment was sent */
    CF,
    /** an appointment in state "2" deleted */
    FD,
    /** an appointment in another state deleted */
    CD,
    /** paid (WeChat pay succeeded) */
    PS,
    /**
     * The name itself is sent, so renaming any constant changes the request.
     */
    DA,
    DC,
    CT,
    DAPCA
}
